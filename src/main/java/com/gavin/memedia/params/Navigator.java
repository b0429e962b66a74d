/*
 * Provides the central page-launch API. Each open method names a target activity, may wrap its
 * arguments in an Extra stored under a key, may set intent flags, and hands the resulting
 * ActivityRoute to an ActivityLauncher, which builds and starts the Intent. Callers get the shared
 * instance with getNavigator, which reads it from the application object instead of constructing
 * one. openLogistics and openAgreement go through openWebView, while cropImage configures a
 * CropBuilder and lets it start the crop screen. The methods hold no state, so they can be called
 * in any order.
 */
package com.gavin.memedia.params;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.gavin.memedia.AppApplication;
import com.gavin.memedia.CommonWebViewActivity;
import com.gavin.memedia.CreateTopicActivity;
import com.gavin.memedia.FavoriteActivity;
import com.gavin.memedia.ImageChooserActivity;
import com.gavin.memedia.LoginActivity;
import com.gavin.memedia.MainActivity;
import com.gavin.memedia.PersonalInformationActivity;
import com.gavin.memedia.PlaceOrderActivity;
import com.gavin.memedia.R;
import com.gavin.memedia.ReceiveAddressManagerActivity;
import com.gavin.memedia.RegisterActivity;
import com.gavin.memedia.RewardDetailActivity;
import com.gavin.memedia.RewardMainActivity;
import com.gavin.memedia.RewardReceiverEditActivity;
import com.gavin.memedia.RewardRecordDetailActivity;
import com.gavin.memedia.RewardRecordListActivity;
import com.gavin.memedia.SeriesListActivity;
import com.gavin.memedia.SettingUserNameActivity;
import com.gavin.memedia.SplashPictureActivity;
import com.gavin.memedia.SystemMessagesActivity;
import com.gavin.memedia.TopicCommentDetailActivity;
import com.gavin.memedia.TopicDetailActivity;
import com.gavin.memedia.TopicImagesPreviewActivity;
import com.gavin.memedia.UserAttributeActivity;
import com.gavin.memedia.UserAttributeTopicActivity;
import com.gavin.memedia.UserInformationActivity;
import com.gavin.memedia.UserPersonalCenterActivity;
import com.gavin.memedia.VideoH5Activity;
import com.gavin.memedia.VideoListActivity;
import com.gavin.memedia.WebBrowserActivity;
import com.gavin.memedia.http.ServerUrls;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.ui.crop.CropBuilder;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 集中管理页面跳转
 */
public class Navigator {

	/**
	 * Single funnel for every launch in this class, so behaviour added here applies to all open
	 * methods.
	 */
	public void launch(ActivityLauncher launcher) {
		launcher.launch();
	}

	/**
	 * The context's application object must be an AppApplication; otherwise the cast throws
	 * ClassCastException.
	 */
	public static Navigator getNavigator(Context context) {
		return ((AppApplication) context.getApplicationContext()).getNavigator();
	}

	/**
	 * Route with a target class and no extra key or payload.
	 */
	private static ActivityRoute newTarget(Class<?> clazz) {
		ActivityRoute ti = new ActivityRoute();
		ti.setTargetClass(clazz);
		return ti;
	}

	/**
	 * Public so other code can build routes that carry a payload and launch them through launch().
	 */
	public static ActivityRoute newTarget(Class<?> clazz, String tag, Extra params) {
		ActivityRoute ti = newTarget(clazz);
		ti.setTag(tag);
		ti.setParams(params);
		return ti;
	}

	/**
	 * Shorthand for pages that need neither a payload nor flags.
	 */
	private void startActivity(Context context, Class<?> clazz) {
		ActivityRoute ti = newTarget(clazz);
		launch(new ActivityLauncher(context, ti));
	}

	public void openMain(Context context) {
		startActivity(context, MainActivity.class);
	}

	/**
	 * CLEAR_TASK together with NEW_TASK empties the existing task, so MainActivity becomes the
	 * only activity in it.
	 */
	public void openMainClearTask(Context context) {
		ActivityRoute ti = newTarget(MainActivity.class);
		// setRequestCode holds intent flags here; ActivityLauncher adds them with addFlags.
		ti.setRequestCode(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		launch(new ActivityLauncher(context, ti));
	}

	public void openRegister(Context context, String title) {
		ActivityRoute ti = newTarget(RegisterActivity.class, RegisterExtra.KEY, RegisterExtra.of(title));
		launch(new ActivityLauncher(context, ti));
	}

	public void openSplash(Context context) {
		startActivity(context, SplashPictureActivity.class);
	}

	public void openRewardMain(Context context) {
		ActivityRoute ti = newTarget(RewardMainActivity.class);
		// CLEAR_TOP brings an existing RewardMainActivity forward and finishes the activities
		// above it instead of stacking a new copy; NEW_TASK allows the launch from a non-Activity
		// context.
		ti.setRequestCode(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launch(new ActivityLauncher(context, ti));
	}

	public void openPersonalInfo(Context context) {
		startActivity(context, PersonalInformationActivity.class);
	}

	public void openCreateTopic(Context context, long rewardId, String prompt) {
		ActivityRoute ti = newTarget(CreateTopicActivity.class, CreateTopicExtra.KEY, CreateTopicExtra.of(rewardId, prompt));
		launch(new ActivityLauncher(context, ti));
	}

	public void openTopicDetail(Context context, String topicId, boolean isReward) {
		// Uses a literal key instead of a KEY constant, so the receiving activity must read this
		// same string.
		ActivityRoute ti = newTarget(TopicDetailActivity.class, "topic_detail_key_extra", TopicDetailParams.create(topicId, isReward));
		launch(new ActivityLauncher(context, ti));
	}

	public void openCommentDetail(Context context, String commentId, String topicId, String floorNumber) {
		// The argument order differs from of(topicId, commentId, replyTo): the floor number
		// becomes replyTo.
		ActivityRoute ti = newTarget(TopicCommentDetailActivity.class, CommentDetailExtra.KEY, CommentDetailExtra.of(topicId, commentId, floorNumber));
		launch(new ActivityLauncher(context, ti));
	}

	public void openImageChooser(Context context, int width, int height) {
		ActivityRoute ti = newTarget(ImageChooserActivity.class, ImageChooseExtra.KEY, ImageChooseExtra.of(width, height));
		launch(new ActivityLauncher(context, ti));
	}

	public void openTopicImagesPreview(Context context, ArrayList<String> imgUrls, int currentPos) {
		// Another literal key; TopicImagesPreviewActivity must read "topic_images_preview_extra".
		ActivityRoute ti = newTarget(TopicImagesPreviewActivity.class, "topic_images_preview_extra", ImagePreviewParams.create(imgUrls, currentPos));
		launch(new ActivityLauncher(context, ti));

	}

	/**
	 * 打开H5页面
	 */
	public void openH5(Context context, H5Extra params) {
		// The caller builds the H5Extra itself; openVideoH5 instead builds one for a topic.
		ActivityRoute ti = newTarget(VideoH5Activity.class, H5Extra.KEY, params);
		launch(new ActivityLauncher(context, ti));
	}

	public void openRewardRecordList(Context context) {
		ActivityRoute ti = newTarget(RewardRecordListActivity.class);
		// Only CLEAR_TOP is set, unlike openRewardMain, so an existing record list is reused and
		// the activities above it are finished.
		ti.setRequestCode(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launch(new ActivityLauncher(context, ti));
	}

	public void openWebView(Context context, String url, int titleResId, boolean showShare, boolean showTitle) {
		// titleResId goes into the extra's type field; the of() arguments are in the order type,
		// url, showShare, showTitle.
		ActivityRoute ti = newTarget(CommonWebViewActivity.class, CommonWebViewExtra.KEY, CommonWebViewExtra.of(titleResId, url, showShare, showTitle));
		launch(new ActivityLauncher(context, ti));
	}
    public void openLogistics(Context context, String url) {
        // Logistics page: the title comes from R.string.show_logistics, the share action is hidden
        // and the title is shown.
        openWebView(context, url, R.string.show_logistics, false, true);
    }
	public void openAgreement(Context context) {
		// License page from ServerUrls, with both the share action and the title hidden.
		openWebView(context, ServerUrls.getLicenseUrl(), R.string.title_aggrement, false, false);
	}

	public void openRewardDetail(Context context, long adId) {
		// adId is stored as the reward id of RewardDetailExtra.
		ActivityRoute ti = newTarget(RewardDetailActivity.class, RewardDetailExtra.KEY, RewardDetailExtra.of(adId));
		launch(new ActivityLauncher(context, ti));
	}

	public void openPlaceOrder(Context context, PlaceOrderExtra detail) {
		ActivityRoute ti = newTarget(PlaceOrderActivity.class, PlaceOrderExtra.KEY, detail);
		launch(new ActivityLauncher(context, ti));
	}

	public void openSeriesList(Context context, long seriesId) {
		// SeriesExtra has no KEY constant, so "serieskey" here is the only place in this package
		// where the key is defined.
		ActivityRoute ti = newTarget(SeriesListActivity.class, "serieskey", SeriesExtra.of(seriesId));
		launch(new ActivityLauncher(context, ti));
	}

	public void openRewardRecordDetail(Context context, RewardRecordDetailExtra rewardId) {
		ActivityRoute ti = newTarget(RewardRecordDetailActivity.class, RewardRecordDetailExtra.KEY, rewardId);
		launch(new ActivityLauncher(context, ti));
	}

	public void openVideoH5(Context context, int topicId) {
		H5Extra params = new H5Extra();
		// The topic id travels in mode and kind is TYPE_PAGE; for example, topic 42 gives mode 42
		// and kind 1.
		params.mode = topicId;
		params.kind = H5Extra.TYPE_PAGE;
		ActivityRoute ti = newTarget(VideoH5Activity.class, H5Extra.KEY, params);
		launch(new ActivityLauncher(context, ti));
	}
	public void openReceiveAddress(Context context, ReceiveAddressExtra params) {
		ActivityRoute ti = newTarget(ReceiveAddressManagerActivity.class, ReceiveAddressExtra.KEY, params);
		launch(new ActivityLauncher(context, ti));
	}
	public void openReceiverEdit(Context context, ReceiverEditExtra params) {
		ActivityRoute ti = newTarget(RewardReceiverEditActivity.class, ReceiverEditExtra.KEY, params);
		launch(new ActivityLauncher(context, ti));
	}
	public void openVideoList(Context context, VideoListExtra params) {
		ActivityRoute ti = newTarget(VideoListActivity.class, VideoListExtra.KEY, params);
		launch(new ActivityLauncher(context, ti));
	}

	public void openFavoriteVideos(Context context) {
		ActivityRoute ti = newTarget(FavoriteActivity.class);
		launch(new ActivityLauncher(context, ti));
	}
	public void openPersonalCenter(Context context) {
		ActivityRoute ti = newTarget(UserPersonalCenterActivity.class);
		launch(new ActivityLauncher(context, ti));
	}
	public void openUserInformation(Context context) {
		startActivity(context, UserInformationActivity.class);
	}
	public void openSystemMessages(Context context) {
		startActivity(context, SystemMessagesActivity.class);
	}
	public void openLogin(Context context, String page) {
		// The page string is wrapped in a LoginExtra under LoginExtra.KEY.
		ActivityRoute ti = newTarget(LoginActivity.class, LoginExtra.KEY, LoginExtra.of(page));
		launch(new ActivityLauncher(context, ti));
	}

	public void openUserAttribute(Context context, IndexExtra i) {
		// Passes the caller's IndexExtra under "extra_key".
		ActivityRoute ti = newTarget(UserAttributeActivity.class, IndexExtra.KEY, i);
		launch(new ActivityLauncher(context, ti));
	}

	public void openUserAttributeTopic(Context context) {
		ActivityRoute ti = newTarget(UserAttributeTopicActivity.class);
		launch(new ActivityLauncher(context, ti));
	}

	/**
	 * Crops the image at srcPath into a new JPEG in the avatar crop directory, square and at most
	 * 300 by 300, with a round dimmed overlay. The output name is a UUID with its dashes removed,
	 * which gives 32 hex characters plus ".jpg", so each crop gets a fresh file. The crop screen
	 * is started by CropBuilder.start and not through an ActivityRoute.
	 */
	public void cropImage(Context context, String srcPath) {
		// 创建一个随机命名的对象文件
		CropBuilder cropBuilder = CropBuilder.of(
				Uri.fromFile(new File(srcPath)), Uri.fromFile(new File(DownloadPaths.getAvatarCropDir(context),
						UUID.randomUUID().toString().replace("-", "") + ".jpg")));
		// 设置比例和最大尺寸
		cropBuilder.withAspectRatio(1.0F, 1.0F);
		// Together with the 1:1 ratio, this caps the output at 300 by 300 pixels.
		cropBuilder.withMaxResultSize(300, 300);
		// 设置裁剪的属性选项。
		CropBuilder.Options options = new CropBuilder.Options();
		// 图片输出的格式
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
		// 非选中状态时阴影颜色
		options.setDimmedLayerColor(Color.parseColor("#dd000000"));
		// 裁剪区域是否为圆形
		options.setOvalDimmedLayer(true);
		// 显示最大放大图片倍数
		options.setMaxScaleMultiplier(3.0F);
		// 设置缩放动画时长
		options.setImageToCropBoundsAnimDuration(666);
		// 选中时是否显示网格
		options.setShowCropGrid(false);
		// 选中框
		options.setShowCropFrame(false);
		// 对选中区域进行属性设置
		cropBuilder.withOptions(options);
		// 开始裁剪。并保存到一个空的文件里面
		cropBuilder.start(context);
	}
	
	public void openSettingUserName(Context context,String nickStr) {
		// SettingUserNameExtra has a public constructor, so it is created directly instead of
		// through of().
		ActivityRoute ti = newTarget(SettingUserNameActivity.class, SettingUserNameExtra.KEY, new SettingUserNameExtra(nickStr));
		launch(new ActivityLauncher(context, ti));
	}

	/**
	 * 打开内置浏览器页面
	 */
	public void openWebBrowser(Context context, String webUrl, String title) {
		// A null or empty URL is only logged and no page opens; callers get no other signal.
		if (TextUtils.isEmpty(webUrl)) {
			Logger.error("web browser activity need a init url, so it cannot be empty");
		} else {
			ActivityRoute ti = newTarget(WebBrowserActivity.class, WebBrowserExtra.KEY, WebBrowserExtra.of(webUrl, title));
			launch(new ActivityLauncher(context, ti));
		}
	}

}
