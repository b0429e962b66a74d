/*
 * Shows the user's saved favorites from a content provider in a recycler list with a header row,
 * and lets the user open, download or edit them. Once the activity is created and the favorites
 * database exists, a cursor loader queries the provider and onLoadFinished hands the cursor to the
 * adapter, toggling the empty view and header. Item taps branch on each favorite's download state:
 * start the download service after a network check, warn, drop the row when its file is gone, or
 * open the item in FavoriteItemActivity. A long press or header click enters edit mode; the action
 * button leaves it.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gavin.memedia.adapter.FavoriteAdapter;
import com.gavin.memedia.db.FavoriteDbContract.FavoriteColumns;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.model.Favorite;
import com.gavin.memedia.params.H5Extra;
import com.gavin.memedia.service.FavoriteDownloadService;
import com.gavin.memedia.ui.FavoriteItemDecoration;
import com.gavin.memedia.ui.FavoriteLayoutManager;
import com.gavin.memedia.ui.FavoriteRecyclerView;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.checkin.AlertDialogBuilder;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ScreenUtils;
import com.gavin.memedia.util.ToastUtils;
import com.gavin.memedia.util.log.Logger;

import java.io.File;

public class FavoriteFragment extends BaseFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>,
        FavoriteAdapter.OnItemActionListener, FavoriteRecyclerView.OnHeaderClickListener {

    private static final String TAG = FavoriteFragment.class.getSimpleName();

    private static final int LOADER_ID = 0;

    private View emptyView;
    private FavoriteAdapter adapter;

    private FavoriteLayoutManager layoutManager;
    private FavoriteRecyclerView recyclerView;

    private LoadingView loadingView;

    /**
     * Set in onAttach and cleared in onDetach; most callbacks below use it as their Context, so
     * they must run while the fragment is attached.
     */
    private Context attachedContext;

    /**
     * Starts as 48 in dp units and is replaced by its pixel value in onCreate, which runs after
     * onAttach has set the context.
     */
    private int thumbSize = 48;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbSize = ScreenUtils.dpToPx(attachedContext, thumbSize);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.attachedContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view does not get layout params from the container.
        View v = LayoutInflater.from(attachedContext).inflate(R.layout.fav_fragment_list, null);
        loadingView = (LoadingView) v.findViewById(R.id.loading_view);
        recyclerView = (FavoriteRecyclerView) v.findViewById(R.id.fav_recyclerview);

        layoutManager = new FavoriteLayoutManager(attachedContext);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FavoriteItemDecoration(attachedContext));
        // No item animator, so the full rebinds done when edit mode toggles redraw at once without
        // change animations.
        recyclerView.setItemAnimator(null);

        emptyView = v.findViewById(R.id.fav_empty_view);
        // The action button reads cancel and stays hidden until edit mode starts; onActionClick
        // then leaves edit mode.
        setActionText(R.string.cancel);
        setActionVisibility(View.GONE);

        return v;
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.debug(TAG, "onActivityCreated");

        // The adapter starts with no cursor; rows appear only after onLoadFinished swaps one in.
        adapter = new FavoriteAdapter(attachedContext, null);
        adapter.setOnItemActionListener(this);
        recyclerView.setOnHeaderClickListener(this);
        recyclerView.setAdapter(adapter);

        // Without the database the loader never starts, so the loading view is never shown and the
        // list stays empty.
        if (FavoriteColumns.isDatabaseExists()) {
            getLoaderManager().initLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, "onDetach");
        this.attachedContext = null;
    }

    /**
     * False before onActivityCreated creates the adapter and after onDestroy clears it.
     */
    public boolean isEditMode() {
        return adapter != null ? adapter.isEditMode() : false;
    }

    /**
     * Undoes enterEditMode: clears the flag, rebinds all rows, re-enables the header and calls
     * setDoUnTouchEvent(false); the action button is hidden even when there is no adapter.
     */
    public void exitEditMode() {
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();

            recyclerView.setHeaderEnable(true);
            recyclerView.setDoUnTouchEvent(false);
        }
        setActionVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on position 0 while a header exists is ignored here; the header has its own click
        // listener.
        if (!adapter.hasHeader() || position != 0) {

            // 处理下点击的位置在不同adapter中的不同含义
            position = position - adapter.getHeaderCount();
            // With one header row, tapping list position 3 reads favorite index 2.
            Favorite favorite = adapter.getFavorite(position);

            Logger.debug("favorite.status=" + favorite.status);
            // The branches run in order and each tests either field, so the first match wins:
            // status 0 with h5DownloadStatus 2 takes this branch, not the download one.
            if (favorite.status == 2 || favorite.h5DownloadStatus == 2) {
                ToastUtils.showShortToast(attachedContext, "视频正在缓存");
            } else if (favorite.status == 0 || favorite.h5DownloadStatus == 0) {
                // 如果状态是未开始下载，则开始下载
                if (!CommonUtils.isNetworkConnected(attachedContext)) {
                    // No network at all: only a toast, nothing starts.
                    ToastUtils.showShortToast(attachedContext, R.string.online_video_no_network);
                } else if (!CommonUtils.isWifiConnected(attachedContext)) {
                    // On a connection other than Wi-Fi the user must confirm in a dialog before
                    // the download service starts.
                    showNetworkNoticeDialog();
                } else {
                    startDownloadService();
                }
            } else if (favorite.status == 3 || favorite.h5DownloadStatus == 3) {
            } else if (!new File(favorite.path).exists()) {
                // Reached only when neither field is 0, 2 or 3, since state 3 leaves the tap with
                // no effect; the file is missing, so the row is deleted from the provider.
                ToastUtils.showShortToast(attachedContext, R.string.favorite_has_deleted);
                // The numeric key is concatenated into the where clause, e.g. advertKey 57 gives
                // "advertKey = 57".
                String where = "advertKey = " + favorite.advertKey;
                attachedContext.getContentResolver().delete(FavoriteColumns.CONTENT_URI, where, null);
            } else {
                int mode;
                // A nonzero deliveryKey takes priority: deliveryKey 0 with advertKey 57 gives mode
                // 57, while deliveryKey 12 gives 12.
                if (favorite.deliveryKey == 0) {
                    mode = favorite.advertKey;
                } else {
                    mode = favorite.deliveryKey;
                }
                int[] loc = new int[2];
                // The tapped row's on-screen y coordinate is passed to the next activity in
                // h5Extra.orientation.
                view.getLocationOnScreen(loc);
                H5Extra h5Extra = new H5Extra();
                h5Extra.orientation = loc[1];
                h5Extra.mode = mode;

                Intent intent = new Intent();
                intent.setClass(attachedContext, FavoriteItemActivity.class);
                intent.putExtra("H5_Activity", h5Extra);
                // Request code 0; a RESULT_OK reply makes onActivityResult restart the loader.
                startActivityForResult(intent, 0);

                // Zero resources turn off the activity switch animation.
                getActivity().overridePendingTransition(0, 0);

                // report
                UserActionReporter.getInstance(attachedContext).reportEvent20000318(mode);
                // The new flag is cleared in memory and persisted through updateNewFlag once, so
                // later taps skip the write.
                if (favorite.isNew) {
                    favorite.isNew = false;
                    favorite.updateNewFlag(attachedContext);
                }

            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        enterEditMode();
    }

    /**
     * The dialog can't be dismissed by back or an outside touch; OK starts the download through
     * ConfirmDialogListener and Cancel has no listener.
     */
    private void showNetworkNoticeDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(attachedContext);
        builder.setTitleRes(R.string.online_video_network_notice_title);
        builder.setMessageRes(R.string.online_video_download_network_notice_text);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);

        builder.setLeftButtonRes(R.string.ok, new ConfirmDialogListener(this));
        builder.setRightButtonRes(R.string.cancel, (AlertDialogBuilder.ButtonListener) null);
        DialogUtils.showIfActive(builder, attachedContext);
    }

    /**
     * Package-private so ConfirmDialogListener can call it; the intent names only the service and
     * carries no extras.
     */
    final void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(attachedContext, FavoriteDownloadService.class);
        attachedContext.startService(intent);
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Called when the loader is first created, so the loading view shows until onLoadFinished
        // hides it.
        loadingView.show();
        Uri baseUri = FavoriteColumns.CONTENT_URI;
        // Only rows with isDefault=0, newest _id first.
        return new android.support.v4.content.CursorLoader(attachedContext, baseUri,
                FavoriteColumns.PROJECTION, "isDefault=0", null,
                "_id desc");
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        loadingView.hide();

        // A null or zero-row result shows the empty view and removes the header row.
        if (data == null || data.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);

            adapter.setHeaderView((View)null);
            if (adapter.isEditMode()) {
                // 如果删完了数据库中所有的内容，则将adapter恢复为正常状态
                adapter.setEditMode(false);

            }
        } else {
            emptyView.setVisibility(View.GONE);
            // With data, the header view held by the recycler view is handed back to the adapter.
            adapter.setHeaderView(recyclerView.getHeaderView());
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list as loaded.
        if (resultCode == Activity.RESULT_OK) {
            // 恢复视频退回到收藏页面时，需要刷新数据
            if (FavoriteColumns.isDatabaseExists()) {
                getLoaderManager().restartLoader(LOADER_ID, null, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // Nulling the adapter after closing its cursor makes isEditMode return false and
        // exitEditMode skip the adapter from then on.
        if (adapter != null) {
            adapter.closeCursor();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHeaderClick() {
        enterEditMode();
    }

    /**
     * Shared by long press and header click: turns on edit mode, disables the header, rebinds
     * every row, scrolls, then calls setDoUnTouchEvent(true), which exitEditMode reverts.
     */
    private void enterEditMode() {
        adapter.setEditMode(true);

        recyclerView.setHeaderEnable(false);
        adapter.notifyDataSetChanged();
        // 进入编辑模式时，需要将第一条数据移动到刚好在toolbar的底部
        View view = recyclerView.getChildAt(1);
        // Child 1 is the second attached row; scrolling by its top offset puts it at the list's
        // top edge, e.g. a top of 120 px scrolls 120 px. With fewer than two rows attached nothing
        // scrolls.
        if (view != null) {
            recyclerView.scrollBy(0, view.getTop());
        }
        recyclerView.setDoUnTouchEvent(true);

        setActionVisibility(View.VISIBLE);
    }

    @Override
    public void onActionClick() {
        exitEditMode();
    }
}
