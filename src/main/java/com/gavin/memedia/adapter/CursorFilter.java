/*
 * Adapts android.widget.Filter to a cursor source. performFiltering runs the source's query on the
 * filter's worker thread and wraps the cursor with its row count. publishResults then runs on the
 * UI thread and hands any new cursor to the source's changeCursor. String conversion is also
 * delegated to the source.
 */
package com.gavin.memedia.adapter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter that delegates querying, string conversion and cursor swapping
 * to a {@link CursorFilterSource}.
 */
class CursorFilter extends Filter {
    CursorFilterSource source;

	
    CursorFilter(CursorFilterSource source) {
        this.source = source;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return source.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = source.runQuery(constraint);
        FilterResults results = new FilterResults();

        // A null query result gives a count of 0 and null values, which publishResults ignores, so
        // the current cursor stays in place.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = source.getCursor();

        // A result that is the current cursor is skipped. This happens when CursorRecyclerAdapter
        // has no query provider, because runQuery then returns the current cursor.
        if (results.values != null && results.values != oldCursor) {
            source.changeCursor((Cursor) results.values);
        }
    }

    /**
     * Implemented by CursorRecyclerAdapter, whose changeCursor swaps in the new cursor, notifies
     * observers and closes the previous cursor.
     */
    interface CursorFilterSource {
    	Cursor runQuery(CharSequence constraint);
    	
    	CharSequence convertToString(Cursor cursor);
    	
    	Cursor getCursor();
    	
    	void changeCursor(Cursor cursor);
    }
}
