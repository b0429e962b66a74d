/*
 * Lets the user pick device images from a three-column grid, either several at once or one to
 * crop. An AsyncTask queries MediaStore for existing JPEG and PNG files, newest first, and its
 * onPostExecute builds the adapter; until then the adapter field is null, so the count label and
 * send step check for it. In multi mode taps toggle paths up to a limit and AdapterSelectListener
 * refreshes the count; confirm broadcasts the list locally and finishes the activity. In single
 * mode a tap opens cropping, and the crop broadcast caught by cropListener finishes the activity.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageChooserFragment extends BaseFragment {
    /**
     * Null until the load task delivers a non-empty image list.
     */
    private ImageChooserAdapter adapter;

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private TextView selectCountView;

    private LoadImagesTask loadTask;
    /**
     * Upper bound on selections; forced to 1 in single mode.
     */
    private int maxSelected;
    private int mode = ImageChooserFragment.MODE_MULTI;

    /**
     * Registered as a local broadcast receiver for the crop result filter in onCreate and
     * unregistered in onDestroy, so it listens for the fragment's whole life.
     */
    private CropAvatarActivity.CropResultListener cropListener = new ChooserCropCallback(this);

    private static final int COLUMN_COUNT = 3;
    private static final int DEFAULT_MAX_SELECTED = 9;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    public static final String EXTRA_MODE_KEY = "extra_mode_key";
    public static final String EXTRA_MAX_SELECTED_KEY = "extra_max_selected_key";

    public static final String ACTION_SELECTED_IMAGES = "action_image_chooser_selected_images";
    public static final String EXTRA_IMAGE_CHOOSE_DATA = "extra_image_choose_data";

    public static final String EXTRA_SELECTED_IMAGES = "extra_image_choose_selected_images";

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(cropListener, CropAvatarActivity.createIntentFilter());

        // Without arguments the fields keep their initial values; with them, mode defaults to
        // multi and the limit to 9.
        if (getArguments() != null) {
            mode = getArguments().getInt(EXTRA_MODE_KEY, MODE_MULTI);
            maxSelected = getArguments().getInt(EXTRA_MAX_SELECTED_KEY, DEFAULT_MAX_SELECTED);
            // Single mode overrides any passed limit, e.g. newInstance(MODE_SINGLE, 9) still
            // yields 1.
            if (mode == MODE_SINGLE) {
                maxSelected = 1;
            }
            Logger.debug("image choose mode: " + mode);

        }
    }

    /**
     * Both values go into the arguments bundle that onCreate reads back, so they survive fragment
     * re-creation.
     */
    public static ImageChooserFragment newInstance(int mode, int maxSelected) {
        ImageChooserFragment fragment = new ImageChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MODE_KEY, mode);
        bundle.putInt(EXTRA_MAX_SELECTED_KEY, maxSelected);
        fragment.setArguments(bundle);
        return fragment;
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_chooser, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.image_chooser_recycler_view);
        recyclerView.setHasFixedSize(true);
        // COLUMN_COUNT is also passed to the adapter to size each cell, keeping grid columns and
        // cell widths in step.
        android.support.v7.widget.GridLayoutManager layoutManager = new android.support.v7.widget.GridLayoutManager(context, COLUMN_COUNT);
        recyclerView.setLayoutManager(layoutManager);

        view.findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(this));

        selectCountView = (TextView) view.findViewById(R.id.select_count);
        // No adapter exists yet, so this shows 0.
        updateSelectCount();

        // Images load only if external storage is readable; otherwise a toast appears, the grid
        // stays empty and there is no task to cancel.
        if (CommonUtils.isExternalStorageReadable()) {
            loadTask = new LoadImagesTask();
            loadTask.execute();
        } else {
            ToastUtils.showShortToast(context, "外部存储不可用...");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background query; a cancelled task runs onCancelled
        // instead of onPostExecute, so no adapter is set after destruction.
        if (loadTask != null) {
            boolean result = loadTask.cancel(true);
            Logger.debug("cancel load image task result: " + result);
            loadTask = null;
        }
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(cropListener);
    }

    /**
     * Package-private for AdapterSelectListener; the selected list stays null until the first
     * pick, which counts as 0.
     */
    final void updateSelectCount() {
        int count = 0;
        if (adapter != null && adapter.getSelectedImages() != null) {
            count = adapter.getSelectedImages().size();
        }

        selectCountView.setText(String.format(Locale.CHINA, "%d", count));
    }

    /**
     * Sends nothing without an adapter or a selection; otherwise the path list goes in a Bundle
     * stored under EXTRA_IMAGE_CHOOSE_DATA, so receivers read that Bundle and then
     * EXTRA_SELECTED_IMAGES.
     */
    final void sendSelectedImages() {
        if (adapter != null) {
            if (adapter.getSelectedImages() != null && !adapter.getSelectedImages().isEmpty()) {
                Intent intent = new Intent(ACTION_SELECTED_IMAGES);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(EXTRA_SELECTED_IMAGES, adapter.getSelectedImages());
                intent.putExtra(EXTRA_IMAGE_CHOOSE_DATA, bundle);
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Binds image paths to square grid cells and holds the selection state, which
     * ItemClickListener edits directly through the package-private fields.
     */
    static class ImageChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private RecyclerView.LayoutParams itemSize;
        private DisplayImageOptions displayOptions;

        List<String> images;
        /**
         * Created by ItemClickListener on the first selection, so null means nothing was ever
         * selected.
         */
        ArrayList<String> selectedImages;
        SelectListener selectListener;

        int maxSelected;
        int mode = MODE_MULTI;

        public ImageChooserAdapter(Context context, List<String> images, int column, int maxSelected, int mode) {
            this.mode = mode;

            inflater = LayoutInflater.from(context);
            int width = ScreenUtils.getScreenWidth(context);
            // Cells are square, sized by integer division of the screen width: a 1080 px screen
            // with 3 columns gives 360 x 360. One LayoutParams object is shared by every cell.
            this.itemSize = new RecyclerView.LayoutParams(width / column, width / column);

            this.images = images;
            this.maxSelected = maxSelected;
            // One placeholder for loading, empty URI and failure; caches in memory and on disk,
            // follows EXIF orientation and decodes as RGB_565, 2 bytes per pixel instead of 4.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_small_thumbnail)
                    .showImageForEmptyUri(R.drawable.default_small_thumbnail)
                    .showImageOnFail(R.drawable.default_small_thumbnail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }

        /**
         * Private, yet the fragment's load task can call it because both are nested in the same
         * top-level class.
         */
        private void setSelectListener(SelectListener listener) {
            this.selectListener = listener;
        }

        public interface SelectListener {
            public void onSelectChanged();
        }

        public ArrayList<String> getSelectedImages() {
            return selectedImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.topic_image_choose_item_image, parent, false);
            return new ImageViewHolder(view, itemSize);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,  @SuppressLint({"RecyclerView"}) final int position) {
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // In multi mode the select button's enabled state shows whether this path is picked;
            // single mode hides the button.
            if (mode == MODE_MULTI) {
                viewHolder.selectButton.setEnabled(isSelected(images.get(position)));
            } else {
                viewHolder.selectButton.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(AppUtils.toFileUri(images.get(position)), viewHolder.imageView, displayOptions);

            // A new listener per bind captures this position; the notifyItemChanged after each
            // toggle rebinds the cell and refreshes its select button.
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        /**
         * Linear search over at most maxSelected paths.
         */
        private boolean isSelected(String image) {
            return selectedImages != null && selectedImages.contains(image);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        private static class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private View selectButton;

            public ImageViewHolder(View itemView, RecyclerView.LayoutParams size) {
                super(itemView);
                itemView.setLayoutParams(size);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                selectButton = itemView.findViewById(R.id.select_image_button);
            }
        }
    }

    /**
     * Inner class, so it reads the fragment's view fields and sets the adapter field directly;
     * fragment exposes the outer instance to AdapterSelectListener.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, List<String>> {
        final ImageChooserFragment fragment = ImageChooserFragment.this;

        private LoadImagesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query starts.
            loadingView.show();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // Matches either MIME type; rows come newest modification first.
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?";
            String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
            Cursor cursor = resolver.query(contentUri, null, selection, selectionArgs, sortOrder);
            // Stays null if the query returns no cursor; an empty list means no rows or none with
            // an existing file.
            List<String> images = null;
            if (cursor != null) {
                images = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Rows whose DATA path is empty or whose file is no longer on disk are
                    // skipped.
                    if (!TextUtils.isEmpty(imagePath)) {
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            images.add(imagePath);
                        }
                    }
                }
                cursor.close();
            }
            return images;
        }

        @Override
        protected void onPostExecute(List<String> images) {
            super.onPostExecute(images);
            // Null and empty both end in a toast with no adapter, so the count stays 0 and confirm
            // sends nothing.
            if (images != null && !images.isEmpty()) {
                adapter = new ImageChooserAdapter(context, images, COLUMN_COUNT, maxSelected, mode);
                adapter.setSelectListener(new AdapterSelectListener(this));
                recyclerView.setAdapter(adapter);
            } else {
                ToastUtils.showShortToast(context, "没有找到图片文件");
            }
            // Hidden in both branches.
            loadingView.hide();
        }
    }
}
