package com.gavin.memedia.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * RecyclerView adapter backed by a Cursor, with an optional header row
 * enabled through {@link #hasHeader()}.
 *
 * @param <VH>
 */

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> implements Filterable, CursorFilter.CursorFilterSource {

    /**
     * dataValid is false when there is no cursor or after the cursor is invalidated. getItemCount
     * then returns 0, and onBindViewHolder throws for non-header rows.
     */
    protected boolean dataValid;
    protected int rowIdColumn;
    protected Cursor cursor;
    protected Context context;
    protected CursorContentObserver changeObserver;
    protected DataSetObserver dataSetObserver;
    protected FilterQueryProvider filterQueryProvider;
    protected CursorFilter cursorFilter;
    public static final int FLAG_AUTO_REQUERY = 0x2;

    public CursorRecyclerAdapter(Context context, Cursor cursor, int flags) {
        init(context, cursor, flags);
    }

    void init(Context context, Cursor cursor, int flags) {
        boolean cursorPresent = cursor != null;
        this.cursor = cursor;
        this.dataValid = cursorPresent;
        this.context = context;
        // The cursor must have an _id column; getColumnIndexOrThrow fails otherwise. Stable item
        // ids are read from it.
        this.rowIdColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;

        if ((flags & FLAG_AUTO_REQUERY) == FLAG_AUTO_REQUERY) {
            this.changeObserver = new CursorContentObserver();
            this.dataSetObserver = new CursorDataSetObserver();
        } else {
            this.changeObserver = null;
            this.dataSetObserver = null;
        }

        if (cursorPresent) {
            if (this.changeObserver != null)
                cursor.registerContentObserver(this.changeObserver);
            if (this.dataSetObserver != null)
                cursor.registerDataSetObserver(this.dataSetObserver);
        }

        // Ids come from the _id column, and the header row gets id 0.
        setHasStableIds(true);
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (dataValid && cursor != null) {
        	// With a header the count is one more than the rows: 5 rows give 6 items. A missing or
        	// invalid cursor gives 0, even with a header.
        	size = hasHeader() ? cursor.getCount() + 1 : cursor.getCount();
        }
        return size;
    }

    @Override
    public long getItemId(int position) {
    	boolean header = hasHeader() && (position == 0);
    	// With a header, adapter position 3 reads cursor row 2.
    	int offset = hasHeader() ? position - 1 : position;
    	long id = 0;
        if( !header && dataValid && cursor != null) {
            if (cursor.moveToPosition(offset)) {
                id = cursor.getLong(rowIdColumn);
            }
        }
        return id;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    	if (hasHeader() && position == 0) {
    		// The header is bound with a null cursor, so bindItem must handle null.
    		bindItem(holder, null);
    	} else {
    		
        /**
         * The header row has no cursor row, so the cursor is moved to the
         * position without the header before binding.
		 */
    		
    		if (!dataValid) {
    			throw new IllegalStateException("this should only be called when the cursor is valid");
    		}
    		int offset = hasHeader() ? position - 1 : position;
    		if (!cursor.moveToPosition(offset)) {
    			throw new IllegalStateException("couldn't move cursor to position " + position);
    		}
    		bindItem(holder, cursor);
    	}
    }
    
    public boolean hasHeader() {
    	return false;
    }
    
    public int getHeaderCount() {
    	return 0;
    }

	/**
	 * Change the underlying cursor to a new cursor, and notifies any
	 * attached data observers of the change. If the given cursor is the same as
	 * the current cursor, nothing happens. If there is an existing cursor, it is
	 * closed.
	 *
	 * @param cursor the new cursor to use.
	 */
    @Override
    public void changeCursor(Cursor cursor) {
        // The old cursor is only returned, and so closed, when it was replaced. Passing the
        // current cursor back closes nothing.
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

	/**
	 * Swap in a new Cursor, returning the old Cursor.
	 * Unlike changeCursor(Cursor), the returned old Cursor is <em>not</em>
	 * closed, but rather returned to the caller to deal with.
	 *
	 * @param newCursor The new cursor to be used.
	 * @return Returns the previously set Cursor, or null if there was not one.
	 * If the given new Cursor is the same instance is the previously set
	 * Cursor, null is also returned.
	 */
    public Cursor swapCursor(Cursor newCursor) {
    	Cursor oldCursor = null;

    	if (newCursor != cursor) {
    		oldCursor = cursor;
        	if (oldCursor != null) {
        		if (changeObserver != null) {
        			// Observers move from the old cursor to the new one, so the old cursor no
        			// longer refreshes this adapter.
        			oldCursor.unregisterContentObserver(changeObserver);
        		}
        		if (dataSetObserver != null) {
        			oldCursor.unregisterDataSetObserver(dataSetObserver);
        		}
        	}
        	cursor = newCursor;
        	if (newCursor != null) {
        		if (changeObserver != null) {
        			newCursor.registerContentObserver(changeObserver);
        		}
        		if (dataSetObserver != null) {
        			newCursor.registerDataSetObserver(dataSetObserver);
        		}
        		// The new cursor must also have an _id column.
        		rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
        		dataValid = true;
        		notifyDataSetChanged();
        	} else {
        		rowIdColumn = -1;
        		dataValid = false;
				/**
				 * notify the observers that the data set has changed. This causes
				 * attached views to refresh their display.
				 */
        		notifyDataSetChanged();
        	}
        }
        return oldCursor;
    }

    public abstract void bindItem(VH holder,
            Cursor cursor);

	/**
	 * Called when the content of the cursor changes; only used with
	 * FLAG_AUTO_REQUERY.
	 */
    protected abstract void onContentChanged();

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

    /**
	 * Runs the query through the FilterQueryProvider, or returns the current
	 * cursor when no provider is set.
     */
	@Override
	public Cursor runQuery(CharSequence constraint) {
		// Without a provider the current cursor is returned, which publishResults then leaves in
		// place.
		return filterQueryProvider != null ? filterQueryProvider.runQuery(constraint) : cursor;
	}

    @Override
    public Filter getFilter() {
        if (cursorFilter == null) {
            cursorFilter = new CursorFilter(this);
        }
        return cursorFilter;
    }

    public FilterQueryProvider getFilterQueryProvider() {
        return filterQueryProvider;
    }

    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        this.filterQueryProvider = filterQueryProvider;
    }

    private class CursorDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // A change marks the data valid again, and an invalidation empties the list until
            // then.
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetChanged();
        }
    }

    private class CursorContentObserver extends ContentObserver {
        public CursorContentObserver() {
            // The Handler binds to the constructing thread's Looper, and change callbacks are
            // posted there.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes caused through this observer are reported too.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }
}
