/*
 * Binds a list of VideoItem to full-width ListView rows whose height follows the video aspect
 * ratio. Each row shows a thumbnail, a title, a duration line and an optional earned amount. The
 * list is kept by reference, and the set and mark methods find an item by deliveryKey, change one
 * field and refresh. getView reuses rows through a ViewHolder and leaves the content to bindItem,
 * which builds the duration line with buildInfoText.
 */
package com.gavin.memedia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.SpanTextBuilder;
import com.gavin.memedia.model.VideoItem;
import com.gavin.memedia.ui.CustomVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
    private List<VideoItem> videos;

	/**
	 * One params object shared by every row container, built once in the constructor.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;
	
	/**
	 * Thumbnails fade in over 500 ms; the big default thumbnail is shown while loading, for an
	 * empty URI and on failure.
	 */
	private DisplayImageOptions thumbOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_big_thumbnail)
			.showImageForEmptyUri(R.drawable.default_big_thumbnail)
			.showImageOnFail(R.drawable.default_big_thumbnail)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(500)).build();

	public Object getItem(int position) {
		return getVideo(position);
	}

	public VideoListAdapter(Context context, List<VideoItem> videos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		setVideos(videos);
		
		// item height keeps the video aspect ratio at full screen width
		int itemHeight = (int)(ScreenUtils.getScreenWidth(context)*CustomVideoView.defaultVideoHeight/CustomVideoView.defaultVideoWidth);
		// Width -1 is MATCH_PARENT; the cast to int drops the fractional part of the computed
		// height.
		itemLayoutParams = new LinearLayout.LayoutParams(-1, itemHeight);
	}
	
	public List<VideoItem> getVideos() {
		return this.videos;
	}
	
	/**
	 * A null argument becomes an empty list, so getCount and the loops below never meet null.
	 */
	public List<VideoItem> setVideos(List<VideoItem> videos) {
		this.videos = videos != null ? videos : new ArrayList<VideoItem>() ;
		return videos;
	}
	
	/**
	 * Only the first item with the key is updated, and the list refreshes only when a match is
	 * found.
	 */
	public void setTotalExperience(int deliveryKey, int totalExperience){
		for(VideoItem video : videos){
			if(video.deliveryKey == deliveryKey){
				video.totalExperience = totalExperience;
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Stops at the first match; no refresh happens when no item has the key.
	 */
	public void markFavorited(int deliveryKey) {
		for (int i=0; i<videos.size(); i++) {
			VideoItem video = videos.get(i);
			if (video.deliveryKey != deliveryKey) {
				continue;
			}
			video.isFavorited = true;
			notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Same lookup as markFavorited, but it sets the auto-download flag.
	 */
	public void markAutoDownloaded(int deliveryKey) {
		for (int i=0; i<videos.size(); i++) {
			VideoItem video = videos.get(i);
			if (video.deliveryKey != deliveryKey) {
				continue;
			}
			video.isAutoDownloaded = true;
			notifyDataSetChanged();
			break;
		}
	}
	
	public void unmarkFavorited(int deliveryKey) {
		for (int i=0; i<videos.size(); i++) {
			VideoItem video = videos.get(i);
			if (video.deliveryKey != deliveryKey) {
				continue;
			}
			video.isFavorited = false;
			if (video.isAutoDownloaded) {
				continue;
			}
			notifyDataSetChanged();
			break;
		}
	}

	public int getCount() {
		return videos.size();
	}

	public VideoItem getVideo(int position) {
		return videos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are reused whenever a convertView is passed in; the holder is created only on
	 * inflation.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_main_item, null);

			holder = new ViewHolder();
			holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_main_item);
			// Gives the row the aspect-ratio height, once per inflated view.
			holder.container.setLayoutParams(itemLayoutParams);
			holder.thumb = (ImageView) convertView.findViewById(R.id.item_video_thumb);
			holder.info = (TextView) convertView.findViewById(R.id.item_video_info);
			
			holder.title = (TextView) convertView.findViewById(R.id.item_video_title);
			holder.profit = (TextView) convertView.findViewById(R.id.item_video_profit);
			holder.divider = (View) convertView.findViewById(R.id.divider);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row hides its divider, so no line is drawn below the final item.
		if (position == getCount()-1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		bindItem(holder, getVideo(position));
		return convertView;
	}

	private void bindItem(ViewHolder holder, VideoItem video) {
		ImageLoader.getInstance().displayImage(video.previewImageUrl, holder.thumb, thumbOptions);
		// The earned amount appears only when it is nonzero and a user is logged in; otherwise the
		// view is hidden so a recycled row shows nothing stale.
		if(video.totalExperience!=0 && AppUtils.isLoggedIn(context)){
			holder.profit.setVisibility(View.VISIBLE);
			holder.profit.setText(String.format("+ %s",CommonUtils.formatCents(video.totalExperience)));
		}else{
			holder.profit.setVisibility(View.GONE);
		}
		// Passing null for the play-count text selects the layout with only the duration.
		holder.info.setText(buildInfoText(null,video.duration));
		holder.title.setText(video.adName);
	}
	
	/**
	 * Duration is given in seconds and multiplied by 1000 before AppUtils.formatDuration. An empty
	 * or null playTimesText gives the time icon and text alone; otherwise a play-icon part comes
	 * before the time part.
	 */
	public SpanTextBuilder buildInfoText(String playTimesText,
			int duration) {
		String timeStr = " " + AppUtils.formatDuration(duration * 1000);
		boolean isRecommendedColumn = TextUtils.isEmpty(playTimesText);
		SpanTextBuilder stb = new SpanTextBuilder();
		if (isRecommendedColumn) {
			stb.appendWithSpan(
					timeStr,
					new ImageSpan(context, R.drawable.ic_time,
							DynamicDrawableSpan.ALIGN_BASELINE));
		} else {
			// Example: playTimesText "120" gives " 120   " (length 7); the time text is then
			// appended and the two substrings split the string at index 7, which recovers the two
			// parts.
			String playTimes = " " + playTimesText + "   ";
			int playTimesLength = playTimes.length();
			playTimes += timeStr;
			int textLength = playTimes.length();
			String playText = playTimes.substring(0, playTimesLength);
			timeStr = playTimes.substring(playTimesLength, textLength);

			stb.appendWithSpan(
					playText,
					new ImageSpan(context, R.drawable.ic_play_small,
							DynamicDrawableSpan.ALIGN_BASELINE));
			stb.appendWithSpan(
					timeStr,
					new ImageSpan(context, R.drawable.ic_time,
							DynamicDrawableSpan.ALIGN_BASELINE));
		}
		return stb;
	}

	/**
	 * Static holder, so it keeps no reference to the adapter.
	 */
	private static class ViewHolder {
		RelativeLayout container;
		ImageView thumb;
		TextView info;
		TextView title;
		TextView profit;
		View divider;
	}
}
