/*
 * Lists the user's receiving addresses through one SearchAddressInterface. Its AddressListCallback
 * replaces the addresses field and refreshes AddressAdapter, which reads that field on every call.
 * Loading runs from onResume and onRetry, so the list is fetched again each time the page returns
 * from RewardReceiverEditActivity. Whether a row tap picks or edits is decided by isPicking, based
 * on the extra read off the activity's intent. In picking mode the editor opens with TYPE_THIRD,
 * and the row matching the extra's address shows its selected marker.
 */
package com.gavin.memedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gavin.memedia.http.api.SearchAddressInterface;
import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;
import com.gavin.memedia.params.ReceiveAddressExtra;
import com.gavin.memedia.params.ReceiverEditExtra;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's receiving addresses, reloaded each time the page comes back (after an add or edit).
 * Opened with a ReceiveAddressExtra under ReceiveAddressExtra.KEY: in MODE_EDIT (the order page)
 * a tap on a row hands that address back as a ReceiverEditExtra under ReceiverEditExtra.KEY and
 * closes the page; otherwise a tap edits the address. Each row's edit button and the add button
 * open RewardReceiverEditActivity.
 */
public class ReceiveAddressFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private SearchAddressInterface addressRequest;
    /**
     * Null when the intent carries no ReceiveAddressExtra; isPicking treats that as not picking.
     */
    private ReceiveAddressExtra extra;
    /**
     * Starts empty and is replaced, not filled, by each successful search, so the adapter must
     * read this field rather than keep its own copy.
     */
    List<HttpUserAddressSearchResult.UserAddress> addresses = new ArrayList<HttpUserAddressSearchResult.UserAddress>();
    AddressAdapter adapter;
    LoadingView loadingView;
    View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent, not from the fragment's arguments.
        extra = (ReceiveAddressExtra) getActivity().getIntent()
                .getSerializableExtra(ReceiveAddressExtra.KEY);
        addressRequest = new SearchAddressInterface(context);
        // The callback is set once here, and every later searchAddress call reports to it.
        addressRequest.setCallback(new AddressListCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_address, container, false);
        ListView listView = (ListView) view.findViewById(R.id.address_list);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        view.findViewById(R.id.add_address).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so there is no separate initial load.
        loadAddresses();
    }

    /**
     * Retry from the host's load-fail view.
     */
    @Override
    public void onRetry() {
        loadAddresses();
    }

    private void loadAddresses() {
        // Shown before the request; AddressListCallback.onFinish hides it.
        loadingView.show();
        addressRequest.searchAddress();
    }

    private boolean isPicking() {
        return extra != null && extra.getMode() == ReceiveAddressExtra.MODE_EDIT;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address) {
            ReceiverEditExtra editExtra = new ReceiverEditExtra();
            // Mode 0 with TYPE_ADD and no address opens the editor for a new address.
            editExtra.setMode(0);
            editExtra.setTitleType(ReceiverEditExtra.TYPE_ADD);
            openEditor(editExtra);
        } else {
            // Any other clicked view is a row's edit button, whose tag getView set to that row's
            // address.
            editAddress((HttpUserAddressSearchResult.UserAddress) v.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes addresses directly, which works because the list view is given no
        // header rows here.
        HttpUserAddressSearchResult.UserAddress address = addresses.get(position);
        if (isPicking()) {
            ReceiverEditExtra result = new ReceiverEditExtra();
            result.setAddress(address);
            Intent data = new Intent();
            data.putExtra(ReceiverEditExtra.KEY, result);
            // The caller gets RESULT_OK with the picked address wrapped in a ReceiverEditExtra,
            // and then this page closes.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            editAddress(address);
        }
    }

    /**
     * While picking for an order, the editor hides its delete row (title type 2), so the address
     * the order may use is not deleted from here.
     */
    private void editAddress(HttpUserAddressSearchResult.UserAddress address) {
        ReceiverEditExtra editExtra = new ReceiverEditExtra();
        // Mode 1 carries the existing address to the editor.
        editExtra.setMode(1);
        editExtra.setAddress(address);
        editExtra.setTitleType(isPicking() ? ReceiverEditExtra.TYPE_THIRD : ReceiverEditExtra.TYPE_NONE);
        openEditor(editExtra);
    }

    private void openEditor(ReceiverEditExtra editExtra) {
        Intent intent = new Intent(context, RewardReceiverEditActivity.class);
        intent.putExtra(ReceiverEditExtra.KEY, editExtra);
        startActivity(intent);
    }

    class AddressListCallback implements SearchAddressInterface.SearchAddressCallback {
        @Override
        public void onSearchAddress(HttpUserAddressSearchResult searchResult) {
            addresses = searchResult.address;
            // Notifying after the field swap makes the adapter count and bind the new list.
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailure(int retCode, String message) {
            ToastUtils.showShortToast(context, message);
            // Shows the host's load-fail view; its click calls onRetry.
            if (addresses.isEmpty()) {
                showHostLoadFailView();
            }
        }

        @Override
        public void onFinish() {
            loadingView.hide();
        }
    }

    class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the addresses' userAddressKey values.
            return addresses.get(position).userAddressKey;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused, and all of its views are set again below, so no state from
            // an earlier row is left.
            if (row == null) {
                row = LayoutInflater.from(context).inflate(R.layout.list_item_receive_address,
                        parent, false);
            }
            HttpUserAddressSearchResult.UserAddress address = addresses.get(position);
            ((TextView) row.findViewById(R.id.address_name_phone)).setText(
                    address.userName + "  " + address.userPhone);
            ((TextView) row.findViewById(R.id.address_detail)).setText(address.getAddressDetailed());
            row.findViewById(R.id.address_default).setVisibility(
                    address.status == HttpUserAddressSearchResult.DEFAULT_ADDRESS ? View.VISIBLE : View.GONE);
            // The marker shows only while picking, and only on the row whose userAddressKey equals
            // that of the address the extra came with.
            boolean selected = isPicking() && extra.getAddress() != null
                    && extra.getAddress().userAddressKey == address.userAddressKey;
            row.findViewById(R.id.address_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
            View editButton = row.findViewById(R.id.address_edit);
            editButton.setTag(address);
            // The tag and listener are set on every bind, because a recycled row's button still
            // carries the previous address.
            editButton.setOnClickListener(ReceiveAddressFragment.this);
            return row;
        }
    }
}
