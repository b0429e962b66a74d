/*
 * Hosts the rewards screen, which has a looping banner carousel above a tab strip and a pager of
 * per-category reward list pages. Creating the view sends the banner request, and its listener
 * then sends the first reward list request. When that request succeeds, it builds the carousel (or
 * removes it if there are no banners) and the category pager. Later loads all go through
 * loadRewards, which drops a request while an equal one is pending. Banner exposures build up in
 * viewCounts and are saved and zeroed in onStop, and scrolling the current page slides the header
 * up by at most the banner height.
 */
package com.gavin.memedia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gavin.memedia.db.BannerExposureDb;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.RewardBannerApi;
import com.gavin.memedia.http.api.RewardListApi;
import com.gavin.memedia.http.model.reponse.HttpRewardBanner;
import com.gavin.memedia.http.model.reponse.HttpRewardList;
import com.gavin.memedia.ui.CircleFlowIndicator;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.MMPagerTab;
import com.gavin.memedia.ui.ViewFlow;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RewardFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RewardListFragment.PageLoadListener,
		MMPagerTab.ScrollListener {

	/**
	 * Key of the selected category; result callbacks compare against it to decide whether they may
	 * touch the shared loading and failure views.
	 */
	private int categoryKey = 0;

	private MMPagerTab tabs;
	ViewPager pager;
	private ViewGroup headerContainer;
	/**
	 * Last translation applied to the header; it equals minus the banner height while the banner
	 * is fully scrolled out of view.
	 */
	private int bannerOffset;
	private View loadingContainer;
	private LoadingView mainLoadingView;
	/**
	 * The second loading and failure views cover the selected page's loading, while
	 * mainLoadingView covers only the initial load.
	 */
	LoadingView secondLoadingView;
	View secondLoadFailView;
	CategoryPagerAdapter adapter;
	/**
	 * Filled by BannerLoaderListener; the banner adapter and listeners index it modulo its size,
	 * so it must be non-empty before the carousel is built.
	 */
	List<HttpRewardBanner.RewardBanner> banners = new ArrayList<HttpRewardBanner.RewardBanner>();
	private ViewFlow bannerFlow;
	DisplayImageOptions imageOptions;
	/**
	 * Requests still in flight. Equality ignores position, so a second request for the same
	 * category and type is not sent while one is pending.
	 */
	private List<RewardRequestCallback> pendingRequests = new ArrayList<RewardRequestCallback>();
	boolean firstSwitchSkipped = false;
	/**
	 * Banner index already reduced modulo the banner count; together with that banner's rewardsKey
	 * it forms the viewCounts key.
	 */
	int currentBannerIndex;

	// Banner的使用情况
	android.support.v4.util.ArrayMap<Pair<Integer, Long>, Long> viewCounts = new android.support.v4.util.ArrayMap<Pair<Integer, Long>, Long>();

	private RewardBannerApi bannerLoader;
	private RewardBannerApi.RewardBannerListener bannerListener = new BannerLoaderListener(
			this);

	/**
	 * Latest reward list response; pages created by the pager adapter receive it through getItem.
	 */
	private HttpRewardList rewardList;

	private View bannerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bannerLoader = new RewardBannerApi(context);
		bannerLoader.setListener(bannerListener);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_big_thumbnail)
				.showImageForEmptyUri(R.drawable.default_big_thumbnail)
				.showImageOnFail(R.drawable.default_big_thumbnail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reward, null);
		headerContainer = (ViewGroup) view
				.findViewById(R.id.banner_category_header);
		tabs = (MMPagerTab) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.pager);
		loadingContainer = view.findViewById(R.id.loadingContainer);
		mainLoadingView = (LoadingView) view
				.findViewById(R.id.main_loading_view);
		secondLoadingView = (LoadingView) view
				.findViewById(R.id.second_loading_view);
		secondLoadFailView = view.findViewById(R.id.second_load_fail_view);
		bannerFlow = (ViewFlow) view
				.findViewById(R.id.vp_exchangeAdvert);
		CircleFlowIndicator indicator = (CircleFlowIndicator) view
				.findViewById(R.id.circle_indicator);
		bannerFlow.setFlowIndicator(indicator);
		bannerFlow.setAutoSwitch(true);
		bannerFlow.setOnViewSwitchListener(new BannerSwitchListener(this));
		bannerView = view.findViewById(R.id.banner);
		// Keeps the banner at a 720:349 width-to-height ratio; for example, a 1080-pixel-wide
		// screen gives 1080 * 349 / 720 = 523.5, which is truncated to 523 pixels.
		int imageHeight = (int) (ScreenUtils.getScreenWidth(context) * 349 / 720.f);
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
		// Only the banner request starts here; the reward list request follows from
		// BannerLoaderListener once the banner request answers.
		bannerLoader.loadRewardBanners();
		mainLoadingView.show();
		secondLoadFailView.setOnClickListener(new RetryClickListener(this));
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (bannerFlow.isAutoSwitching()) {
			bannerFlow.stopAutoSwitch();
		}
		// Saved counts are zeroed but their keys are kept, so countBannerView keeps counting those
		// banners and the next stop saves only the exposures since this one.
		BannerExposureDb.saveExposures(viewCounts, 0);
		for (int i = 0; i < viewCounts.size(); i++) {
			viewCounts.setValueAt(i, 0L);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bannerFlow.isAutoSwitching()) {
			bannerFlow.startAutoSwitch();
		}
	}

	/**
	 * Image listener that reacts only to a completed load by calling onBannerLoaded; start,
	 * failure and cancel are ignored.
	 */
	abstract static class BannerLoadListener implements ImageLoadingListener {

		public int position;

		public BannerLoadListener(int position) {
			this.position = position;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			onBannerLoaded();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		public abstract void onBannerLoaded();
	}

	/**
	 * Feeds ImageViews to the banner ViewFlow, with every position mapped to position %
	 * banners.size(); with 3 banners, positions 0, 3 and 300 all show the first banner.
	 */
	class BannerAdapter extends BaseAdapter {

		final RewardFragment owner = RewardFragment.this;

		private BannerAdapter() {
		}

		// Practically endless so the banners can loop
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The view tags itself, so a recycled convertView is read back through getTag.
				imageView.setTag(imageView);
			} else {
				imageView = (ImageView) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					banners.get(position % banners.size()).imageUrl,
					imageView,
					imageOptions,
					new BannerImageLoadListener(this, position
							% banners.size()));
			// Unlike the load listener, the click listener gets the raw position and reduces it
			// itself when clicked.
			imageView.setOnClickListener(new BannerClickListener(this, position));
			return imageView;
		}
	}

	/**
	 * Provides one RewardListFragment per category and keeps the instantiated pages by position,
	 * so result callbacks and scroll handling can reach them.
	 */
	public class CategoryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		private MMPagerTab.ScrollListener listener;
		private List<HttpRewardList.RewardCategory> categories;
		private android.support.v4.util.SparseArrayCompat<RewardListFragment> fragments = new android.support.v4.util.SparseArrayCompat<RewardListFragment>();

		public CategoryPagerAdapter(FragmentManager fm,
				List<HttpRewardList.RewardCategory> categories) {
			super(fm);
			this.categories = categories;
		}

		public List<HttpRewardList.RewardCategory> getCategories() {
			return categories;
		}

		public void setTabListener(MMPagerTab.ScrollListener listener) {
			this.listener = listener;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).name;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its index, its category key, the latest rewardList and whether a
			// banner header exists.
			return RewardListFragment.newInstance(
					position, categories.get(position).key, rewardList,
					!banners.isEmpty());
		}

		/**
		 * Runs for new pages (through getItem) and for pages the fragment manager restored alike.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RewardListFragment fragment = (RewardListFragment) super.instantiateItem(container, position);
			fragment.setPageListener(RewardFragment.this);
			// Callers read this array back with valueAt, which takes an index in key order, so the
			// index equals the page position only while every lower position is also stored.
			fragments.put(position, fragment);
			if (listener != null) {
				fragment.setScrollListener(listener);
			}
			return fragment;
		}

		public android.support.v4.util.SparseArrayCompat<RewardListFragment> getFragments() {
			return fragments;
		}
	}

	/**
	 * Listener for a single reward list request, which keeps the page position, category key and
	 * type the request was sent with. The first success builds the pager, and later results go to
	 * the page at requestPosition.
	 */
	private class RewardRequestCallback implements RewardListApi.RewardListListener {

		public int requestPosition;
		public int requestCategory;
		public int requestType;

		public RewardRequestCallback(int position, int category, int type) {
			this.requestPosition = position;
			this.requestCategory = category;
			this.requestType = type;
		}

		@Override
		public void onSuccess(HttpRewardList list) {
			// Stored before the branch so that pages created by the new adapter receive this
			// response.
			rewardList = list;
			// No adapter yet means this is the initial request, sent from BannerLoaderListener or
			// onRetry.
			if (adapter == null) {
				if (!banners.isEmpty()) {
					setupBanner();
				} else {
					headerContainer.removeView(bannerView);
				}
				// The response must hold at least one category, because the first one becomes the
				// selected category.
				categoryKey = list.categories.get(0).key;
				adapter = new CategoryPagerAdapter(getChildFragmentManager(),
						list.categories);
				adapter.setTabListener(RewardFragment.this);
				pager.setAdapter(adapter);
				tabs.setViewPager(pager);
				tabs.setOnPageChangeListener(RewardFragment.this);
				tabs.setVisibility(View.VISIBLE);
				// Keeps every page alive, so all positions get instantiated and registered, which
				// the valueAt lookups by position depend on.
				pager.setOffscreenPageLimit(adapter.getCount() - 1);
				mainLoadingView.hide();
			} else {
				((RewardListFragment) adapter.getFragments()
						.valueAt(requestPosition))
						.onRewardsLoaded(rewardList);
				// Only a response for the selected category hides the shared spinner; a late
				// answer for a tab the user has left does not.
				if (requestCategory == categoryKey) {
					secondLoadingView.hide();
				}
			}
			// Frees this category and type for new requests; remove uses equals, so it drops the
			// first pending entry with the same category and type.
			pendingRequests.remove(this);
		}

		@Override
		public void onError(int errorCode) {
			if (adapter == null) {
				// A failed initial request shows the full-screen failure view.
				showHostLoadFailView();
				mainLoadingView.hide();
			} else {
				// For the selected category, type 0 failures also show the retry view, and every
				// failure shows a toast; the page itself is always told, with a null result.
				if (requestCategory == categoryKey) {
					if (requestType == 0) {
						secondLoadFailView.setVisibility(View.VISIBLE);
						secondLoadingView.hide();
					}
					ToastUtils.showShortToast(context, R.string.fail);
				}
				((RewardListFragment) adapter.getFragments()
						.valueAt(requestPosition)).onRewardsLoaded(null);
			}
			pendingRequests.remove(this);
		}

		/**
		 * Position is not compared, so two requests for the same category and type from different
		 * pages count as one.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof RewardRequestCallback) {
				RewardRequestCallback callback = (RewardRequestCallback) o;
				return callback.requestType == requestType
						&& callback.requestCategory == requestCategory;
			}
			return false;
		}
	}

	/**
	 * If an equal request is pending, the call is dropped with no callback at all; position only
	 * chooses which page receives the result.
	 */
	public void loadRewards(int position, int category, int type) {
		RewardRequestCallback callback = new RewardRequestCallback(position,
				category, type);
		if (!pendingRequests.contains(callback)) {
			RewardListApi rewardListLoader = new RewardListApi(context);
			rewardListLoader.setListener(callback);
			rewardListLoader.queryRewardList(category, type);
			pendingRequests.add(callback);
		}
	}

	/**
	 * pageSwitching and lastPageOffset detect the swipe direction once per swipe; -1 means no
	 * offset has been seen since the pager was last idle.
	 */
	private boolean pageSwitching;
	private float lastPageOffset = -1;

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			pageSwitching = false;
			lastPageOffset = -1;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The first callback only records the offset, and the second compares against it. For
		// example, 0.1 then 0.3 is growing, so page position + 1 is prepared; a shrinking offset
		// prepares position itself. Equal offsets prepare nothing, and no further check runs until
		// the pager goes idle.
		if (!pageSwitching) {
			if (lastPageOffset == -1) {
				lastPageOffset = positionOffset;
			} else {
				if (positionOffset - lastPageOffset > 0) {
					getPageFragment(position + 1);
				} else if (positionOffset - lastPageOffset < 0) {
					getPageFragment(position);
				}
				pageSwitching = true;
			}
		}
	}

	/**
	 * Tells the page where the header's visible bottom edge is, computed as header height plus its
	 * translation; for example, 600 + (-250) = 350.
	 */
	private RewardListFragment getPageFragment(int position) {
		RewardListFragment fragment = (RewardListFragment) adapter
				.getFragments().valueAt(position);
		fragment.onScrollStateChanged2((int) (headerContainer.getHeight() + ViewCompat
				.getTranslationY(headerContainer)));
		return fragment;
	}

	@Override
	public void onPageSelected(int position) {
		RewardListFragment fragment = getPageFragment(position);
		// Updated before loading so that the request's callbacks treat this tab as the selected
		// one.
		categoryKey = adapter.getCategories().get(position).key;
		// A page without rewards gets a new type 0 request; either way any earlier failure view is
		// hidden.
		if (!fragment.hasRewards()) {
			secondLoadingView.show();
			loadRewards(position, categoryKey, 0);
			secondLoadFailView.setVisibility(View.GONE);
		} else {
			secondLoadingView.hide();
			secondLoadFailView.setVisibility(View.GONE);
		}
		UserActionReporter.getInstance(context).reportEvent20000402(categoryKey);
	}

	@Override
	public void onScrollStateChanged2(int scrollState) {
	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pageIndex) {
		// Only the visible page moves the header; scroll events from offscreen pages are ignored.
		if (pager.getCurrentItem() == pageIndex) {
			int scrollOffset = getScrollOffset(view);
			// The header follows the list up but stops once the banner is fully hidden; with a
			// banner height of 400, scroll offset 150 gives -150 and scroll offset 900 gives -400.
			int headerOffset = Math.max(-scrollOffset, -bannerView.getHeight());
			// Coming back from fully hidden to partly visible counts one more exposure of the
			// current banner.
			if (bannerOffset == -bannerView.getHeight()
					&& headerOffset != -bannerView.getHeight()) {
				countBannerView(false);
			}
			bannerOffset = headerOffset;
			ViewCompat.setTranslationY((View) headerContainer, (float) headerOffset);
			// The loading area moves at half the rate, up to half the banner height; for example,
			// scroll offset 150 gives -75.
			ViewCompat.setTranslationY(
					loadingContainer,
					(float) Math.max(-scrollOffset / 2, -bannerView.getHeight() / 2));
		}
	}

	/**
	 * Estimates how far the list has scrolled by treating every row as tall as the first visible
	 * child, and adds the header height from position 2 on. For example, position 1 with top -30
	 * gives 30, and position 3 with top -10, row height 100 and header height 600 gives 10 + 200 +
	 * 600 = 810. An empty list gives 0.
	 */
	public int getScrollOffset(AbsListView view) {
		int scrollOffset = 0;
		View firstView = view.getChildAt(0);
		if (firstView != null) {
			int position = view.getFirstVisiblePosition();
			int firstViewTop = firstView.getTop();
			if (position >= 2) {
				scrollOffset = headerContainer.getHeight();
			}
			scrollOffset = -firstViewTop + firstView.getHeight()
					* (position - 1) + scrollOffset;
		}
		return scrollOffset;
	}

	// Counts one more exposure of the current banner; a forced count only
	// applies while the banner is not scrolled out of view
	void countBannerView(boolean force) {
		// This key matches the one BannerImageLoadListener stores, so a banner whose image never
		// finished loading has no entry and is not counted.
		Pair<Integer, Long> currentFlag = new Pair<Integer, Long>(
				currentBannerIndex, banners.get(currentBannerIndex).rewardsKey);
		if (viewCounts.containsKey(currentFlag)
				&& (force ? bannerOffset != -bannerView.getHeight() : true)) {
			int index = viewCounts.indexOfKey(currentFlag);
			viewCounts.setValueAt(index, viewCounts.valueAt(index) + 1);
		}
	}

	@Override
	public void onRetry() {
		mainLoadingView.show();
		if (banners.isEmpty()) {
			bannerLoader.loadRewardBanners();
		} else {
			loadRewards(0, 0, 0);
		}
	}

	private void setupBanner() {
		// Starting at banners.size() * 100 leaves room to move backwards while still landing on
		// banner 0; with 3 banners the start is 300, and 300 % 3 = 0.
		bannerFlow.setSideBuffer(banners.size());
		bannerFlow.setNestedpParent((ViewGroup) bannerFlow.getParent());
		BannerAdapter adapter = new BannerAdapter();
		bannerFlow.setAdapter(adapter);
		bannerFlow.setSelection(banners.size() * 100);
		bannerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadPage(int position, int type) {
		// The argument named position is sent as the category key, and the result goes to the
		// currently selected page.
		loadRewards(pager.getCurrentItem(), position, type);
	}

}
