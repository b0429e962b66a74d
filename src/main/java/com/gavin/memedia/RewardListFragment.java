/*
 * Shows one category page of rewards in a pull-to-refresh list whose first row is a blank spacer
 * sized to the banner and category strip. Rewards arrive through onRewardsLoaded, either from the
 * arguments for position 0 or from the PageLoadListener after RewardRefreshListener bumps
 * pageIndex. Each load appends rows and ends the refresh through the handler. Scroll callbacks are
 * forwarded to an outer MMPagerTab listener and also count how often each reward key is on screen;
 * the counts are saved in onStop. The helper classes read package-private fields directly, so
 * listView and rewards exist only after onCreateView.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.http.model.reponse.HttpRewardList;
import com.gavin.memedia.http.model.reponse.HttpRewardList.HttpReward;
import com.gavin.memedia.ui.MMPagerTab;
import com.gavin.memedia.util.ExposureStore;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RewardListFragment extends Fragment implements
		AbsListView.OnScrollListener, MMPagerTab.ScrollListener {

	private static final String ARG_POSITION = "position";
	private static final String ARG_CATEGORY = "category";
	/**
	 * Holds the serialized first page, which newInstance stores only for position 0.
	 */
	private static final String ARG_HAS_GETTED_REWARDS = "has_getted_rewards";
	private static final String ARG_HAS_BANNER = "has_banner";
	private static final int PAGE_SIZE = 20;

	/**
	 * Set in onAttach, which runs before onCreate, so onCreate and the adapter can use it.
	 */
	Context context;
	PullToRefreshListView refreshView;
	ListView listView;

	List<HttpReward> rewards;
	private RewardAdapter adapter;

	private int position;
	/**
	 * RewardRefreshListener increments pageIndex before each loadPage call and passes category
	 * along with it.
	 */
	int pageIndex, category;
	/**
	 * Starts true so the first pull-up requests a page; onRewardsLoaded recomputes it from
	 * recordCount.
	 */
	boolean hasMore = true;
	public PageLoadListener pageListener;
	private int headerHeight;

	/**
	 * Maps a reward key to the number of times it was counted as visible; entries only grow here
	 * and are persisted in onStop.
	 */
	private android.support.v4.util.ArrayMap<Long, Integer> exposureCounts = new android.support.v4.util.ArrayMap<Long, Integer>();

	private DisplayImageOptions imageOptions;

	protected MMPagerTab.ScrollListener scrollListener;

	/**
	 * Counts from 0 to 2 so that only the second onScroll callback triggers a report; it then
	 * stays at 2.
	 */
	private int scrollCount = 0;

	public void setScrollListener(MMPagerTab.ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Only position 0 carries preloaded data; other positions start empty and wait for loadPage.
	 */
	public static RewardListFragment newInstance(int position, int category,
			HttpRewardList hasGettedRewards, boolean hasBanner) {
		RewardListFragment fragment = new RewardListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putInt(ARG_CATEGORY, category);
		if (position == 0)
			args.putSerializable(ARG_HAS_GETTED_REWARDS, hasGettedRewards);
		args.putBoolean(ARG_HAS_BANNER, hasBanner);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		category = getArguments().getInt(ARG_CATEGORY);
		boolean hasBanner = getArguments().getBoolean(ARG_HAS_BANNER);
		// The banner keeps a 349:720 ratio to the screen width, so a 1080-pixel-wide screen gives
		// 1080 * 349 / 720 = 523 pixels after truncation.
		int bannerHeight = (int) (ScreenUtils.getScreenWidth(context) * 349 / 720f);
		int categoriesHeight = getResources().getDimensionPixelSize(
				R.dimen.reward_categories_height);
		headerHeight = hasBanner ? bannerHeight + categoriesHeight
				: categoriesHeight;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_small_thumbnail)
				.showImageForEmptyUri(R.drawable.default_small_thumbnail)
				.showImageOnFail(R.drawable.default_small_thumbnail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public void onStop() {
		super.onStop();
		ExposureStore.saveRewardExposures(exposureCounts);
	}

	/**
	 * Shifts visible list positions by 2 to get rewards indices and clamps a negative start to 0.
	 * For example, first visible 1 and last visible 6 give indices 0 to 4, and each of those keys
	 * gains one count.
	 */
	private void reportExposure() {
		final int start = listView.getFirstVisiblePosition() - 2;
		final int end = listView.getLastVisiblePosition() - 2;
		// If the last visible position maps past the end of rewards, only the rewards that exist
		// are counted.
		for (int i = start < 0 ? 0 : start; i <= end && i < rewards.size(); i++) {
			Long rewardkey = rewards.get(i).rewardsKey;
			int c = exposureCounts.containsKey(rewardkey) ? exposureCounts
					.get(rewardkey) : 0;
			// Each call adds one more count, so a reward that stays on screen across several idle
			// stops is counted each time.
			exposureCounts.put(rewardkey, ++c);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		refreshView = (PullToRefreshListView) inflater.inflate(
				R.layout.fragment_reward_list, null);
		// Pull-up stays disabled until onRewardsLoaded receives a non-empty page and switches to
		// PULL_FROM_END.
		refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = refreshView.getRefreshableView();
		// The blank header reserves headerHeight pixels at the top, so the reward rows start below
		// the banner and category strip.
		View head = new View(context);
		head.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		listView.addHeaderView(head);
		// This list instance is shared with the adapter, so addAll in onRewardsLoaded becomes
		// visible after notifyDataSetChanged.
		rewards = new ArrayList<HttpReward>();
		adapter = new RewardAdapter(rewards);
		listView.setAdapter(adapter);
		refreshView.setOverScrollMode(PullToRefreshListView.OVER_SCROLL_NEVER);
		refreshView.setOnItemClickListener(new RewardItemClickListener(this));
		refreshView.setOnRefreshListener(new RewardRefreshListener(this));
		refreshView.setOnScrollListener(this);
		if (position == 0) {
			onRewardsLoaded((HttpRewardList) getArguments().getSerializable(
					ARG_HAS_GETTED_REWARDS));
		}
		return refreshView;
	}

	@Override
	public void onScrollStateChanged2(int scrollState) {
		if (scrollState == 0) {
			if (listView.getFirstVisiblePosition() < 2) {
				listView.setSelectionFromTop(2, scrollState);
			}
		} else {
			listView.setSelectionFromTop(2, scrollState);
		}

	}

	@Override
	public void onScroll2(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int position) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Forwards every scroll to the outer listener, tagged with this fragment's page position.
		if (scrollListener != null) {
			scrollListener.onScroll2(view, firstVisibleItem, visibleItemCount,
					totalItemCount, position);
		}
		// 第一次回调不上报，第二次上报
		if (scrollCount == 0)
			scrollCount++;
		else if (scrollCount == 1) {
			// After this, the only further exposure reports come from idle scroll states.
			scrollCount++;
			reportExposure();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Counts the visible rewards once scrolling stops, not during touch scrolls or flings.
		case SCROLL_STATE_IDLE:
			reportExposure();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			break;
		case SCROLL_STATE_FLING:
			break;
		}
	}

	/**
	 * Caches a row's child views on its tag so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView nameView, priceView, exchangeTimeView, finishView,
				descriptionView;
		ImageView hotView, notEnoughView, imageView, pointIcon;
	}

	/**
	 * A null result leaves everything unchanged, and an empty page shows a toast without touching
	 * hasMore. recordCount is treated as the total across pages: with 45 total, two pages of 20
	 * give 40 < 45 so hasMore stays true, and the third page makes it false.
	 */
	public void onRewardsLoaded(HttpRewardList result) {
		if (result != null) {
			if (result.recordCount > 0) {
				rewards.addAll(result.rewards);
				adapter.notifyDataSetChanged();
				hasMore = result.recordCount > rewards.size();
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else
				ToastUtils.showShortToast(context, "暂无数据...");
		}
		// Always sent, whatever the outcome, so the pull-to-refresh spinner stops after every
		// load.
		handler.sendEmptyMessage(0);
	}

	private class RewardAdapter extends BaseAdapter {

		private List<HttpReward> rewards;
		private LayoutInflater inflater;

		public RewardAdapter(List<HttpReward> rewards) {
			super();
			this.rewards = rewards;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rewards.size();
		}

		@Override
		public Object getItem(int position) {
			return rewards.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the adapter position, not the reward key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {// 加载新的View并缓存
				convertView = inflater.inflate(R.layout.list_item_reward,
						parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.reward_name);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.reward_price);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.reward_img);
				holder.exchangeTimeView = (TextView) convertView
						.findViewById(R.id.reward_exchange_time_tv);
				holder.finishView = (TextView) convertView
						.findViewById(R.id.reward_stat_finish);
				holder.hotView = (ImageView) convertView
						.findViewById(R.id.reward_status_hot);
				holder.notEnoughView = (ImageView) convertView
						.findViewById(R.id.reward_status_not_enough);
				holder.descriptionView = (TextView) convertView
						.findViewById(R.id.more_description);
				holder.pointIcon = (ImageView) convertView
						.findViewById(R.id.point_icon);
				convertView.setTag(holder);
			} else {// 利用ViewHolder避免重复的findViewById操作
				holder = (ViewHolder) convertView.getTag();
			}

			// Point-paid rewards show maxExperience through formatPoints with a point icon that
			// turns gray when sold out. Other rewards show the formatted price and hide the icon;
			// both branches set the visibility because rows are recycled.
			if (rewards.get(position).payType == HttpRewardList.PAY_TYPE_ALL_USE_POINT) {
				holder.pointIcon.setVisibility(View.VISIBLE);
				holder.priceView.setText(formatPoints(rewards.get(position).maxExperience));
				if (rewards.get(position).quantity <= 0) {
					holder.pointIcon
							.setImageResource(R.drawable.points_small_gray_icon);
				} else {
					holder.pointIcon
							.setImageResource(R.drawable.points_small_icon);
				}
			} else {
				holder.priceView.setText(formatPrice(rewards.get(position).price));
				holder.pointIcon.setVisibility(View.GONE);
			}

			holder.nameView.setText(rewards.get(position).rewardName.trim());

			// An empty or null rewardsShowInfo hides the description instead of showing blank
			// text.
			if (TextUtils.isEmpty(rewards.get(position).rewardsShowInfo))
				holder.descriptionView.setVisibility(View.GONE);
			else {
				holder.descriptionView.setVisibility(View.VISIBLE);
				holder.descriptionView
						.setText(rewards.get(position).rewardsShowInfo);
			}

			// A quantity of zero or less grays out the row and shows the finished marker.
			// Otherwise the low-stock marker appears below 20, so 5 shows it and 20 hides it.
			int quantity = rewards.get(position).quantity;
			if (quantity <= 0) {
				int grayColor = Color.parseColor("#A7A7A7");
				holder.nameView.setTextColor(grayColor);
				holder.priceView.setTextColor(grayColor);
				holder.finishView.setVisibility(View.VISIBLE);
				holder.hotView.setVisibility(View.GONE);
				holder.notEnoughView.setVisibility(View.GONE);
				// Alpha is set in both branches so a recycled sold-out row does not stay faded.
				holder.descriptionView.setAlpha(0.5f);
			} else {
				holder.nameView.setTextColor(Color.parseColor("#4E4E4E"));
				holder.priceView.setTextColor(getResources().getColor(
						R.color.theme_red));
				holder.finishView.setVisibility(View.INVISIBLE);
				holder.hotView
						.setVisibility(rewards.get(position).hot ? View.VISIBLE
								: View.GONE);
				holder.notEnoughView
						.setVisibility(quantity >= 20 ? View.GONE
								: View.VISIBLE);
				holder.descriptionView.setAlpha(1f);
			}
			holder.exchangeTimeView.setText(context.getString(
					R.string.reward_exchange_time_text,
					String.valueOf(rewards.get(position).exchangeTime)));
			// Uses the options built in onCreate, which show the small default thumbnail while
			// loading, for an empty URL, or on failure.
			ImageLoader.getInstance().displayImage(
					rewards.get(position).imageUrl, holder.imageView,
					imageOptions);
			return convertView;
		}

		private SpannableString formatPrice(String price) {
			String prefix = "￥";
			// ROUND_UNNECESSARY throws ArithmeticException if the price has more than two
			// decimals, and BigDecimal rejects non-numeric text. For example, "12.5" becomes
			// "￥12.50".
			String _price = prefix + new BigDecimal(price).setScale(2, BigDecimal.ROUND_UNNECESSARY).toString();
			SpannableString spannable = new SpannableString(_price);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
					ScreenUtils.toPixelSize(context, 12));
			// The yen sign (span 0 to 1) uses the size converted from 12, and the digits use the
			// size converted from 18.
			spannable.setSpan(sizeSpan, 0, 1, 0);
			sizeSpan = new AbsoluteSizeSpan(ScreenUtils.toPixelSize(
					context, 18));
			spannable.setSpan(sizeSpan, 1, _price.length(), 0);
			return spannable;
		}

		private String formatPoints(int points) {
			// Points are stored in hundredths, so 1250 displays as 12.50.
			return new DecimalFormat("0.00").format(points / 100f);
		}

	}

	public void setPageListener(PageLoadListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Turns true once any non-empty page has been appended.
	 */
	public boolean hasRewards() {
		return !rewards.isEmpty();
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructed the
	 * fragment.
	 */
	Handler handler = new RewardRefreshHandler(this);

	/**
	 * Called with the category and the already-incremented pageIndex when the user pulls up while
	 * hasMore is true.
	 */
	public interface PageLoadListener {
		public void loadPage(int category, int pageIndex);
	}

}
