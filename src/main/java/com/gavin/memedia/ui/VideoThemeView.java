/*
 * Builds a horizontal ViewPager in code. Its side padding is left unclipped, so the neighbouring
 * cards show at the edges, and its height keeps the CustomVideoView aspect ratio for one card.
 * setThemeList swaps the adapter's list and forces every card to be rebuilt. instantiateItem makes
 * a card from an image, loaded through the shared ImageLoader with a placeholder drawable, plus a
 * name strip along the bottom. Each card's click goes to a VideoThemeClickListener built with the
 * adapter, the card and its position, while advertClickListener holds the outside callback.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.R;
import com.gavin.memedia.model.AdvertSeries;
import com.gavin.memedia.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Series header of a channel's video list: one card per series (its image and name) in a pager
 * whose side cards peek in, scaled down by VideoThemePageTransformer. A click on a card goes to
 * the OnThemeItemClickListener with that series.
 */
public class VideoThemeView extends FrameLayout {

    public interface OnThemeItemClickListener {
        void onSeriesClick(View v, AdvertSeries series);
    }

    /**
     * Null until setOnThemeItemClickListener is called; it is package-private, so other classes of
     * this package can reach it.
     */
    OnThemeItemClickListener advertClickListener;
    private ViewPager pager;
    private SeriesAdapter adapter;

    /**
     * All cards share these options: the same default thumbnail shows while loading, for an empty
     * url and on failure, and images are cached both in memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_big_thumbnail)
            .showImageForEmptyUri(R.drawable.default_big_thumbnail)
            .showImageOnFail(R.drawable.default_big_thumbnail)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    public VideoThemeView(Context context) {
        this(context, null);
    }

    public VideoThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Cards keep the video ratio within the screen width less the two peeking margins.
        int peek = ScreenUtils.dpToPx(context, 24.0F);
        // Example: a 1080 px wide screen at density 3 gives a peek of 72, so cardWidth is 1080 -
        // 144 = 936, and the height then follows from that width.
        int cardWidth = ScreenUtils.getScreenWidth(context) - peek * 2;
        int cardHeight = (int) (cardWidth * CustomVideoView.defaultVideoHeight / CustomVideoView.defaultVideoWidth);

        pager = new ViewPager(context);
        // The padding narrows each page to cardWidth; without setClipToPadding(false) the
        // neighbouring cards would be clipped inside the padding instead of showing at the sides.
        pager.setPadding(peek, 0, peek, 0);
        pager.setClipToPadding(false);
        // Keeps two pages alive on each side, so the cards next to the visible ones already exist
        // when they slide in.
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(false, new VideoThemePageTransformer(this));
        adapter = new SeriesAdapter();
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, cardHeight));
    }

    public void setOnThemeItemClickListener(OnThemeItemClickListener listener) {
        advertClickListener = listener;
    }

    public void setThemeList(List<AdvertSeries> series) {
        // A null list becomes an empty one, so getCount never sees null; the list passed in is
        // kept as it is, not copied.
        adapter.seriesList = series != null ? series : new ArrayList<AdvertSeries>();
        adapter.notifyDataSetChanged();
    }

    class SeriesAdapter extends PagerAdapter {
        /**
         * Gives code that holds the adapter, such as the click listener it is passed to, a way to
         * reach the enclosing view.
         */
        final VideoThemeView videoThemeView = VideoThemeView.this;
        List<AdvertSeries> seriesList = new ArrayList<>();

        @Override
        public int getCount() {
            return seriesList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the card itself as the key object, so a page matches its
            // object by identity.
            return view == object;
        }

        /**
         * Because of POSITION_NONE, notifyDataSetChanged destroys every card and builds it again,
         * which reloads each card's image, but no card is ever left showing an old series.
         */
        @Override
        public int getItemPosition(Object object) {
            // The cards are rebuilt whenever a new list is set.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager only asks for positions below getCount, which is the size of this same
            // list.
            AdvertSeries series = seriesList.get(position);
            Context context = container.getContext();
            FrameLayout card = new FrameLayout(context);

            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The image loads asynchronously into the ImageView, and the placeholder shows until
            // it arrives.
            ImageLoader.getInstance().displayImage(series.imgUrl, image, imageOptions);

            TextView name = new TextView(context);
            int padding = ScreenUtils.dpToPx(context, 8.0F);
            name.setPadding(padding, padding, padding, padding);
            name.setSingleLine(true);
            name.setTextColor(Color.WHITE);
            // White text on a translucent black strip stays readable over any image.
            name.setBackgroundColor(0x66000000);
            name.setText(series.name);
            card.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));

            // The position is fixed when the card is made; this holds because every list change
            // rebuilds all the cards.
            card.setOnClickListener(new VideoThemeClickListener(this, card, position));
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the card that instantiateItem added, so removing it undoes that add.
            container.removeView((View) object);
        }
    }
}
