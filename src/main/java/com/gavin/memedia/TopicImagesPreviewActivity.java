/*
 * Pages full-screen through topic images whose list and start position arrive in
 * ImagePreviewParams. The delete button removes the current URL from the list shared with the
 * adapter, broadcasts its index locally and then either rebuilds the pages or finishes once the
 * list is empty. The adapter makes the pager drop every page on change and moves its item ids, so
 * fragments cached under old ids are not reused. The counter shows the one-based current page over
 * the total.
 */
package com.gavin.memedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.params.ImagePreviewParams;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class TopicImagesPreviewActivity extends TrackedActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;

    /**
     * The same list object the adapter holds, so a removal here changes what the adapter counts
     * and shows.
     */
    private ArrayList<String> imageUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePreviewParams params = (ImagePreviewParams) getIntent()
                .getSerializableExtra("topic_images_preview_extra");
        imageUrls = params.getImages();
        int selectedPosition = params.getPosition();
        Logger.debug("topic images preview : images-" + imageUrls + ";selectedPosition-"
                        + selectedPosition);
        setContentView(R.layout.activity_topic_images_preview);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager = (ViewPager) findViewById(R.id.images_pager);
        viewPager.setOnPageChangeListener(new PagePreviewChangeListener(this));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedPosition);
        updateCounter();
        findViewById(R.id.delete_button).setOnClickListener(this);
    }

    /**
     * Example: the first of three images shows "1/3".
     */
    final void updateCounter() {
        TextView counter = (TextView) findViewById(R.id.count);
        counter.setText(String.format("%d/%d", viewPager.getCurrentItem() + 1, imageUrls.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button:
                // The index is taken before removal. Listeners receive the position the image had
                // in the list before the delete.
                int removedIndex = this.viewPager.getCurrentItem();
                this.imageUrls.remove(removedIndex);
                this.broadcastImageRemoved(removedIndex);
                // The broadcast is sent even when the last image goes; then the screen just
                // finishes without touching the pager.
                if (imageUrls.size() > 0) {
                    this.pagerAdapter.offsetItemIds(removedIndex);
                    this.pagerAdapter.notifyDataSetChanged();
                    this.updateCounter();
                } else {
                    this.finish();
                }
                break;
        }
    }

    private void broadcastImageRemoved(int index) {
        Intent data = new Intent("create_topic_removed_images");
        data.putExtra("removed_images_extra_key", index);
        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
    }

    /**
     * getItemPosition and getItemId work together. Returning POSITION_NONE (-2) makes the pager
     * remove every page on notifyDataSetChanged. The moved ids then make FragmentPagerAdapter call
     * getItem for fresh fragments instead of finding old ones by id.
     */
    private static class ImagePagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> imageUrls;

        private long itemIdOffset = 0L;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(imageUrls.get(position));
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public long getItemId(int position) {
            return this.itemIdOffset + position;
        }

        /**
         * Called after the removal, so getCount is already the new size. Example: with three
         * images and index 1 deleted, the count is 2 and the offset grows from 0 to 3. Ids change
         * from 0, 1, 2 to 3, 4.
         */
        public void offsetItemIds(int index) {
            this.itemIdOffset += (getCount() + index);
        }
    }

    public static class ImageFragment extends Fragment {

        private static final String IMAGE_KEY_ARG = "image_key";

        private String imageUrl;

        private DisplayImageOptions displayOptions;

        /**
         * The URL travels in the arguments bundle, which the framework restores when it recreates
         * the fragment.
         */
        public static ImageFragment newInstance(final String imageUrl) {
            final ImageFragment f = new ImageFragment();
            final Bundle args = new Bundle();
            args.putString(IMAGE_KEY_ARG, imageUrl);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                imageUrl = getArguments().getString(IMAGE_KEY_ARG);
            }
            // One placeholder drawable covers loading, empty URI and failure. Images are cached in
            // memory and on disk and are rotated by their EXIF data.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_big_thumbnail)
                    .showImageForEmptyUri(R.drawable.default_big_thumbnail)
                    .showImageOnFail(R.drawable.default_big_thumbnail)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.topic_image_item, container, false);
            ImageView imgDisplay = (ImageView) root.findViewById(R.id.topic_item_image);
            imgDisplay.setOnClickListener(new FinishClickListener(this));
            imgDisplay.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The stored URL goes through AppUtils.toFileUri before loading. A missing argument
            // leaves imageUrl null.
            ImageLoader.getInstance().displayImage(AppUtils.toFileUri(imageUrl),
                    imgDisplay, displayOptions);
            return root;
        }
    }

}
