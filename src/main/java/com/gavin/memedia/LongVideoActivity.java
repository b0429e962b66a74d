/*
 * Plays the long advert video attached to an advert key and handles the rewards, share, praise,
 * download and favorite actions around it. initData takes the key from the intent or from
 * preferences and builds a LongAdReward through queryLongAdReward. It then installs a player
 * fragment and an action panel fragment and prepares the share helper. Player callbacks
 * (onControlAction, onLowExperienceReached, onTrialEnd) and panel callbacks (onAction) lead into
 * recordUserAction, which reports each event through ApiClient. The reward path is guarded by a
 * preference flag in recordActionOnce, and ActivityHandler runs toasts and icon changes on the
 * main thread. onStop starts CommitUserActionService to upload the stored actions.
 */
package com.gavin.memedia;

import android.support.v4.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.gavin.memedia.db.AdvertDao;
import com.gavin.memedia.db.UserAdvertDao;
import com.gavin.memedia.guide.GuideOverlay;
import com.gavin.memedia.http.ApiClient;
import com.gavin.memedia.http.api.AdvertDetailApi;
import com.gavin.memedia.model.Advert;
import com.gavin.memedia.model.DefaultVideo;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.model.LongAdReward;
import com.gavin.memedia.push.notification.NotificationBuilder;
import com.gavin.memedia.push.notification.NotificationFactory;
import com.gavin.memedia.service.CommitUserActionService;
import com.gavin.memedia.share.ShareHelper;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.util.ActivityTracker;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.PreferencesHelper;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 播放广告的长视频
 */
public class LongVideoActivity extends BaseVideoActivity implements View.OnClickListener,
		Animation.AnimationListener {

	/**
	 * Action codes above the private ones, also accepted by recordUserAction: 5 uploads a play
	 * record based on the resume position, 6 reports a resume, and 7 reports a download.
	 */
	public static final int ACTION_UPLOAD_PLAY_LONG = 5;

	public static final int ACTION_UPLOAD_PLAY_SHORT = 6;

	public static final int ACTION_UPLOAD_PLAY_DEFAULT = 7;

	/**
	 * Preference key of the flag that recordActionOnce reads and sets. It is one key shared by
	 * every advert, and nothing in this class clears it.
	 */
	public static final String UPLOAD_PLAY_LONG_ACTION_KEY = "key_upload_paly_long_action";

	/**
	 * Preference key for the last short-video reward in cents. initData reads it to fill the money
	 * label.
	 */
	private static final String LAST_SHORTVIDEO_REWARD_KEY = "last_shortvideo_reward";

	private static final String TAG = LongVideoActivity.class.getSimpleName();

	/**
	 * Preference key of the stored advert key, used when the intent carries no "advertKey" extra.
	 */
	private static final String ADVERT_KEY_PREF_KEY = "key_advert_key";

	/**
	 * Codes passed to recordUserAction. ACTION_RESUME selects the exit upload, and ACTION_COMPLETE
	 * selects the button-click upload.
	 */
	private static final int ACTION_SHOW_START = 0;
	private static final int ACTION_PLAY_PROGRESS = 1;;
	private static final int ACTION_PAUSE = 2;;
	private static final int ACTION_RESUME = 3;;
	private static final int ACTION_COMPLETE = 4;

	/**
	 * Message codes for ActivityHandler, a separate space from the codes above: 3 success toast, 4
	 * reward animation, 5 failure, 6 cancel. openHrefUrl also passes ACTION_BUTTON_CLICK to
	 * recordUserAction, where its value 4 selects the ACTION_COMPLETE branch.
	 */
	private static final int ACTION_FAVORITE_SUCCESS = 3;;
	private static final int ACTION_BUTTON_CLICK = 4;;
	private static final int ACTION_FAVORITE_FAILURE = 5;
	private static final int ACTION_FAVORITE_CANCEL = 6;

	/**
	 * recordUserAction codes for the praise, share and close uploads.
	 */
	private static final int ACTION_PRAISE = 8;
	private static final int ACTION_SHARE = 9;
	private static final int ACTION_CLOSE = 10;

	private Animation rewardAnimation;
	private ShareHelper shareManager;

	private ImageView completeImageView;
	private TextView rewardTextView;
	private TextView announcementView;
	private VideoPlayerFragment videoFragment;
	private VideoExtraFragment actionBarFragment;

	private View topNoticeView;
	private View shadeView;
	private TextView moneyTextView; // 上次观看秒数赚取的金额

	private DefaultVideo defaultVideo;
	Favorite favorite;
	Advert advert;
	LongAdReward adReward;
	/**
	 * Set by onOrientationChange. Both duration formulas add it to lowTime*1000, so they treat it
	 * as milliseconds.
	 */
	private int playDuration = 0; // 整个视频的时长
	/**
	 * recordUserAction passes playCount > 0 as the flag argument of savePlayRecord.
	 */
	private int playCount; // 每次调用onVideoCompleted，播放次数＋１
	/**
	 * Stays false while the account is locked, because initData skips the check in that case.
	 */
	private boolean hasEarnings = false; // “观看秒数赚”是否有效，进入界面时判断
	private boolean animStarted = false; // 动画是否开始
	/**
	 * Reset to false by each initData and set to true at the start of sendReward, so the reward
	 * runs at most once per loaded advert.
	 */
	private boolean hasSentReward; // 是否已提交奖励

	/**
	 * Created only on the first visit, then dismissed in onPause.
	 */
	private GuideOverlay guideShade; // 引导图

	/**
	 * 300 * 1024 * 1024 = 314,572,800 bytes of free external storage, below which a download must
	 * first be confirmed.
	 */
	private static final long MIN_FREE_STORAGE_BYTES = 300L * 1024 * 1024;

	/**
	 * Maps the action bar's button index to an upload: 0 reports a share and 1 reports a close.
	 * Any other value is ignored.
	 */
	public void onActionButtonSelected(int action) {
		if (action == 0) {
			recordUserAction(ACTION_SHARE);
		} else if (1 == action) {
			recordUserAction(ACTION_CLOSE);
		}
	}

	@Override
	public void onOrientationChange(int durationTime) {
		// A Favorite exists only while the advert is not yet a favorite (see initFavoriteState),
		// so only then does the duration reach the saved favorite.
		playDuration = durationTime;
		if (favorite != null) {
			favorite.duration = playDuration;
		}
	}

	@Override
	public void onTrialEnd() {
		// Counts completed plays. The duration formulas use this count, e.g. lowTime 15,
		// playDuration 30000 and playCount 1 give (15000 + 30000) / 1000 = 45 seconds.
		playCount++;

		// Asks the server for win details only for an unlocked account whose reward is flagged as
		// won. WinDetailCallback handles the reply.
		if (!AppUtils.isAccountLocked(getApplicationContext())) {
			if (adReward.isHasWin()) {
				fetchAdvertDetail(adReward.getAdvertKey());
			}
		}
		// The completion image, which leads back to SplashActivity, stays hidden when the activity
		// was opened with an explicit advert key.
		completeImageView.setVisibility(fromAdvertKey ? View.GONE
				: View.VISIBLE);
	}

	public void onVideoPrepared() {
	}

	private boolean hasShownIntro = false; // 是否已记录开始播放
	private boolean fromAdvertKey = false; // 是否由intent传入advertKey启动

	@Override
	public void onLowExperienceReached(int rewardID) {
		Logger.debug("canGetProfit:" + canGetProfit() + ",mHasSendReward:"
				+ hasSentReward + ",mAnimIsStarted:" + animStarted);
		// All three flags must agree. hasSentReward blocks a second reward, and animStarted blocks
		// a second animation, even if the player reports the threshold again.
		if (canGetProfit() && !hasSentReward && !animStarted) {
			animStarted = true;
			// Goes through the handler as message 4, which makes ActivityHandler play the reward
			// fade on rewardTextView.
			handler.sendMessage(handler.obtainMessage(ACTION_BUTTON_CLICK));
			sendReward();
		}
	}

	@Override
	public void onControlAction(int action) {
		// The player reports a play/pause tap before it toggles: 0 first start, 1 pause, 2 resume.
		if (action == VideoPlayerFragment.ControlAction.ACTION_PLAY_PAUSE) {
			onPanelStateChanged(videoFragment.isPlaying2() ? 1 : (hasShownIntro ? 2 : 0));
		}
	}

	public void onPanelStateChanged(int status) {
		// 0 hides the overlay notices and reports the start of play once per instance, 1 reports a
		// pause, and 2 reports a resume through ACTION_UPLOAD_PLAY_SHORT.
		switch (status) {
		case 0:
			hideView(topNoticeView);
			hideView(completeImageView);
			// The money label is shown only at setup, so it is hidden the first time play begins.
			if (moneyTextView.getVisibility() == View.VISIBLE) {
				hideView(moneyTextView);
			}
			if (!hasShownIntro) {
				recordUserAction(ACTION_SHOW_START);
				hasShownIntro = true;
			}
			break;
		case 1:
			recordUserAction(ACTION_PAUSE);
			break;
		case 2:
			recordUserAction(ACTION_UPLOAD_PLAY_SHORT);
			break;
		}
	}

	public void onRewardLinkClicked(int url) {
		// Only link index 0 does anything: it opens the href URL.
		switch (url) {
		case 0:
			openHrefUrl();
			break;
		}
	}

	@Override
	public void onJmpReward(int actionType, long jmpKey, boolean rewarded) {
	}

	@Override
	public void onAction(int action) {
		// Indices follow the enableButtons calls in initData: 0 praise, 1 share, 2 download.
		switch (action) {
		case 0:
			// The praise is written to whichever record initData loaded, DefaultVideo for default
			// rewards and Advert otherwise. Icon state 0 matches the praised state used with
			// setPraiseState.
			if (adReward.isDefault()) {
				if (defaultVideo != null) {
					actionBarFragment.updatePraiseIcon(0);
					defaultVideo.mHasPraised = true;
					defaultVideo.save();
				}
			} else {
				if (advert != null) {
					actionBarFragment.updatePraiseIcon(0);
					advert.mHasPraised = true;
					advert.save();
				}
			}
			break;
		case 1:
			// VideoShareResultCallback receives the result of the share.
			shareManager.setCallback(new VideoShareResultCallback(this)).open();
			break;
		case 2:
			// Checks free storage before starting a download.
			checkStorageAndDownload();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.debug(TAG, "onConfigurationChanged.newConfig:"
				+ newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Logger.debug(TAG, ">>>>>>onCreate()");
		ActivityTracker.getInstance().addActivity(this);

		// Created before initData, because the notify methods and onLowExperienceReached post
		// through it.
		handler = new ActivityHandler(this);

		// Views must exist first, because initData writes into rewardTextView, announcementView
		// and moneyTextView and hands shadeView to the player.
		initViews();
		initData();

		rewardAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.reward_fade);
		rewardAnimation.setAnimationListener(this);

		// Stays the result unless sendReward changes it to RESULT_OK once a reward has been
		// recorded.
		setResult(RESULT_CANCELED);

		// The preference key makes the guide appear only once per install.
		if (GuideOverlay.isFirstShow(this, "has_first_show_shade_long_video")) {
			guideShade = new GuideOverlay();
			guideShade.show(this, R.layout.layout_long_video_shade);
			GuideOverlay.markGuideShown(this, "has_first_show_shade_long_video");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is replaced first so that initData reads the new advertKey extra.
		setIntent(intent);
		Logger.debug();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		Logger.debug("intent:" + intent);
		int advertKey;
		// The intent extra takes priority; the stored key is the fallback. A key of -1 from both
		// sources makes queryLongAdReward return null, and setup is then skipped.
		if (intent == null) {
			advertKey = getAdvertKey(getApplicationContext());
		} else {
			advertKey = intent.getIntExtra("advertKey", -1);
			if (advertKey == -1) {
				advertKey = getAdvertKey(getApplicationContext());
			} else {
				// Only ever set to true here, so once an intent has carried a key the flag stays
				// true for this instance.
				fromAdvertKey = true;
			}
		}

		adReward = queryLongAdReward(getApplicationContext(), advertKey);
		if (adReward == null) {
			Logger.error("LongAdReward is null.");
		} else {
			// The reward's id points at a DefaultVideo row for default rewards and at an Advert
			// row otherwise.
			if (adReward.isDefault()) {
				defaultVideo = DefaultVideo.load(DefaultVideo.class,
						adReward.getId());
			} else {
				advert = Advert.load(Advert.class, adReward.getId());
			}

			hasSentReward = false;
			if (!AppUtils.isAccountLocked(this)) {
				// Decides once per load whether the "earn by watching" reward applies for this
				// user, advert and reward time.
				hasEarnings = UserAdvertDao.canShowAdvert(adReward.getAdvertKey(),
						1,
						AppUtils.getUserKey(this), adReward.getRewardTime());
			}

			Logger.debug(TAG, "initData.mHasEarnings:" + hasEarnings
					+ ",mHasWin:" + adReward.isHasWin());
			rewardTextView.setText(getString(R.string.get_profit_format,
					CommonUtils.formatCents(adReward.getLowExperience())));

			int reward = getLastShortVideoReward(getApplicationContext());
			String thumbUri = null;
			// Default videos use one of three drawable URIs picked by the thumbnail flag: 0, 1, or
			// any other value.
			if (adReward.isDefault()) {
				announcementView
						.setText(com.gavin.memedia.R.string.long_video_wifi_default);
				if (favorite != null) {
					favorite.imageFlag = defaultVideo.mThumbnailFlag;
				}
				if (defaultVideo.mThumbnailFlag == 0) {
					thumbUri = "drawable://2130837706";
				} else if (defaultVideo.mThumbnailFlag == 1) {
					thumbUri = "drawable://2130837707";
				} else {
					thumbUri = "drawable://2130837708";
				}
			} else {
				announcementView
						.setText(com.gavin.memedia.R.string.long_video_wifi_download2);
				List<String> paths = AdvertDao.getThumbnailPaths(adReward.getId(), this);
				// Non-default adverts use the first stored thumbnail and fall back to the video
				// file itself when there is none.
				if (paths == null || paths.size() <= 0) {
					thumbUri = "file://" + adReward.getVideoPath();
				} else {
					thumbUri = "file://" + paths.get(0);
				}
			}
			FragmentManager manager = fragmentManager;
			// lowTime is scaled by 1000 here and in the duration formulas, where the result
			// divided by 1000f gives seconds, so it is held in seconds.
			videoFragment = VideoPlayerFragment.newInstance(adReward.getVideoPath(), thumbUri,
					adReward.getLowExperience(), adReward.getLowTime() * 1000,
					canGetProfit());
			// There is no baike page to wait for before playing.
			videoFragment.markBaikeLoaded();

			// The href description is split on "|". For example, "Visit|Visited" gives "Visit" to
			// a logged-in user who has not clicked yet and "Visited" in every other case. Index 1
			// requires the text to contain a "|".
			String adButtonDes = "";
			if (!TextUtils.isEmpty(adReward.getHrefUrl())) {
				String[] descriptions = adReward.getHrefDescription().split(
						"\\|");
				if (!AppUtils.isLoggedIn(getApplicationContext())) {
					adButtonDes = descriptions[1];
				} else if (adReward.isDefault()) {
					if (defaultVideo != null) {
						adButtonDes = (defaultVideo.mButtonHasClicked == 0) ? descriptions[0]
								: descriptions[1];
					}
				} else {
					if (advert != null) {
						adButtonDes = (advert.mButtonHasClicked == 0) ? descriptions[0]
								: descriptions[1];
					}
				}
			}

			// One panel holds the title, description and the praise, share and download buttons. It
			// has no link button, so adButtonDes is not shown.
			VideoExtraFragment.VideoInfo info = new VideoExtraFragment.VideoInfo();
			// playTimes and the advert texts come from the reward, and h5Downloaded is always true
			// on this screen.
			info.title = adReward.getAdName();
			info.info = adReward.getAdDescription();
			info.playTimes = adReward.getPlayTimes();
			info.h5Downloaded = true;
			actionBarFragment = VideoExtraFragment.newInstance(info);
			actionBarFragment.setActionListener(this);
			// Share (index 1) is offered only for non-default adverts that have a share URL.
			// Praise (0) and download (2) are always offered.
			if (adReward.isDefault()) {
				actionBarFragment.enableButtons(0, 2);
			} else {
				Logger.debug("shareUrl:" + adReward.getShareUrl());
				if (TextUtils.isEmpty(adReward.getShareUrl())) {
					actionBarFragment.enableButtons(0, 2);
				} else {
					actionBarFragment.enableButtons(0, 1, 2);
				}
			}

			// State 0 means already praised and 1 means not praised, matching updatePraiseIcon(0)
			// in onAction.
			if (adReward.hasPraised()) {
				actionBarFragment.setPraiseState(0);
			} else {
				actionBarFragment.setPraiseState(1);
			}
			// Must run after actionBarFragment is created, because it sets that fragment's
			// favorite state.
			initFavoriteState();
			// Separate transactions place each fragment into its own container.
			manager.beginTransaction()
					.replace(com.gavin.memedia.R.id.content_top, videoFragment)
					.commit();
			manager.beginTransaction()
					.replace(com.gavin.memedia.R.id.layout_extra, actionBarFragment)
					.commit();

			// Shows the last short-video reward, e.g. 150 cents formatted with a "¥" prefix, only
			// for normal launches with a non-zero stored reward.
			if (!fromAdvertKey && (reward != 0)) {
				moneyTextView.setText("¥" + CommonUtils.formatCents(reward));
				moneyTextView.setVisibility(View.VISIBLE);
			}
			// The player takes over the inflated overlay that holds the notice, reward text,
			// completion image and money label.
			videoFragment.setShadeView(shadeView);

			// The share URL is built from the reward's share URL and its advert key.
			String mShareUrl = AppUtils.buildAdvertUrl(getApplicationContext(),
					adReward.getShareUrl(), adReward.getAdvertKey());

			shareManager = ShareHelper.createUrlShare(this, mShareUrl, adReward.getThumbUrl(),
					adReward.getAdName(), adReward.getAdDescription());
		}
	}

	private void initViews() {
		// Inflated without a parent. The overlay only reaches the screen through
		// videoFragment.setShadeView.
		shadeView = LayoutInflater.from(this).inflate(
				com.gavin.memedia.R.layout.long_video_shade_view, null);
		rewardTextView = (TextView) shadeView
				.findViewById(com.gavin.memedia.R.id.message_toast_view);

		topNoticeView = shadeView.findViewById(R.id.top_gonggao_view);
		// The notice starts visible and is hidden when play first begins (status 0).
		topNoticeView.setVisibility(View.VISIBLE);
		announcementView = (TextView) shadeView
				.findViewById(R.id.tv_announcement);
		completeImageView = (ImageView) shadeView
				.findViewById(R.id.iv_main_video_complete);
		completeImageView.setOnClickListener(this);
		
		moneyTextView = (TextView) shadeView.findViewById(R.id.tv_watch_seconds_money);
	}

	private void initFavoriteState() {
		// Favorite state 2 means already saved. Otherwise the state is 0 and a Favorite is
		// prepared for a later save.
		if (Favorite.hasFavorite(getApplicationContext(),
				adReward.getAdvertKey())) {
			actionBarFragment.setFavoriteState(2);
		} else {
			actionBarFragment.setFavoriteState(0);
			favorite = adReward.createFavoriteVideo();
		}
	}

	private void sendReward() {
		// Set before the preference check, so a refused recordActionOnce still blocks further
		// attempts in this instance.
		hasSentReward = true;
		// The local play record, the toast and RESULT_OK follow only when recordActionOnce
		// actually uploaded, which happens once while the shared flag is unset.
		if (recordActionOnce(ACTION_PLAY_PROGRESS)) {
			if (canGetProfit()) {
				UserAdvertDao.recordAdvertPlay(adReward.getAdvertKey(),
						1,
						AppUtils.getUserKey(this),
						adReward.getLowExperience(),
						Math.round((adReward.getLowTime() * 1000 + playDuration
								* playCount) / 1000f), adReward.getLowTime());
			}
			if (!fromAdvertKey) {
				showRewardTip(adReward.getLowExperience());
			}
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// NEW_TASK plus CLEAR_TOP brings SplashActivity up and clears anything above an existing
		// instance in the task.
		case R.id.iv_main_video_complete:
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

	private void openHrefUrl() {
		// ACTION_BUTTON_CLICK has the value 4, so this reports a button click through the
		// ACTION_COMPLETE branch.
		recordUserAction(ACTION_BUTTON_CLICK);
		Uri uri = Uri.parse(adReward.getHrefUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		if (!adReward.isDefault()) {
			// The href reward toast appears only on a logged-in user's first click. Saving
			// mButtonHasClicked = 1 makes later loads show the second description.
			if ((advert != null) && (advert.mButtonHasClicked == 0)
					&& AppUtils.isLoggedIn(getApplicationContext())) {
				String[] descriptions = adReward.getHrefDescription().split(
						"\\|");
				showRewardTip(adReward.getHrefExperience());
				advert.mButtonHasClicked = 1;
				advert.save();
			}
		} else {
			if ((defaultVideo != null) && (defaultVideo.mButtonHasClicked == 0)
					&& AppUtils.isLoggedIn(getApplicationContext())) {
				String[] descriptions = adReward.getHrefDescription().split(
						"\\|");
				showRewardTip(adReward.getHrefExperience());
				defaultVideo.mButtonHasClicked = 1;
				defaultVideo.save();
			}
		}
	}

	private void showRewardTip(int exp) {
		// Zero or negative amounts show no toast.
		if (exp > 0) {
			ToastUtils.showShortToast(getApplicationContext(),
					getString(com.gavin.memedia.R.string.get_reward_tip_msg,
							CommonUtils.formatCents(exp)));
		}
	}

	final void startDownloadThread() {
		new DownloadThread(this).start();
	}

	final void notifyFavoriteSuccess() {
		// Messages go through the handler so that the toast and icon run on the main thread, where
		// onCreate built the handler. The null check covers calls that arrive after onDestroy.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(ACTION_FAVORITE_SUCCESS));
		}
	}

	final void notifyFavoriteFailure() {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(ACTION_FAVORITE_FAILURE));
		}
	}

	final void recordUserAction(int action) {
		// Does nothing before a reward has loaded. Every branch uses the "ByKey" API variant when
		// the activity was launched with an explicit advert key.
		if (adReward != null) {
			int key = adReward.getAdvertKey();
			switch (action) {
			case ACTION_SHOW_START:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).savePlayStartByKey(key);
				} else {
					ApiClient.getInstance(this).savePlayStart(key);
				}
				break;
			case ACTION_PAUSE:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).savePauseByKey(key);
				} else {
					ApiClient.getInstance(this).savePause(key);
				}
				break;
			case ACTION_RESUME:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).saveExitByKey(key);
				} else {
					ApiClient.getInstance(this).saveExit(key);
				}
				break;
			case ACTION_PLAY_PROGRESS: {
				// Counts the low-experience threshold plus every full play, in seconds. Key
				// launches report the play source as "3", and other launches take it from
				// ApiClient.
				int duration = Math.round((adReward.getLowTime() * 1000 + playDuration
						* playCount) / 1000f);
				if (fromAdvertKey) {
					ApiClient.getInstance(this).savePlayRecord(key, playCount > 0, duration, "3");
				} else {
					ApiClient.getInstance(this).savePlayRecord(key, playCount > 0, duration,
							ApiClient.getInstance(this).getPlaySource());
				}
			}
				break;
			case ACTION_COMPLETE:
				ApiClient.getInstance(this).saveButtonClick(key);
				break;
			case ACTION_CLOSE:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).saveCloseByKey(key);
				} else {
					ApiClient.getInstance(this).saveClose(key);
				}
				break;
			case ACTION_SHARE:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).saveShareByKey(key);
				} else {
					ApiClient.getInstance(this).saveShare(key);
				}
				break;
			case ACTION_PRAISE:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).savePraiseByKey(key);
				} else {
					ApiClient.getInstance(this).savePraise(key);
				}
				break;
			case ACTION_UPLOAD_PLAY_LONG: {
				// Uses the current resume position in place of the threshold, e.g. 12000 ms,
				// playDuration 30000 and playCount 2 give (12000 + 60000) / 1000 = 72 seconds.
				int tmpDuration = Math.round((videoFragment.getResumePosition() + playDuration
						* playCount) / 1000f);
				if (fromAdvertKey) {
					ApiClient.getInstance(this).savePlayRecord(key, playCount > 0, tmpDuration, "3");
				} else {
					ApiClient.getInstance(this).savePlayRecord(key, playCount > 0, tmpDuration,
							ApiClient.getInstance(this).getPlaySource());
				}
			}
				break;
			case ACTION_UPLOAD_PLAY_SHORT:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).saveResumeByKey(key);
				} else {
					ApiClient.getInstance(this).saveResume(key);
				}
				break;
			case ACTION_UPLOAD_PLAY_DEFAULT:
				if (fromAdvertKey) {
					ApiClient.getInstance(this).saveDownloadByKey(key);
				} else {
					ApiClient.getInstance(this).saveDownload(key);
				}
			}
			Logger.debug(TAG, "saveuserAction:" + action);
		}
	}

	public boolean recordActionOnce(int action) {
		boolean performed = false;

		// The flag has no per-advert part, so after the first success every later call, from any
		// advert, returns false without uploading.
		Boolean hasUploadAck = PreferencesHelper.getValue(getApplicationContext(),
				UPLOAD_PLAY_LONG_ACTION_KEY, false);

		if (!hasUploadAck) {
			recordUserAction(action);
			performed = true;
			PreferencesHelper.putValue(getApplicationContext(), UPLOAD_PLAY_LONG_ACTION_KEY,
					true);
		}
		return performed;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (guideShade != null) {
			guideShade.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.debug(TAG, "onStop");

		// Uploads only when a network is connected. The commit limit applies to normal launches,
		// not to key launches.
		if (CommonUtils.isAnyNetworkConnected(this)) {
			Intent intent = new Intent(this, CommitUserActionService.class);
			intent.putExtra("com.gavin.memedia.extra_commit_with_limit",
					!fromAdvertKey);
			intent.putExtra(
					"EXTRA_UPDATE_ADVERT_LIST", true);
			startService(intent);
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestroy()");
		ActivityTracker.getInstance().popActivity();
		// Pending favorite messages are dropped, and nulling the field turns the notify methods
		// into no-ops.
		if (handler != null) {
			handler.removeMessages(ACTION_FAVORITE_SUCCESS);
			handler.removeMessages(ACTION_FAVORITE_FAILURE);
			handler = null;
		}
		super.onDestroy();
	}

	private void showRewardMessage() {
		rewardTextView.setVisibility(View.VISIBLE);
		// Clearing first restarts the fade if it is still running. onAnimationEnd hides the text
		// again.
		rewardTextView.clearAnimation();
		rewardTextView.startAnimation(rewardAnimation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == rewardAnimation) {
			rewardTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onBackPressed() {
		Logger.debug(TAG, "onBackPressed()");
		// In landscape the first back only rotates to portrait. In portrait it reports the watched
		// time (once, per the shared flag) and the exit, then leaves.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			recordActionOnce(ACTION_UPLOAD_PLAY_LONG);
			recordUserAction(ACTION_RESUME);
			super.onBackPressed();
		}
	}

	private void hideView(View v) {
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
		}
	}

	/** 保存最后一次短视频的广告的奖励 **/
	public static void saveLastShortVideoReward(Context context, int reward) {
		PreferencesHelper.putValue(context, LAST_SHORTVIDEO_REWARD_KEY, reward);
	}

	/** 获取最后一次短视频的广告的奖励 **/
	public static int getLastShortVideoReward(Context context) {
		return PreferencesHelper.getValue(context, LAST_SHORTVIDEO_REWARD_KEY, 0);
	}

	/**
	 * 构造"观看秒数赚"和默认的长视频广告的视频和奖励结构
	 */
	public static LongAdReward queryLongAdReward(Context context, int advertKey) {
		Logger.debug("advertkey:" + advertKey);
		LongAdReward adReward = null;
		// -1 is the "no key" value from getAdvertKey and the intent default.
		if (advertKey == -1) {
			adReward = null;
		} else {
			Advert advert = new Select()
					.from(Advert.class)
					.where("AdvertsKey=?",
							new Object[] { advertKey }).executeSingle();
			// A key with no Advert row is treated as a default video reward.
			if (advert == null) {
				Logger.debug("to get default advert reward");
				adReward = LongAdReward.getDefaultLongAdReward(context,
						advertKey);
			} else {
				Logger.debug("to get wifi advert reward");
				adReward = LongAdReward.getLongAdReward(context, advert);
			}
		}
		return adReward;
	}

	/**
	 * 存入advertKey键值
	 */
	public static void saveAdvertKey(Context context, int advertKey) {
		Logger.debug("advertkey:" + advertKey);
		PreferencesHelper.putValue(context, ADVERT_KEY_PREF_KEY, advertKey);
	}

	/**
	 * 从缓存中取advertKey
	 */
	public static int getAdvertKey(Context context) {
		// Returns -1 when nothing has been stored.
		return PreferencesHelper.getValue(context, ADVERT_KEY_PREF_KEY, -1);
	}

	private void checkStorageAndDownload() {
		long fileSize;
		if (adReward.isDefault()) {
			// Default videos are assumed to be 2 MiB. Others use the local video file's length.
			fileSize = 2L * 1024 * 1024;
		} else {
			File file = new File(adReward.getVideoPath());
			fileSize = file.length();
		}

		String fileSizeText = CommonUtils.formatFileSize(fileSize);
		Logger.debug("fileSize:" + fileSize + "," + fileSizeText);

		long avialableSize = CommonUtils.getAvailableExternalBytes();
		Logger.debug("avialableSize:" + avialableSize + ","
				+ CommonUtils.getFormattedAvailableStorage());

		// With too little space, only an OK dialog is shown. Below 300 MiB, the user must confirm
		// through StorageLowClickListener. For example, 200 MiB free and a 50 MiB file take the
		// second branch.
		if (avialableSize <= fileSize) {
			AlertDialogBuilder alert = new AlertDialogBuilder(this);
			alert.setMessageRes(R.string.storage_too_low);
			alert.setLeftButtonRes(R.string.ok, null);
			alert.show();
		} else if (avialableSize < MIN_FREE_STORAGE_BYTES) {
			AlertDialogBuilder alert = new AlertDialogBuilder(this);
			alert.setMessageText(getString(R.string.storage_low_notice,
					CommonUtils.formatFileSize(MIN_FREE_STORAGE_BYTES),
					fileSizeText));
			alert.setLeftButtonRes(R.string.save, new StorageLowClickListener(this));
			alert.setRightButtonRes(R.string.cancel, (AlertDialogBuilder.ButtonListener) null);
			alert.show();
		} else {
			startDownloadThread();
			recordUserAction(ACTION_UPLOAD_PLAY_DEFAULT);
		}
	}

	/**
	 * 是否可以享有"观看秒数赚"的收益功能
	 */
	private boolean canGetProfit() {
		// Rechecks the lock on every call, so a lock after initData still removes the reward.
		return (hasEarnings && !AppUtils.isAccountLocked(this));
	}

	/**
	 * 获取广告详细信息
	 */
	private void fetchAdvertDetail(int advertKey) {
		Logger.debug();
		AdvertDetailApi request = new AdvertDetailApi(
				getApplicationContext());
		// WinDetailCallback keeps this activity and receives the detail response.
		request.setListener(new WinDetailCallback(this));
		request.requestAdvertDetail(advertKey);
	}

	final void showWinNotification(int reward) {
		String title = getString(com.gavin.memedia.R.string.notification_title);
		String message = getString(com.gavin.memedia.R.string.win_tip_msg,
				CommonUtils.formatCents(reward));
		PackageManager packageManager = getApplicationContext()
				.getPackageManager();
		Intent launchIntent = packageManager
				.getLaunchIntentForPackage(getApplicationContext()
						.getPackageName());
		// Opens the app's launch activity. FLAG_UPDATE_CURRENT reuses any matching PendingIntent
		// and replaces its extras.
		PendingIntent clickIntent = PendingIntent.getActivity(this, 0,
				launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Uses the fixed notification id 110 for every win notice.
		NotificationBuilder builder = NotificationFactory.getDefaultFactory(this).getBuilder()
				.setNotificationId(110).setTitle(title).setContent(message)
				.setTicker(message);
		builder.setContentIntent(clickIntent);
		builder.buildHandle().show();
	}

	/**
	 * 在主线程中处理收藏结果和奖励提示
	 */
	static class ActivityHandler extends Handler {

		/**
		 * A weak reference keeps queued messages from holding a finished activity. Messages that
		 * arrive after it is collected are ignored.
		 */
		private WeakReference<LongVideoActivity> activityRef;

		public ActivityHandler(LongVideoActivity activity) {
			activityRef = new WeakReference<LongVideoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LongVideoActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case ACTION_FAVORITE_SUCCESS:
					ToastUtils.showShortToast(activity,
							com.gavin.memedia.R.string.favorite_success);
					activity.actionBarFragment
							.updateFavoriteIcon(2);
					break;
				case ACTION_FAVORITE_FAILURE:
					activity.actionBarFragment
							.updateFavoriteIcon(0);
					ToastUtils.showShortToast(activity,
							com.gavin.memedia.R.string.favorite_fail);
					break;
				case ACTION_BUTTON_CLICK:
					activity.showRewardMessage();
					break;
				case ACTION_FAVORITE_CANCEL:
					activity.actionBarFragment
							.updateFavoriteIcon(1);
					break;
				}
			}
		}

	}

	/**
	 * Created in onCreate and set to null in onDestroy, which is why callers check it for null.
	 */
	ActivityHandler handler = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
