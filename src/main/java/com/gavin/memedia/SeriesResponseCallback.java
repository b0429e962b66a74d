/*
 * Applies SeriesAdvertListApi results to SeriesListFragment. Both outcomes hide the loading view
 * and end the pull animation. On success, loadMode 0 or 1 rebinds the series header and prepends
 * videos, while mode 2 appends them. On failure a toast is shown, and the retry view appears only
 * when no videos are loaded yet.
 */
package com.gavin.memedia;

import android.view.View;

import com.gavin.memedia.http.api.SeriesAdvertListApi;
import com.gavin.memedia.http.model.reponse.HttpAdvertDelivery;
import com.gavin.memedia.http.model.reponse.HttpAdvertsSearchResponse;
import com.gavin.memedia.http.model.reponse.HttpSeriesListResponse;
import com.gavin.memedia.model.VideoItem;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class SeriesResponseCallback implements SeriesAdvertListApi.SeriesAdvertListListener {

	final SeriesListFragment owner;

	SeriesResponseCallback(SeriesListFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSuccess(HttpSeriesListResponse response) {
		owner.loadingView.hide();
		owner.refreshListView.onRefreshComplete();

		// 首次加载或下拉刷新
		if (owner.loadMode == 0
				|| owner.loadMode == 1) {
			bindSeries(response.series);
			// Returns to the top so the newly bound header and the newest videos are in view.
			owner.refreshListView.scrollTo(0, 0);
		}
		handleVideos(response.seriesDownloads);
	}

	/**
	 * 设置系列图片，标题，描述。
	 */
	private void bindSeries(HttpAdvertsSearchResponse.Sery series) {
		// A null series shows the "not found" view and disables pulling, so no further requests
		// are sent. handleVideos still runs afterwards.
		if (series != null) {
			String name = series.name;
			String summary = series.description;
			String imageUrl = series.imgUrl;

			ImageLoader.getInstance().displayImage(imageUrl, owner.bannerImage,
					owner.displayOptions);
			owner.titleView.setText(name);
			owner.descriptionView.setText(summary);
		} else {// 系列不存在
			Logger.error("Series not exist.");

			owner.noSeriesView.setVisibility(View.VISIBLE);
			owner.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * 处理视频列表。
	 */
	private void handleVideos(List<HttpAdvertDelivery> list) {
		// 首次加载或下拉刷新
		if (owner.loadMode == 0
				|| owner.loadMode == 1) {
			if (list != null && !list.isEmpty()) {
				List<VideoItem> videos = new ArrayList<VideoItem>();
				for (HttpAdvertDelivery video : list) {
					videos.add(toVideoItem(video));
				}
				// Prepends as one block, keeping the newest item at index 0 for requestNewer. For
				// example, [A,B] plus [X,Y] becomes [X,Y,A,B].
				owner.videos.addAll(0, videos);
				owner.adapter.notifyDataSetChanged();
			} else {
				// An empty first load stays silent; only a refresh reports that there is nothing
				// new.
				if (owner.loadMode == 1) {
					ToastUtils.showShortToast(owner.context, "暂无更新");
				}
			}
		} else if (owner.loadMode == 2) {
			// 上拉加载
			if (list != null && !list.isEmpty()) {
				// Appends in response order, so the last item becomes the anchor for the next
				// requestOlder.
				for (HttpAdvertDelivery video : list) {
					VideoItem item = toVideoItem(video);
					owner.videos.add(item);
				}
				owner.adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showShortToast(owner.context, "无更多视频");
			}
		}
	}

	/**
	 * The server index becomes advertIndex, the paging anchor. Duration and preview come only from
	 * contents of type 1; if several match, the last wins, using the first image's preview.
	 */
	private VideoItem toVideoItem(HttpAdvertDelivery advertDelivery) {
		VideoItem item = new VideoItem();
		item.deliveryKey = advertDelivery.deliveryKey;
		item.adName = advertDelivery.adName;
		item.advertType = advertDelivery.advertType;
		item.advertIndex = advertDelivery.index;
		for (HttpAdvertDelivery.Content content : advertDelivery.contents) {
			if (content.contentType == 1) {
				item.duration = content.contentLength;
				if (content.imageUrl != null && !content.imageUrl.isEmpty()) {
					item.previewImageUrl = content.imageUrl.get(0).preview;
				}
			}
		}
		return item;
	}

	@Override
	public void onFailure(int statusCode, String reesponseString) {
		Logger.error("errorCode：" + statusCode + ",message:" + reesponseString);
		owner.loadingView.hide();
		owner.refreshListView.onRefreshComplete();

		// A failed refresh keeps an existing list; the retry view appears only when nothing is
		// shown.
		if (owner.videos.isEmpty()) {
			owner.loadFailView.setVisibility(View.VISIBLE);
		}
		ToastUtils.showShortToast(owner.context, reesponseString);
	}

}
