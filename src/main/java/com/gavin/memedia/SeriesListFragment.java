/*
 * Shows one series and its videos. onCreate reads the series id from the arguments and connects
 * SeriesAdvertListApi to a SeriesResponseCallback. onCreateView builds a pull-to-refresh list
 * whose header holds the banner and expandable description, plus an overlaid title bar.
 * onActivityCreated attaches the adapter and asks for the newest videos. Pull gestures go through
 * SeriesRefreshListener, which sets loadMode before calling requestNewer or requestOlder. The
 * callback reads loadMode to decide whether to rebind the header and prepend, or to append, to the
 * shared videos list. Scrolling fades the title bar in.
 */
package com.gavin.memedia;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.adapter.VideoListAdapter;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.SeriesAdvertListApi;
import com.gavin.memedia.model.VideoItem;
import com.gavin.memedia.params.H5Extra;
import com.gavin.memedia.ui.ExpandableTextView;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SeriesListFragment extends BaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * The starting loadMode. The callback treats it like a refresh, except that an empty answer
	 * shows no toast.
	 */
	private static final int MODE_INITIAL = 0;

	/**
	 * 下拉刷新，加载视频列表。
	 */
	private static final int MODE_REFRESH = 1;

	/**
	 * 上拉加载，获取下一页。
	 */
	private static final int MODE_LOAD_MORE = 2;

	/**
	 * Argument key that newInstance writes and onCreate reads back, with -1 as the default.
	 */
	private static final String SERIES_KEY = "series_key";

	/**
	 * 系列id。
	 */
	private long seriesId;

	/**
	 * Built in onCreate; both requestNewer and requestOlder go through it.
	 */
	private SeriesAdvertListApi seriesApi;

	private ListView listView;

	private View headerView;

	PullToRefreshListView refreshListView;

	ImageView bannerImage;

	ExpandableTextView descriptionView;

	private View titleBar;

	TextView titleView;

	private ImageView backButton;

	private ImageView backBgImage;

	LoadingView loadingView;

	View loadFailView;

	View noSeriesView;

	VideoListAdapter adapter;

	List<VideoItem> videos = new ArrayList<VideoItem>();

	/**
	 * Holds 0, 1 or 2, matching the MODE_ constants. SeriesRefreshListener writes it and
	 * SeriesResponseCallback reads it when a response arrives.
	 */
	int loadMode = MODE_INITIAL;

	/**
	 * Created along with the fragment so that onCreate can register it before any request is sent.
	 */
	private SeriesAdvertListApi.SeriesAdvertListListener responseCallback = new SeriesResponseCallback(this);

	DisplayImageOptions displayOptions;

	/**
	 * The id travels in the arguments bundle, so it is read again in onCreate whenever the
	 * fragment is recreated.
	 */
	public static SeriesListFragment newInstance(long seriesId) {
		Bundle bundle = new Bundle();
		bundle.putLong(SERIES_KEY, seriesId);
		SeriesListFragment fragment = new SeriesListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key gives -1. With no arguments at all, seriesId keeps its default of 0.
			seriesId = bundle.getLong(SERIES_KEY, -1L);
		}
		// The listener must be set here because onActivityCreated sends the first request.
		seriesApi = new SeriesAdvertListApi(context);
		seriesApi.setListener(responseCallback);

		// Options for the banner: the same placeholder is used while loading, for an empty URL and
		// on failure, and images are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big_thumbnail)
				.showImageForEmptyUri(R.drawable.default_big_thumbnail)
				.showImageOnFail(R.drawable.default_big_thumbnail).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();

	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_series_list, null);

		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.series_listview);
		loadingView = (LoadingView) contentView.findViewById(R.id.loading_view);
		loadFailView = contentView.findViewById(R.id.load_fail_view);
		loadFailView.setOnClickListener(this);

		listView = refreshListView.getRefreshableView();
		headerView = inflater.inflate(R.layout.fragment_series_header, null);
		descriptionView = (ExpandableTextView) headerView
				.findViewById(R.id.series_layout_expand);
		bannerImage = (ImageView) headerView.findViewById(R.id.iv_series_bg);
		// The header is added as a non-selectable row. It shifts adapter positions by the header
		// count, which onItemClick subtracts.
		listView.addHeaderView(headerView, null, false);
		listView.setOnItemClickListener(this);

		titleBar = contentView.findViewById(R.id.rl_series_title);
		titleView = (TextView) contentView.findViewById(R.id.tv_series_title);
		titleView.setVisibility(View.GONE);
		backButton = (ImageView) contentView.findViewById(R.id.iv_series_back);
		backButton.setOnClickListener(this);
		backBgImage = (ImageView) contentView.findViewById(R.id.iv_series_back_bg);
		// The bar starts transparent with its title hidden; updateTitleAlpha changes this as the
		// header scrolls away.
		resetTitleBar();
		refreshListView.setOnScrollListener(this);

		contentView.findViewById(R.id.iv_series_not_exist_back).setOnClickListener(this);
		noSeriesView = contentView.findViewById(R.id.layout_no_series_exist);

		return contentView;
	}

	private void resetTitleBar() {
		titleBar.setBackgroundColor(Color.TRANSPARENT);
		titleView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingView.show();
		// Both pull directions are enabled. Pull down loads newer videos and pull up loads older
		// ones, through SeriesRefreshListener.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new SeriesRefreshListener(this));
		// The adapter must exist before requestNewer runs, because the callback calls
		// notifyDataSetChanged on it.
		adapter = new VideoListAdapter(context, videos);
		listView.setAdapter(adapter);
		requestNewer();
	}

	/**
	 * 请求最新视频列表。
	 */
	final void requestNewer() {
		// Uses the advertIndex of the first, newest item as the anchor, or 0 when the list is
		// empty. The second argument is 0 here and 1 in requestOlder.
		long startIndex = videos.isEmpty() ? 0 : videos.get(0).advertIndex;
		seriesApi.requestSeriesList(seriesId, 0, startIndex);
	}

	/**
	 * 请求更多视频列表。
	 */
	final void requestOlder() {
		// Uses the advertIndex of the last, oldest item as the anchor, so each pull up continues
		// from the end of the list.
		long startIndex = videos.isEmpty() ? 0 : videos.get(videos.size() - 1).advertIndex;
		seriesApi.requestSeriesList(seriesId, 1, startIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows are ignored. For example, with one header, position 3 maps to adapter item
		// 2.
		if (position >= listView.getHeaderViewsCount()) {
			int adapterPosition = position - listView.getHeaderViewsCount();
			VideoItem video = adapter.getVideo(adapterPosition);
			Logger.debug("name:" + video.adName + ",id:" + video.deliveryKey);

			// Passes the video's delivery key and type and the series id to the H5 screen.
			H5Extra extra = new H5Extra();
			extra.mode = video.deliveryKey;
			extra.kind = video.advertType;
			extra.priority = 1;
			extra.token = seriesId;
			VideoH5Activity.start2(context, extra);
			// Suppresses the transition animation of the activity that was just started.
			getActivity().overridePendingTransition(0, 0);

			UserActionReporter.getInstance(context).reportSeriesVideoClick(video.deliveryKey, seriesId);
		}

	}


	@Override
	public void onRetry() {
		// Shows the loading view again and repeats the newest-video request from the current
		// anchor.
		loadingView.show();
		requestNewer();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both back buttons, the one on the title bar and the one on the "series not found" view,
		// close the hosting activity.
		case R.id.iv_series_back:
		case R.id.iv_series_not_exist_back:
			getActivity().finish();
			break;
		case R.id.load_fail_view:
			// Retry hides the failure view and repeats the onRetry reload.
			loadFailView.setVisibility(View.GONE);
			onRetry();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, the title bar is brought to its final alpha.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			updateTitleAlpha();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// While scrolling, the bar is updated only when row 1 is first visible; other positions
		// wait for the idle state.
		if (firstVisibleItem == 1) {
			updateTitleAlpha();
		}
	}

	/**
	 * Fades the title bar in proportion to how far the header has scrolled, over the banner height
	 * minus the bar height. Example: header top -150, banner 400 and bar 100 give a threshold of
	 * 300 and an alpha of 0.5, and the title shows. A top of 0 gives alpha 0 with the title
	 * hidden. A positive top, as when pulled down, changes nothing.
	 */
	private void updateTitleAlpha() {
		int top = headerView.getTop();
		int targetTop = -top;
		int threshold = bannerImage.getHeight() - titleBar.getHeight();

		if (targetTop >= 0) {
			int color = getResources().getColor(R.color.theme_color);
			float ratio = (targetTop * 1.0f) / threshold;
			float alpha = Math.min(1.0f, ratio);
			titleBar.setBackgroundColor(CommonUtils.colorWithAlpha(alpha, color));
			// The title appears only after at least 10 px of scrolling.
			if (targetTop < 10) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
			}
		}
	}

}
