/*
 * AlertDialogBuilder whose custom view is a ListView of the given strings, one row per item.
 * Tapping a row reports its position to the ListDialogItemClickListener and then dismisses the
 * dialog; with no listener set, taps do nothing. The title, message and buttons inherited from the
 * parent builder can still be added.
 */
package com.gavin.memedia.ui.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends AlertDialogBuilder implements AdapterView.OnItemClickListener {

    private ListDialogItemClickListener itemListener;

    public ListDialog(Context context, List<String> items) {
        super(context);
        // The list is inflated and set as the custom view in the constructor, so it is already in
        // place when onCreate builds the content.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_list, null);
        ListView list = (ListView) root.findViewById(R.id.lv_dialog);
        list.setOnItemClickListener(this);
        list.setAdapter(new ItemAdapter(items));
        setCustomView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (itemListener != null) {
            itemListener.onItemClicked(position);
            // Dismisses only after the listener has run, and only when a listener is set.
            dismiss();
        }
    }

    public void setItemClickListener(ListDialogItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ListDialogItemClickListener {
        public void onItemClicked(int position);
    }

    private class ItemAdapter extends BaseAdapter {
        List<String> items = new ArrayList<String>();

        /**
         * Keeps the list object passed in, so the row count follows that list.
         */
        public ItemAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Builds each row from layout_dialog_list_item through the dialog's layout inflater
            // and sets its title from the string at that position.
            view = getLayoutInflater().inflate(R.layout.layout_dialog_list_item, null);
            TextView title = (TextView) view.findViewById(R.id.list_dialog_item_title);
            title.setText(items.get(position));
            return view;
        }
    }
}
