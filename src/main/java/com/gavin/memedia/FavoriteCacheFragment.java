/*
 * Reuses FavoriteFragment's loader and list handling and only swaps the cursor selection, so
 * packaged default favorites are left out and a row stays while either download status differs
 * from 1.
 */
package com.gavin.memedia;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/**
 * The favorites' download screen: the favorites list limited to the rows whose video or H5
 * download has not finished (status other than 1). Retry, cancel and edit work as in
 * FavoriteFragment; a row leaves the list when its download completes.
 */
public class FavoriteCacheFragment extends FavoriteFragment {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = (CursorLoader) super.onCreateLoader(id, args);
        // This replaces whatever selection the parent loader had rather than adding to it.
        loader.setSelection("isDefault=0 and (status<>1 or h5DownloadStatus<>1)");
        return loader;
    }
}
