/*
 * Shows one channel's advert videos in a pull-to-refresh list, backed by a local database cache
 * and refreshed from the server. After the activity is created, a background task reads the cached
 * deliveries and series, and on the first load it then asks the server for newer adverts. The
 * search callback hands server results to startRefreshTask, which picks merging or appending from
 * refreshState and runs another task that saves them before updating the adapter on the main
 * thread. The helper listeners and handler share the fragment's package-private fields, and
 * per-delivery exposure counts gathered while scrolling are saved in onStop.
 */
package com.gavin.memedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.adapter.VideoListAdapter;
import com.gavin.memedia.db.AdvertDeliveryDb;
import com.gavin.memedia.db.AdvertSeriesDb;
import com.gavin.memedia.db.UserAdvertDao;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.AdvertsSearchInterface;
import com.gavin.memedia.http.api.AdvertsSearchInterface.AdvertsSearchCallback;
import com.gavin.memedia.http.model.reponse.HttpAdvertDelivery;
import com.gavin.memedia.http.model.reponse.HttpAdvertsSearchResponse.Sery;
import com.gavin.memedia.model.AdvertDelivery;
import com.gavin.memedia.model.AdvertDeliveryContent;
import com.gavin.memedia.model.AdvertDeliveryReward;
import com.gavin.memedia.model.AdvertSeries;
import com.gavin.memedia.model.BaikeRule;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.model.JmpReward;
import com.gavin.memedia.model.VideoChannelAdvertDelivery;
import com.gavin.memedia.model.VideoItem;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.VideoThemeView;
import com.gavin.memedia.ui.VideoThemeView.OnThemeItemClickListener;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ExposureStore;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * refreshState holds the REFRESH_STATE values, which VideoListRefreshListener writes as the bare
 * numbers 0 and 1 and tests against 2.
 */
public class VideoListFragment extends BaseFragment implements OnClickListener,OnScrollListener, OnThemeItemClickListener {

	// 刷新状态，刷新最新数据
	private static final int REFRESH_STATE_REFRESH = 0;
	// 刷新状态，加载更多
	private static final int REFRESH_STATE_LOAD_MORE = 1;
	// 刷新状态，加载本地缓存
	private static final int REFRESH_STATE_AUTO_LOCAL = 2;
	// 刷新状态，首次加载后自动刷新
	private static final int REFRESH_STATE_LOADING = 3;

	public static final String ACTION_UPDATE_VIDEO_LIST_REWARD = "com.gavin.memedia.ACTION_UPDATE_VIDEO_LIST_REWARD";
	public static final String EXTRA_DELIVERY_KEY = "DELIVERY_KEY";
	public static final String ACTION_CANCEL_FAVORITE = "com.gavin.memedia.ACTION_CANCEL_FAVORITE";
	public static final String CHANNEL_ID_KEY = "channel_id";
	private static final int PAGE_SIZE = 20;
	/**
	 * These codes match the cases handled in UpdateTipHandler.
	 */
	private static final int MSG_HIDE_UPDATE_TIP = 2;
	private static final int MSG_REFRESH_COMPLETE_FAIL = 3;
	private Animation tipInAnimation;
	private VideoThemeView themeView;
	private View themeHeaderView;
	Context context;
	PullToRefreshListView refreshListView;
	ListView listView;
	TextView emptyView;
	View loadFailView;
	VideoListAdapter adapter;
	Animation hideAnimation;

	/**
	 * 曝光次数存储
	 */
	private SparseIntArray exposureCounts = new SparseIntArray();
	/**
	 * Starts in the cache-loading state, so pull-down gestures are ignored and server results are
	 * not applied until the cached list has been shown.
	 */
	int refreshState = REFRESH_STATE_AUTO_LOCAL;
	private boolean pendingRefresh = false;
	private boolean themeHeaderAdded = false;
	private boolean firstLoad = true;
	/**
	 * True while a server search is in flight. requestAdverts sets it, and the result handling or
	 * the failure message clears it. A pull-down checks it before sending another request.
	 */
	boolean isRequesting = false;
	private AdvertsSearchInterface advertSearchClient;
	private LoadVideosTask loadTask;
	private AdapterView.OnItemClickListener itemClickListener = new VideoItemClickListener(this);
	/**
	 * Created with the fragment, so it posts to the looper of the constructing thread and carries
	 * the delayed hide-tip and refresh-failed messages.
	 */
	Handler updateHandler = new UpdateTipHandler(this);
	private AdvertsSearchCallback searchCallback = new AdvertSearchCallbackImpl(this);
	private BroadcastReceiver updateReceiver = new VideoActionReceiver(this);
	TextView updateTipView;
	/**
	 * Read from the arguments in onCreate, and stays 0 when no arguments were given.
	 */
	long channelId;
	/**
	 * Counts onScroll calls up to 2, so that only the second call records exposures.
	 */
	private int scrollCount = 0;

	/**
	 * The channel id travels in the arguments bundle and is read back in onCreate(Bundle).
	 */
	public static VideoListFragment newInstance(long channelId) {
		VideoListFragment fragment = new VideoListFragment();
		Bundle args = new Bundle();
		args.putLong(CHANNEL_ID_KEY, channelId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			channelId = getArguments().getLong(CHANNEL_ID_KEY);
		}
		Logger.debug("mChannelId:" + channelId);
		// The search client and its callback are created once per fragment, and every
		// requestAdverts call goes through them.
		advertSearchClient = new AdvertsSearchInterface(context);
		advertSearchClient.setCallback(searchCallback);

		// 更新提示进入动画
		tipInAnimation = AnimationUtils.loadAnimation(context, R.anim.video_update_tip_down_in);
		// 消失动画
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.video_loading_hide);

		// Listens for the favorite-download-finished, cancel-favorite and reward-update
		// broadcasts.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_VIDEO_FAVORITE_DOWNLOAD_OVER");
		intentFilter.addAction(ACTION_CANCEL_FAVORITE);
		intentFilter.addAction(ACTION_UPDATE_VIDEO_LIST_REWARD);
		// Registered here and unregistered in onDestroy().
		getActivity().registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_video, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.main_listview);
		refreshListView.setOnRefreshListener(new VideoListRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		// The adapter starts with no videos, and the first LoadVideosTask fills it.
		adapter = new VideoListAdapter(context, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		loadFailView = view.findViewById(R.id.load_fail_view);
		loadFailView.setOnClickListener(this);
		updateTipView = (TextView) view.findViewById(R.id.tv_video_update_tip);

		// The theme header is built here but is added to the list only once series data arrives,
		// in updateThemeHeader.
		themeHeaderView = inflater.inflate(R.layout.video_theme_lauyot, null);
		themeView = (VideoThemeView) themeHeaderView.findViewById(R.id.view_theme_signle);
		themeView.setOnThemeItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadVideoData();
	}

	/**
	 * Shows the refreshing indicator and reloads the list from the local cache. The
	 * missing-network warning is only a toast and does not stop the cache load.
	 */
	public void loadVideoData() {
		Logger.debug("Start load video data. channel = " + channelId);
		// AUTO_LOCAL makes pull-downs ignored and makes startRefreshTask reject server results
		// until the cache task finishes.
		refreshState = REFRESH_STATE_AUTO_LOCAL;
		refreshListView.setRefreshing();
		startLoadTask();
		if (!CommonUtils.isAnyNetworkConnected(context)) {
			ToastUtils.showCustomToast(context, R.string.home_video_network_error);
		}
	}

	private void startLoadTask() {
		// Any previous task is cancelled whatever its status, so a newer cache load replaces an
		// older one.
		if (loadTask != null) {
			// 取消之前的任务
			loadTask.cancel(true);
		}
		loadTask = new LoadVideosTask(LoadVideosTask.TYPE_LOCAL_CACHE);
		loadTask.execute();
	}

	/**
	 * Called from the search callback on success. refreshState, set by whatever started the
	 * request, decides whether the server data is merged at the top or appended at the bottom.
	 */
	void startRefreshTask(List<HttpAdvertDelivery> deliveries, List<Sery> series) {
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// 取消正在执行的任务
			loadTask.cancel(true);
		}

		// 根据刷新类型，设置loadTask的参数
		int dataType;
		Logger.debug("mRefreshState = " + refreshState);
		// Example: after a pull-up, refreshState is 1, giving TYPE_MORE_VIDEOS. In the
		// cache-loading state 2, no task is started and the results are dropped.
		switch (refreshState) {
		case REFRESH_STATE_REFRESH:
		case REFRESH_STATE_LOADING:
			dataType = LoadVideosTask.TYPE_NEW_VIDEOS;
			break;
		case REFRESH_STATE_LOAD_MORE:
			dataType = LoadVideosTask.TYPE_MORE_VIDEOS;
			break;
		default:
			Logger.error("mRefreshState should not be " + refreshState);
			dataType = -1;
			break;
		}

		if (dataType != -1) {
			loadTask = new LoadVideosTask(dataType, deliveries, series);
			loadTask.execute();
		} else {
			Logger.error("mRefreshState error, mRefreshState=" + refreshState);
		}
	}

	void requestAdverts(int searchType, long localAdvertKey, long localAdvertIndex) {
		Logger.debug("direction:" + searchType + ",lastDeliveryId:" + localAdvertKey + ",advertIndex:" + localAdvertIndex);
		// The request is marked as in flight before it is sent, and results come back through
		// searchCallback.
		isRequesting = true;
		advertSearchClient.searchAdverts(channelId, searchType, localAdvertKey, localAdvertIndex);
	}

	@Override
	public void onSeriesClick(View v, AdvertSeries series) {
		Logger.debug("sery name: " + series.name);
		Navigator.getNavigator(context).openSeriesList(context, series.seriesKey);
		UserActionReporter.getInstance(context).reportSeriesClick(channelId, series.seriesKey);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_view:
			loadFailView.setVisibility(View.GONE);
			// Retries with zero key and index, the same request used for an empty list, and leaves
			// refreshState unchanged.
			requestAdverts(0, 0, 0);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Exposure counts gathered while scrolling are persisted each time the fragment stops.
		ExposureStore.saveVideoExposures(exposureCounts);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		// The flags are reset because the header belonged to the destroyed list view, so a
		// recreated view starts with no header attached.
		loadTask = null;
		pendingRefresh = false;
		themeHeaderAdded = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate only while an activity is still attached.
		if (getActivity() != null) {
			getActivity().unregisterReceiver(updateReceiver);
		}
	}

	/**
	 * 计算投放的所有经验
	 */
	int countDeliveryExperience(AdvertDelivery delivery) {
		// Type 1 is the same reward type that buildVideoItem reads, so for an unlocked account
		// this equals the item's totalExperience.
		AdvertDeliveryReward reward = AdvertDeliveryDb.getRewardByType(delivery, 1);
		int lowExp = rewardExperience(reward);
		return totalExperience(lowExp, delivery);
	}

	/**
	 * 计算投放reward的奖励经验
	 */
	private int rewardExperience(AdvertDeliveryReward reward) {
		int lowExp = 0;
		// The low experience counts only while UserAdvertDao allows this advert for the current
		// user and reward time; otherwise the reward adds 0.
		if (UserAdvertDao.canShowAdvert(reward.advertDelivery.deliveryKey,
				1, AppUtils.getUserKey(context), reward.rewardTime)) {
			lowExp = reward.lowExperience;
		}
		return lowExp;
	}

	/**
	 * 计算投放delivery的所有经验(广告奖励经验 + 跳转经验 + 分享经验)
	 */
	private int totalExperience(int adExp, AdvertDelivery delivery) {
		int total = adExp;
		List<JmpReward> jmpRewards = AdvertDeliveryDb.getJmpRewards(delivery);
		if (jmpRewards != null && !jmpRewards.isEmpty()) {
			for (JmpReward r : jmpRewards) {
				// Each jump reward counts only while its rewardTime exceeds its clickedTime.
				// Example: adExp 10 with jump rewards (rewardTime 2, clicked 1, experience 5) and
				// (1, 1, 3), not yet shared with shareExperence 4, gives 10 + 5 + 4 = 19.
				if (r.rewardTime > r.clickedTime) {
					total += r.experience;
				}
			}
		}
		if (!delivery.hasShared) {
			total += delivery.shareExperence;
		}
		return total;
	}

	/**
	 * Runs one load off the main thread. dataType picks one of three jobs: reading the cache,
	 * merging new server data, or appending more server data. In doInBackground the chosen job
	 * writes to or reads from the database and builds VideoItems, and onPostExecute then updates
	 * the list on the main thread. An AsyncTask runs only once, so the fragment creates a new task
	 * for each load.
	 */
	private class LoadVideosTask extends AsyncTask<Void, Void, Integer> {


		public static final int TYPE_LOCAL_CACHE = 0;
		public static final int TYPE_NEW_VIDEOS = 1;
		public static final int TYPE_MORE_VIDEOS = 2;

		private int dataType;
		private List<HttpAdvertDelivery> serverDeliveries;
		private List<Sery> serverSeries;
		/**
		 * Filled in the background and read in onPostExecute, and each task starts with empty
		 * lists.
		 */
		private List<VideoItem> videoItems = new ArrayList<>();
		private List<AdvertSeries> seriesItems = new ArrayList<>();
		// 服务器数据是否与本地列表衔接（为false时已清除本地频道数据，列表整体替换）
		private boolean isFullRefresh = true;

		public LoadVideosTask(int dataType, List<HttpAdvertDelivery> serverDeliveries,
				List<Sery> series) {
			super();
			this.dataType = dataType;
			this.serverDeliveries = serverDeliveries;
			this.serverSeries = series;
		}

		public LoadVideosTask(int dataType) {
			this(dataType, null, null);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return loadData(params);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			onPostResult(result);
		}

		protected Integer loadData(Void... params) {
			Logger.debug("mChanelId=" + channelId + ",mDataType=" + dataType);
			switch (dataType) {
			case TYPE_NEW_VIDEOS:
				mergeServerData();
				break;
			case TYPE_MORE_VIDEOS:
				loadMoreData();
				break;
			case TYPE_LOCAL_CACHE:
				loadLocalCache();
				break;
			}
			return 0;
		}

		/**
		 * 合并服务器返回的数据
		 */
		private void mergeServerData() {
			// 保存刷新结果
			if (serverDeliveries != null && !serverDeliveries.isEmpty()) {
				// The first server item's date is compared with the first listed item's date.
				// Equal dates keep isFullRefresh true, so the new items are put at the top of the
				// current list. A different or missing server date clears the channel's stored
				// adverts, and the whole list is replaced.
				if (adapter.getCount() > 0) {
					String serverFirstItemDate = serverDeliveries.get(0).date;
					String localFirstItemDate = adapter.getVideo(0).date;
					Logger.debug("serverFirstItemDate:" + serverFirstItemDate + ",localFirstItemDate:" + localFirstItemDate);
					if (serverFirstItemDate == null || !TextUtils.equals(serverFirstItemDate, localFirstItemDate)) {
						AdvertDeliveryDb.deleteChannelAdverts(context, channelId);
						isFullRefresh = false;
					}
				}
				// saveChannelDeliveries returns the stored rows, and these become list items in
				// that order.
				List<VideoChannelAdvertDelivery> results = AdvertDeliveryDb.saveChannelDeliveries(channelId,
						serverDeliveries);
				for (VideoChannelAdvertDelivery delivery : results) {
					VideoItem item = buildVideoItem(delivery);
					videoItems.add(item);
				}
			}
			// 保存专题数据
			if (serverSeries != null && !serverSeries.isEmpty()) {
				seriesItems = AdvertSeriesDb.saveSeries(serverSeries, channelId);
			} else {
				AdvertSeriesDb.deleteSeries(channelId);
			}
		}

		/**
		 * 加载更多
		 */
		private void loadMoreData() {
			// 保存刷新结果
			if (serverDeliveries != null && !serverDeliveries.isEmpty()) {
				// Unlike mergeServerData, this keeps the stored series and clears no stored
				// adverts.
				List<VideoChannelAdvertDelivery> results = AdvertDeliveryDb.saveChannelDeliveries(channelId,
						serverDeliveries);
				for (VideoChannelAdvertDelivery delivery : results) {
					VideoItem item = buildVideoItem(delivery);
					videoItems.add(item);
				}
			}
		}

		/**
		 * 加载本地缓存的数据
		 */
		private void loadLocalCache() {
			// 读取本地频道数据库中的数据
			List<VideoChannelAdvertDelivery> deliveries = AdvertDeliveryDb.getChannelDeliveries(channelId);
			for (VideoChannelAdvertDelivery delivery : deliveries) {
				VideoItem item = buildVideoItem(delivery);
				videoItems.add(item);
			}
			// 读取本地专题数据
			List<AdvertSeries> series = AdvertSeriesDb.getSeries(channelId);
			if (series != null) {
				for (AdvertSeries s : series) {
					seriesItems.add(s);
				}
			}
		}

		/**
		 * 构建视频条目信息
		 */
		private VideoItem buildVideoItem(VideoChannelAdvertDelivery delivery) {
			AdvertDelivery advertDelivery = delivery.advertDelivery;
			AdvertDeliveryContent content = AdvertDeliveryDb.getContentByType(advertDelivery, 1);
			VideoItem item = new VideoItem();
			item.deliveryKey = advertDelivery.deliveryKey;
			item.advertType = advertDelivery.advertType;
			item.adName = advertDelivery.adName;
			item.playtimes = advertDelivery.clickTime;
			// A locked account shows no experience at all.
			boolean isAccountLocked = AppUtils.isAccountLocked(context);
			// 广告奖励
			AdvertDeliveryReward reward = AdvertDeliveryDb.getRewardByType(advertDelivery, 1);
			// With no type-1 reward, rewardTimes and lowExperience keep the VideoItem defaults.
			if (reward != null) {
				item.rewardTimes = reward.rewardTime;
				if (isAccountLocked) {
					item.lowExperience = 0;
				} else {
					item.lowExperience = rewardExperience(reward);
				}
			}
			if (isAccountLocked) {
				item.totalExperience = 0;
			} else {
				item.totalExperience = totalExperience(item.lowExperience, advertDelivery);
			}

			boolean isAllResDownloaded = false;
			if (content != null) {
				item.duration = content.contentLength;
				item.isVideoDownloaded = content.isVideoDownloaded();
				isAllResDownloaded = content.isAllDownloaded();
				if (content.isPreviewImageDownloaded()) {
					// A downloaded preview image is loaded from its local file path; otherwise the
					// remote URL is used.
					item.previewImageUrl = "file://" + content.getPreviewImageFilePath(context);
				} else {
					item.previewImageUrl = content.previewImageUrl;
				}
			}
			
			item.advertIndex = delivery.advertIndex;
			item.date = advertDelivery.date;
			BaikeRule baikeRule = AdvertDeliveryDb.getBaikeRule(advertDelivery);
			// A delivery without a baike rule counts as fully downloaded on that side, so
			// isAutoDownloaded then depends only on the content. Missing content makes it false.
			boolean isBaikeRuleAllDownload = true;
			if (baikeRule != null) {
				isBaikeRuleAllDownload = baikeRule.isH5Downloaded();
			}
			item.isAutoDownloaded = isAllResDownloaded && isBaikeRuleAllDownload;
			item.isFavorited = Favorite.hasVideoFavorited(context, advertDelivery.deliveryKey);
			return item;
		}

		protected void onPostResult(Integer result) {
			super.onPostExecute(result);
			Logger.debug("mChanelId=" + channelId + ",mDataType=" + dataType + ",videoSize：" + videoItems.size());
			if (result != -1) {
				switch (dataType) {
				case TYPE_NEW_VIDEOS:
					updateListAfterRefresh();
					break;
				case TYPE_MORE_VIDEOS:
					appendListAfterLoadMore();
					break;
				case TYPE_LOCAL_CACHE:
					updateListAfterCache();
					break;
				default:
					break;
				}
			}
		}


		/**
		 * 收到服务器刷新结果-全部刷新-更新列表
		 */
		private void updateListAfterRefresh() {
			refreshListView.onRefreshComplete();
			isRequesting = false;
			if (!videoItems.isEmpty()) {
				// 与本地数据衔接时插入列表头部，否则整体替换列表
				if (isFullRefresh) {
					// Prepending changes the adapter's own list in place before the adapter is
					// notified. A null or empty list is replaced by the new items instead.
					List<VideoItem> listVideo = adapter.getVideos();
					if (listVideo != null && !listVideo.isEmpty()) {
						listVideo.addAll(0, videoItems);
					} else {
						adapter.setVideos(videoItems);
					}
					adapter.notifyDataSetChanged();
				} else {
					adapter.setVideos(videoItems);
					adapter.notifyDataSetChanged();
				}
				updateTipView.setText("频道已更新");
			}else{
				updateTipView.setText("暂无更新");
			}
			updateTipView.setVisibility(View.VISIBLE);
			updateTipView.startAnimation(tipInAnimation);
			// Removing any pending hide first gives the new tip its full 2 seconds.
			updateHandler.removeMessages(MSG_HIDE_UPDATE_TIP);
			updateHandler.sendMessageDelayed(updateHandler.obtainMessage(MSG_HIDE_UPDATE_TIP), 2000);
			updateThemeHeader();
			// With no rows and no theme header, the empty view shows and only pull-down is
			// allowed, since there is nothing to load more after.
			if (adapter.getCount() == 0 && !themeHeaderAdded) {
				emptyView.setVisibility(View.VISIBLE);
				refreshListView.setMode(Mode.PULL_FROM_START);
			} else {
				emptyView.setVisibility(View.GONE);
				refreshListView.setMode(Mode.BOTH);
			}
		}

		/**
		 * 收到服务器刷新结果-加载更多-更新列表
		 */
		private void appendListAfterLoadMore() {
			refreshListView.onRefreshComplete();
			isRequesting = false;
			if (!videoItems.isEmpty()) {
				List<VideoItem> listVideo = adapter.getVideos();
				// The new items are appended to the adapter's own list in place.
				listVideo.addAll(videoItems);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showShortToast(context, "无更多视频");
			}
			if (adapter.getCount() == 0 && !themeHeaderAdded) {
				emptyView.setVisibility(View.VISIBLE);
				refreshListView.setMode(Mode.PULL_FROM_START);
			} else {
				emptyView.setVisibility(View.GONE);
				refreshListView.setMode(Mode.BOTH);
			}
		}

		private void updateListAfterCache() {
				//更新专题、频道数据
				updateThemeHeader();
				adapter.setVideos(videoItems);
				adapter.notifyDataSetChanged();

				if (videoItems.isEmpty() && !themeHeaderAdded) {
					emptyView.setVisibility(View.VISIBLE);
					isRequesting = false;
					refreshListView.setMode(Mode.PULL_FROM_START);
				}

				// 首次加载时自动启动刷新
				if (firstLoad) {
					fetchLatestAdverts();
					firstLoad = false;
				} else {
					refreshState = REFRESH_STATE_REFRESH;
					refreshListView.onRefreshComplete();
					isRequesting = false;
					if (videoItems.isEmpty() && !themeHeaderAdded) {
						emptyView.setVisibility(View.VISIBLE);
						refreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						refreshListView.setMode(Mode.BOTH);
					}
				}
		}

		/**
		 * Adds the header at most once and removes it when no series remain, with themeHeaderAdded
		 * tracking whether it is attached. While attached, it shifts list positions for the click
		 * and exposure code, which subtract getHeaderViewsCount.
		 */
		private void updateThemeHeader() {
			//更新专题数据
			if (!seriesItems.isEmpty()) {
				themeView.setThemeList(seriesItems);
				// 添加theme
				if (!themeHeaderAdded) {
					refreshListView.getRefreshableView().addHeaderView(themeHeaderView);
					themeHeaderAdded = true;
				}
			} else if (themeHeaderAdded) {
				// 无theme时，移除headerView
				refreshListView.getRefreshableView().removeHeaderView(themeHeaderView);
				themeHeaderAdded = false;
			}
		}


		private void fetchLatestAdverts() {
			Logger.trace();
			isRequesting = true;
			// 设置刷新类型为首次加载后自动刷新
			refreshState = REFRESH_STATE_LOADING;
			if (videoItems.isEmpty()) {
				// 本地无视频，直接请求最新广告
				Logger.debug("There is no video, get latest adverts");
				requestAdverts(0, 0, 0);
			} else {
				// 以本地第一条视频为基准请求更新
				long localAdvertKey = videoItems.get(0).deliveryKey;
				long localAdvertindex = videoItems.get(0).advertIndex;
				requestAdverts(0, localAdvertKey, localAdvertindex);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Logger.debug("mChannelId:" + channelId);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			recordVisibleExposure();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The first onScroll call is skipped and the second records the visible rows once. After
		// that, exposures are recorded only when scrolling stops.
		if (scrollCount == 0) {
			scrollCount++;
		} else if (scrollCount == 1) {
			scrollCount++;
			recordVisibleExposure();
		}
	}

	private void recordVisibleExposure() {
		// List positions include header and footer rows, so they are shifted by the header count
		// and clamped to the adapter range. Example: with one header and positions 0 to 5 visible
		// over 4 videos, the indices -1 to 4 become 0 to 3.
		int firstIndex = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		int lastIndex = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
		if (firstIndex < 0) {
			firstIndex = 0;
		}
		if (lastIndex > adapter.getCount() - 1) {
			lastIndex = adapter.getCount() - 1;
		}
		for (int i = firstIndex; i <= lastIndex; i++) {
			int deliveryKey = adapter.getVideo(i).deliveryKey;
			// SparseIntArray.get returns 0 for an unseen key, so the first exposure stores 1.
			int count = exposureCounts.get(deliveryKey);
			exposureCounts.put(deliveryKey, ++count);
		}
	}
}
