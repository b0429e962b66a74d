/*
 * Screen for writing a new topic in one channel: it checks title and content lengths, keeps up to
 * nine chosen images in a horizontal list, and submits. Two local-broadcast receivers, registered
 * in onCreate, add chosen paths to the adapter's list or remove a position from it, and refresh
 * the count label. Submitting either sends the request at once or first runs ImageCompressTask,
 * which writes shrunken copies to the crop directory off the main thread and then calls
 * sendTopicRequest. TopicCreateCallbackImpl hides the loading layout when the server answers.
 * onDestroy unregisters both receivers and cancels pending work.
 */
package com.gavin.memedia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.memedia.http.api.CreateTopicInterface;
import com.gavin.memedia.http.download.DownloadPaths;
import com.gavin.memedia.http.model.request.HttpCreateTopicRequest;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.ui.LoadingLayout;
import com.gavin.memedia.util.AdStatistics;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.FileUtils;
import com.gavin.memedia.util.ImageUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class CreateTopicFragment extends BaseFragment {

	/**
	 * Inclusive bounds in UTF-16 chars of the input text, checked in this order by submitTopic.
	 */
	private static final int MIN_TITLE_LENGTH = 5;
	private static final int MAX_TITLE_LENGTH = 30;
	private static final int MIN_CONTENT_LENGTH = 20;
	private static final int MAX_CONTENT_LENGTH = 3000;

	public static final String EXTRA_CHANNEL_ID = "topic_channel_id";
	public static final String EXTRA_CHANNEL_NAME = "topic_channel_name";
	public static final String ACTION_CREATE_TOPIC_REMOVED_IMAGES = "create_topic_removed_images";
	public static final String EXTRA_REMOVED_IMAGE_POSITION = "removed_images_extra_key";

	private long channelId;
	private String channelName;
	/**
	 * Label refreshed by updateImageCount whenever the receivers change the selection.
	 */
	private TextView imageCountView;

	private EditText titleInput;
	EditText contentInput;
	/**
	 * Built in onCreateView; its list is the single source of selected paths, shared with the
	 * receivers, listeners and submit.
	 */
	private TopicImageAdapter imageAdapter;
	/**
	 * Built lazily on the first send and reused afterwards; onDestroy cancels its task.
	 */
	private CreateTopicInterface topicCreator;
	private RemovedImageReceiver removedImageReceiver;
	private ImageChooseReceiver imageChooseReceiver;

	LoadingLayout loadingLayout;

	/**
	 * Set only when images must be compressed; onDestroy cancels it and clears it.
	 */
	private ImageCompressTask uploadTask;

	/**
	 * Appends the chooser's paths to the current selection rather than replacing it, so repeated
	 * choices accumulate. A path picked twice is stored twice. A missing bundle, or a null or
	 * empty list, changes nothing.
	 */
	public class ImageChooseReceiver extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("extra_image_choose_data");
			if (bundle != null) {
				ArrayList<String> images = bundle.getStringArrayList("extra_image_choose_selected_images");
				Logger.debug("selected images: " + images);
				if (images != null && !images.isEmpty()) {
					imageAdapter.getSelectedImages().addAll(images);
					imageAdapter.notifyDataSetChanged();
					updateImageCount(imageAdapter.getSelectedImages().size());
				}
			}
		}

	}

	public class RemovedImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default for a missing extra, so an intent without a position is ignored.
			int index = intent.getIntExtra(EXTRA_REMOVED_IMAGE_POSITION, -1);
			if (index != -1) {
				Logger.debug("removed position: " + index);
				imageAdapter.removeImage(index);
				updateImageCount(imageAdapter.getSelectedImages().size());
			}
		}
	}

	@Override
	public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, channelId stays 0 and channelName stays null.
		if (bundle != null) {
			this.channelId = bundle.getLong(EXTRA_CHANNEL_ID);
			this.channelName = bundle.getString(EXTRA_CHANNEL_NAME);
			Logger.debug("create topic for channel: id-" + channelId + ",name-" + channelName);
		}
		// createImageDir empties the topic crop directory, so no compressed files from an earlier
		// screen remain.
		createImageDir();
		removedImageReceiver = new RemovedImageReceiver();
		// Registered here and unregistered in onDestroy, so the receivers live for the fragment's
		// whole lifetime, not only its view's.
		LocalBroadcastManager.getInstance(context).registerReceiver(removedImageReceiver, new IntentFilter(ACTION_CREATE_TOPIC_REMOVED_IMAGES));
		imageChooseReceiver = new ImageChooseReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(imageChooseReceiver, new IntentFilter("action_image_chooser_selected_images"));
	}

	/**
	 * Puts the channel in the fragment arguments, so onCreate can read it back when the system
	 * recreates the fragment.
	 */
	public static CreateTopicFragment newInstance(long channelId, String channelName) {
		CreateTopicFragment fragment = new CreateTopicFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(EXTRA_CHANNEL_ID, channelId);
		bundle.putString(EXTRA_CHANNEL_NAME, channelName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public @android.support.annotation.Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_topic, null);
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		// Horizontal list: the selected images, followed by an add tile while fewer than nine are
		// selected.
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		imageAdapter = new TopicImageAdapter(context);
		recyclerView.setAdapter(imageAdapter);

		// update channel name
		TextView channelNameView = (TextView) view.findViewById(R.id.channel_name);
		channelNameView.setText(String.format("发布频道: %s", channelName));
		imageCountView = (TextView) view.findViewById(R.id.images_count);

		// add submit button's click listener
		View submitButton = view.findViewById(R.id.create_topic_button);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		titleInput = (EditText) view.findViewById(R.id.topic_title);
		contentInput = (EditText) view.findViewById(R.id.topic_content);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receivers registered in onCreate, so later broadcasts cannot reach this
		// destroyed fragment.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(removedImageReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(imageChooseReceiver);
		if (uploadTask != null) {
			// cancel(true) makes compressImages return null at its next per-image check. AsyncTask
			// then calls onCancelled instead of onPostExecute, so no request is sent.
			uploadTask.cancel(true);
			uploadTask = null;
		}
		if (topicCreator != null) {
			topicCreator.cancelTask();
		}
	}

	@SuppressLint("DefaultLocale")
	private void updateImageCount(int count) {
		imageCountView.setText(String.format("话题图片: (%d/9)", count));
	}

	private void createImageDir() {
		FileUtils.clearDirectory(DownloadPaths.getTopicCropDir(context));
	}

	@SuppressLint("DefaultLocale")
	final void submitTopic() {
		if (TextUtils.isEmpty(titleInput.getText())) {
			ToastUtils.showShortToast(context, "请输入话题名称");
			return;
		}
		if (titleInput.getText().toString().length() < MIN_TITLE_LENGTH) {
			ToastUtils.showShortToast(context, String.format("话题名称最少%d个字符哦~", MIN_TITLE_LENGTH));
			return;
		}
		if (titleInput.getText().toString().length() > MAX_TITLE_LENGTH) {
			ToastUtils.showShortToast(context, String.format("话题名称最多%d个字符哦~", MAX_TITLE_LENGTH));
			return;
		}
		if (TextUtils.isEmpty(contentInput.getText())) {
			ToastUtils.showShortToast(context, "请输入话题内容");
			return;
		}
		if (contentInput.getText().toString().length() < MIN_CONTENT_LENGTH) {
			ToastUtils.showShortToast(context, String.format("话题内容最少%d个字符哦~", MIN_CONTENT_LENGTH));
			return;
		}
		if (contentInput.getText().toString().length() > MAX_CONTENT_LENGTH) {
			ToastUtils.showShortToast(context, String.format("话题内容最多%d个字符哦~", MAX_CONTENT_LENGTH));
			return;
		}
		// Reported only after all checks pass.
		AdStatistics.reportSendTopicClick(context);
		// if has no images selected,then send create topic request directly.
		if (imageAdapter.getSelectedImages() == null || imageAdapter.getSelectedImages().isEmpty()) {
			sendTopicRequest(null);
		} else {
			// Runs on the main thread; the request is sent later from onPostExecute.
			uploadTask = new ImageCompressTask();
			uploadTask.execute(imageAdapter.getSelectedImages());
		}
	}

	/**
	 * Describes one compressed output file. toString gives "width.height.byteLength.attributes",
	 * for example "480.360.51200.<md5>". These strings are joined with "|" into picAttributes.
	 */
	private static class ImageInfo {
		private static String FORMAT = "%d.%d.%d.%s";
		public int width;
		public int height;
		public File file;
		public String attributes;

		public ImageInfo(int width, int height, File file, String attributes) {
			super();
			this.width = width;
			this.height = height;
			this.file = file;
			this.attributes = attributes;
		}

		@Override
		public String toString() {
			return String.format(FORMAT, width, height, file.length(), attributes);
		}
	}

	/**
	 * onPreExecute shows the loading layout and empties the crop directory on the main thread.
	 * doInBackground compresses each image, and onPostExecute sends the request. When no image
	 * could be compressed the list is null, and the topic is sent without images.
	 */
	private class ImageCompressTask extends AsyncTask<ArrayList<String>, Void, ArrayList<ImageInfo>> {

		/**
		 * Files above 102400 bytes are subsampled toward a 480-pixel side and re-encoded until
		 * they fit.
		 */
		private static final long MAX_IMAGE_BYTES = 100 * 1024;
		private static final int MAX_IMAGE_SIDE = 480;

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<ImageInfo> doInBackground(ArrayList<String>... images) {
			// execute is called with one list, so only images[0] is read.
			return compressImages(images);
		}

		@Override
		protected void onPostExecute(ArrayList<ImageInfo> imamges) {
			startUpload(imamges);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingLayout.show();
			createImageDir();
		}

		@SuppressWarnings("unchecked")
		@SafeVarargs
		protected final ArrayList<ImageInfo> compressImages(ArrayList<String>... images) {
			ArrayList<ImageInfo> sources = new ArrayList<>();
			String source;
			ImageInfo imageInfo;
			// Images that fail are skipped, so the result can be shorter than the input. i + 1
			// gives 1-based indexes for the file names.
			for (int i = 0; i < images[0].size(); i++) {
				if (isCancelled()) {
					// Stops between images when the task is cancelled.
					sources = null;
					return sources;
				}
				source = images[0].get(i);
				imageInfo = compressImage(source, i + 1);
				if (imageInfo != null) {
					sources.add(imageInfo);
				}
			}
			if (!sources.isEmpty()) {
				Logger.debug(TextUtils.join("|", sources));
			} else {
				// null tells sendTopicRequest to send without images.
				sources = null;
			}
			return sources;
		}

		protected void startUpload(ArrayList<ImageInfo> images) {
			Logger.debug("开始上传话题: " + images);
			sendTopicRequest(images);
		}

		/**
		 * The name is a hyphen-free random UUID, then the index, then the source's extension, or
		 * ".jpg" when no dot appears after position 0. For example, index 2 and "/sd/a.png" give
		 * "<32 hex chars>2.png".
		 */
		private String generateFileName(int index, String source) {
			String name = UUID.randomUUID().toString().replace("-", "") + index;
			if (source.lastIndexOf(".") > 0) {
				name += source.substring(source.lastIndexOf("."));
			} else {
				name += ".jpg";
			}
			return name;
		}

		/**
		 * Files up to MAX_IMAGE_BYTES are decoded whole, rotated and saved at quality 70. Larger
		 * files are subsampled, re-encoded as JPEG and rotated. Any exception, a missing file or a
		 * failed save returns null, so the caller skips the image.
		 */
		private ImageInfo compressImage(String source, int index) {
			try {
				File file = new File(source);
				if (file.exists()) {
					long size = file.length();
					BitmapFactory.Options op = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels;
					// calculateInSampleSize needs these.
					op.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(source, op);
					Logger.debug("local image file length: " + size);
					int quality = 100;
					if (size > MAX_IMAGE_BYTES) {

						op.inSampleSize = CommonUtils.calculateInSampleSize(op, MAX_IMAGE_SIDE, MAX_IMAGE_SIDE);
						Logger.debug("first compress with sample size: " + op.inSampleSize);
						// This decode also overwrites outWidth and outHeight with the sampled
						// bitmap's size, which ImageInfo then records.
						op.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory.decodeFile(source, op);
						// compress image to target file length
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						if (baos.toByteArray().length > MAX_IMAGE_BYTES) {
							// Quality drops by 5 per pass. For example, 100 gives 95, then 90,
							// stopping at the first encoding at or under the limit. If quality 0
							// still fails, the next step makes it -5 and the loop breaks, keeping
							// the quality-0 bytes.
							while (baos.toByteArray().length > MAX_IMAGE_BYTES) {
								quality -= 5;
								if (quality >= 0) {
									baos.reset();
									bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
								} else {
									break;
								}
							}
						}
						// The pixels are no longer needed: everything after this uses the encoded
						// bytes in baos.
						bitmap.recycle();

						File out = new File(DownloadPaths.getTopicCropDir(context), generateFileName(index, source));
						// rotate by exif info
						ImageUtils.RotationInfo rotationInfo = ImageUtils.readExifOrientation(source);
						// The compressed bytes are decoded again, then flipped and rotated by the
						// source's EXIF data, so the saved file is upright. It is saved with the
						// quality the loop ended on.
						if (ImageUtils.saveBitmap(
								ImageUtils.resetBitmapFromBytes(baos.toByteArray(), rotationInfo.flipHorizontal, rotationInfo.degrees),
								out.getAbsolutePath(), quality)) {
							// The dimensions come before rotation, and the MD5 is computed over
							// the written output file.
							return new ImageInfo(op.outWidth, op.outHeight, out, CommonUtils.computeMd5(out));
						}
					} else {
						File out = new File(DownloadPaths.getTopicCropDir(context), generateFileName(index, source));
						// rotate by exif info
						ImageUtils.RotationInfo rotationInfo = ImageUtils.readExifOrientation(source);
						if (ImageUtils.saveBitmap(
								ImageUtils.resetBitmap(BitmapFactory.decodeFile(source), rotationInfo.flipHorizontal, rotationInfo.degrees),
								out.getAbsolutePath(), 70)) {
							// Here outWidth and outHeight are still the original file's
							// dimensions, from the bounds-only decode.
							return new ImageInfo(op.outWidth, op.outHeight, out, CommonUtils.computeMd5(out));
						}
					}
				}
			} catch (Exception e) {
				Logger.debug("crop file error with exception: " + e);
			}
			return null;
		}

	}

	/**
	 * Opens the new topic, then finishes the host activity so the form does not stay behind it.
	 */
	void openTopicById(String topicId) {
		Navigator.getNavigator(context).openTopicDetail(context, topicId, true);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	void hideKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Shows the selected images, then an add tile as the last item while fewer than nine are
	 * selected. selectedImages is package-visible and changed directly by the receivers and
	 * listeners.
	 */
	public static class TopicImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		ArrayList<String> selectedImages = new ArrayList<>();
		public enum ItemType {
			ITEM_TYPE_IMAGE, ITEM_TYPE_ADD
		}

		private final LayoutInflater inflater;
		private DisplayImageOptions displayOptions;
		private final static int MAX_IMAGES = 9;

		public TopicImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_small_thumbnail)
					.showImageForEmptyUri(R.drawable.default_small_thumbnail).showImageOnFail(R.drawable.default_small_thumbnail)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		}

		/**
		 * Returns the live list, not a copy; whoever changes it must call notifyDataSetChanged.
		 */
		public ArrayList<String> getSelectedImages() {
			return selectedImages;
		}

		/**
		 * An index outside the list throws from ArrayList.remove. The full refresh rebinds every
		 * tile, so each ImageClickListener gets its new position.
		 */
		public void removeImage(int index) {
			selectedImages.remove(index);
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Both types inflate the same layout; they differ only in how onBindViewHolder fills
			// it.
			if (viewType == ItemType.ITEM_TYPE_IMAGE.ordinal()) {
				return new ImageViewHolder(inflater.inflate(R.layout.create_topic_image_view_item, parent, false));
			} else {
				return new AddImageViewHolder(inflater.inflate(R.layout.create_topic_image_view_item, parent, false));
			}
		}

		@SuppressLint("RecyclerView")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// The add tile gets a fixed drawable and a listener that reads the adapter's current
			// size when clicked. Image tiles capture their bind-time position.
			if (holder instanceof AddImageViewHolder) {
				((AddImageViewHolder) holder).imageView.setImageResource(R.drawable.topic_select_image_button_bg);
				((AddImageViewHolder) holder).imageView.setOnClickListener(new AddImageClickListener(this));
			} else if (holder instanceof ImageViewHolder) {
				// image view
				ImageLoader.getInstance().displayImage(AppUtils.toFileUri(selectedImages.get(position)), ((ImageViewHolder) holder).imageView, displayOptions);
				((ImageViewHolder) holder).imageView.setOnClickListener(new ImageClickListener(this, position));
			}
		}

		@Override
		public int getItemViewType(int position) {
			return position == selectedImages.size() ? ItemType.ITEM_TYPE_ADD.ordinal() : ItemType.ITEM_TYPE_IMAGE.ordinal();
		}

		@Override
		public int getItemCount() {
			return selectedImages.size() != MAX_IMAGES ? selectedImages.size() + 1 : MAX_IMAGES;
		}

		public static class AddImageViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			AddImageViewHolder(View itemView) {
				super(itemView);
				// The item layout's root must be an ImageView for this cast.
				this.imageView = (ImageView) itemView;
			}

		}

		public static class ImageViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			ImageViewHolder(View itemView) {
				super(itemView);
				this.imageView = (ImageView) itemView;
			}
		}
	}

	private void sendTopicRequest(ArrayList<ImageInfo> images) {
		// The callback is attached once, to this fragment, when the creator is first built.
		if (topicCreator == null) {
			topicCreator = new CreateTopicInterface(context);
			topicCreator.setListener(new TopicCreateCallbackImpl(this));
		}
		HttpCreateTopicRequest request = new HttpCreateTopicRequest();
		request.channelId = channelId;
		request.content = contentInput.getText().toString();
		request.title = titleInput.getText().toString();
		// Images are attached only when the list is non-empty. picCnt, picAttributes and
		// imageFiles all follow the same order as the compressed list.
		if (images != null && !images.isEmpty()) {
			request.picCnt = images.size();
			request.picAttributes = TextUtils.join("|", images);
			request.imageFiles = new ArrayList<>();
			for (ImageInfo imageInfo : images) {
				request.imageFiles.add(imageInfo.file);
			}
		}
		topicCreator.submit(request);
		// TopicCreateCallbackImpl hides this on both success and error.
		loadingLayout.show();
	}
}
