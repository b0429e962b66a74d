/*
 * A translucent black vertical overlay that lists video channels and reports user actions through
 * ChannelViewCallback. setChannels installs a ChannelListAdapter whose rows share one left margin,
 * derived from the widest channel name, and highlight the current channel; setCurrentChannelId
 * moves that highlight. fadeInButtons fades in the close and store buttons, and hideButtons makes
 * them transparent and removes their click listeners. isBusy tells callers when the overlay is
 * animating, pinned or invisible.
 */
package com.gavin.memedia.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.model.VideoChannel;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ChannelView extends LinearLayout {
    ChannelViewCallback channelViewCallback;

    public void setChannelViewCallback(ChannelViewCallback callback) {
        channelViewCallback = callback;
    }

    private AnimatorSet showAnimator;
    private Animation scaleFadeAnimation;
    ChannelListAdapter channelAdapter;
    /**
     * Counted by isBusy; when set, onDetachedFromWindow also clears the view's animation.
     */
    boolean pinned = false;

    public ChannelView(Context context) {
        this(context, null);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Black at 0.9 alpha, so the content behind shows faintly through.
        setBackgroundColor(CommonUtils.colorWithAlpha(0.9f, Color.BLACK));
        LayoutInflater.from(context).inflate(R.layout.channel_view, this, true);

        scaleFadeAnimation = AnimationUtils.loadAnimation(context, R.anim.channel_view_scale_fade);
        scaleFadeAnimation.setAnimationListener(new ChannelAnimationListener(this));
    }

    public void fadeInButtons() {
        // A second call while the fade runs is ignored rather than restarting it.
        if(showAnimator != null && showAnimator.isRunning()) return;

        ObjectAnimator closeAnim = ObjectAnimator.ofFloat(findViewById(R.id.close_channel), "alpha", 0, 1),
                meAnim = ObjectAnimator.ofFloat(findViewById(R.id.to_store), "alpha", 0, 1);
        showAnimator = new AnimatorSet();
        showAnimator.playTogether(closeAnim, meAnim);
        showAnimator.setDuration(400);
        showAnimator.addListener(new ChannelHolder(this));
        showAnimator.start();
    }

    public void hideButtons() {
        // Alpha 0 alone would leave the buttons clickable, so their listeners are removed as well.
        findViewById(R.id.close_channel).setAlpha(0f);
        findViewById(R.id.to_store).setAlpha(0f);
        findViewById(R.id.close_channel).setOnClickListener(null);
        findViewById(R.id.to_store).setOnClickListener(null);
    }

    public void setChannels(List<VideoChannel> channels, long currentChannelId) {
        ListView listView = (ListView) findViewById(R.id.channel_list);
        // Each call builds a new adapter, so the previous highlight and computed margin are
        // discarded.
        channelAdapter = new ChannelListAdapter(getContext(), channels, currentChannelId);
        listView.setAdapter(channelAdapter);
    }

    final boolean isBusy() {
        // A fully transparent overlay also counts as busy.
        return (showAnimator != null && showAnimator.isRunning()) || pinned || getAlpha() == 0f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(showAnimator != null && showAnimator.isRunning()) showAnimator.cancel();
        if(pinned) clearAnimation();
    }

    public void setCurrentChannelId(long currentId) {
        // Ignored until setChannels has created an adapter.
        if(channelAdapter != null) channelAdapter.setCurrentChannel(currentId);
    }

    class ChannelListAdapter extends BaseAdapter {
        final ChannelView channelView = ChannelView.this;
        private List<VideoChannel> channels;
        private LayoutInflater inflater;
        private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_small_thumbnail)
                .showImageForEmptyUri(R.drawable.default_small_thumbnail)
                .showImageOnFail(R.drawable.default_small_thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        private String longestName;
        private int itemLeftMargin;
        private long currentChannelId;
        private Context context;

        public ChannelListAdapter(Context context, List<VideoChannel> channels, long currentChannelId) {
            this.channels = channels;
            Logger.debug(this.channels.toString());
            inflater = LayoutInflater.from(context);
            // Measured once here; getView uses it to compute the shared margin.
            longestName = findLongestChannelName(context, channels);
            this.currentChannelId = currentChannelId;
            this.context = context;
        }

        final void setCurrentChannel(long channelId) {
            this.currentChannelId = channelId;
            notifyDataSetChanged();
        }

        /**
         * Measures each name in a throwaway TextView at the item text size. On a tie the earlier
         * name is kept, and an empty list returns null.
         */
        private String findLongestChannelName(Context context, List<VideoChannel> channels) {
            String longestName = null;
            int longestWidth = 0;
            for(int i = 0; i < channels.size(); i++) {
                TextView textView = new TextView(context);
                textView.setTextSize(context.getResources().getDimension(R.dimen.channel_list_item_text_size));
                textView.setText(channels.get(i).channelName);
                textView.measure(0, 0);
                if(i == 0) {
                    longestWidth = textView.getMeasuredWidth();
                    longestName = channels.get(i).channelName;
                } else {
                    if(longestWidth < textView.getMeasuredWidth()) {
                        longestWidth = textView.getMeasuredWidth();
                        longestName = channels.get(i).channelName;
                    }
                }
            }

            return longestName;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels == null ? null : channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are disabled for ListView selection; clicks arrive only through the listener
            // set on each row's item layout.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created only for fresh views; recycled views reuse the one stored in
            // their tag.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.channel_list_item, parent, false);
                ChannelItemHolder itemHolder = new ChannelItemHolder();
                itemHolder.nameText = (TextView) convertView.findViewById(R.id.channel_item_name);
                itemHolder.itemLayout = convertView.findViewById(R.id.channel_item_layout);
                itemHolder.iconImage = (ImageView) convertView.findViewById(R.id.channel_item_image);
                itemHolder.bgImage = (ImageView) convertView.findViewById(R.id.channel_item_bg);
                convertView.setTag(itemHolder);
            }

            ChannelItemHolder itemHolder = (ChannelItemHolder) convertView.getTag();
            // all items share one left margin that centres the longest channel name
            if(itemLeftMargin == 0) {
                itemHolder.nameText.setText(longestName);
                itemHolder.nameText.measure(0, 0);
                int nameWidth = itemHolder.nameText.getMeasuredWidth();
                itemLeftMargin = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 99) - nameWidth)/2;
            }
            itemHolder.nameText.setText(channels.get(position).channelName);
            // The channel id is stored on the layout's tag for ChannelItemClickListener to read.
            itemHolder.itemLayout.setTag(channels.get(position).channelId);
            itemHolder.itemLayout.setOnClickListener(new ChannelItemClickListener(this));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemHolder.itemLayout.getLayoutParams();
            params.leftMargin = itemLeftMargin;
            itemHolder.itemLayout.setLayoutParams(params);
            // Only the row whose id equals currentChannelId shows the background image, and
            // recycled rows are reset either way.
            itemHolder.bgImage.setVisibility(currentChannelId == channels.get((position)).channelId ? View.VISIBLE : View.GONE);
            // The placeholder drawable is shown while loading, for an empty URL and on failure;
            // images are cached in memory and on disk.
            ImageLoader.getInstance().displayImage(channels.get(position).channelIconUrl, itemHolder.iconImage, displayOptions);
            return convertView;
        }

    }

    private static class ChannelItemHolder {
        View itemLayout;
        TextView nameText;
        ImageView iconImage;
        ImageView bgImage;
    }

    public interface ChannelViewCallback {
        void onCloseClick();

        void onStoreClick();

        void onChannelSelected(long channelId);

        void onChannelViewHidden();
    }
}
