/*
 * Drives an address form that either creates a new delivery address or edits an existing one,
 * deletes it or makes it the default. onCreateView reads a ReceiverEditExtra from the activity
 * intent to pick the mode and fill in the fields. The right button checks the input and sends an
 * add or an update request, while separate request objects handle delete, set-default and the
 * province, city and district lists. Each send turns the buttons off; the callback objects held as
 * fields turn them back on after a failure or finish the activity after a success. The region
 * picker fills its three levels one at a time, and each choice clears the levels below it and
 * fetches the next.
 */
package com.gavin.memedia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.http.api.AddressAddApi;
import com.gavin.memedia.http.api.AddressHttpInterface;
import com.gavin.memedia.http.api.DeleteAddressInterface;
import com.gavin.memedia.http.api.UpdateAddressInterface;
import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.model.reponse.HttpAddressList;
import com.gavin.memedia.http.model.reponse.HttpUserAddressSearchResult;
import com.gavin.memedia.http.model.request.HttpAddressAddRequest;
import com.gavin.memedia.http.model.request.HttpAddressUpdateRequest;
import com.gavin.memedia.params.ReceiverEditExtra;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.checkin.AddressPickerDialog;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.OperatorUtils;
import com.gavin.memedia.util.ToastUtils;

import java.util.List;

public class AddressEditFragment extends BaseFragment 
    implements View.OnClickListener, View.OnFocusChangeListener, AddressPickerDialog.PickerListener {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText postcodeEdit;
    private TextView districtText;

    private EditText roomEdit;
    private TextView deleteView;
    private RelativeLayout setDefaultLayout;
    
    /**
     * Region names from the picker or from a loaded address; add and update requests send these,
     * not the text shown in districtText.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    
    /**
     * The edit field that has focus, or null when none has; clearing its focus hides the keyboard
     * through onFocusChange.
     */
    private View focusedView;
    LoadingView loadingView;
    
    private AddressHttpInterface addressListRequest;
    private DeleteAddressInterface deleteRequest;
    private UpdateAddressInterface updateRequest;
    private AddressAddApi addRequest;
    private InputMethodManager imm;
    
    /**
     * The address being edited. In add mode it is created on save and filled with the typed values
     * so that AddAddressCallback can return it.
     */
    HttpUserAddressSearchResult.UserAddress address;
    
    /**
     * 0 means add and any other value means edit, but fillReceiverData forces 0 when no address
     * was passed.
     */
    private int editMode;
    
    /**
     * Lists for the picker's three columns. resetPickerFrom sets them to null, so canConfirm and
     * onValueSelected check for null and size before indexing.
     */
    List<HttpAddressList.Address> provinces = null;
    List<HttpAddressList.Address> cities = null;
    List<HttpAddressList.Address> districts = null;
    
    /**
     * All three are set back to true each time showAddressPicker opens the picker.
     */
    boolean provinceFirstLoad = true;
    boolean cityFirstLoad = true;
    boolean districtFirstLoad = true;
    
    AddressPickerDialog pickerDialog;
    /**
     * The level (LEVEL_PROVINCE, LEVEL_CITY or LEVEL_DISTRICT) of the current list query;
     * findSelectedIndex uses it to choose which saved name to match.
     */
    int pickerLevel;
    
    /**
     * Title type taken from the extra: 2 hides the delete action, and 3 or 4 make a successful add
     * return the address as the activity result.
     */
    int sourceType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback fields are set by field initialisers when the fragment is constructed, so
        // they exist by the time they are attached here.
        addressListRequest = new AddressHttpInterface(context);
        addressListRequest.setListener(addressListListener);
        
        deleteRequest = new DeleteAddressInterface(context);
        deleteRequest.setCallback(deleteListener);
        
        updateRequest = new UpdateAddressInterface(context);
        updateRequest.setCallback(updateListener);
        
        addRequest = new AddressAddApi(context);
        addRequest.setListener(addListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_reward_receiver_edit, container, false);
        
        imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // initViews must run first, because fillReceiverData writes into the views that it looks
        // up.
        initViews(mView);
        fillReceiverData();
        return mView;
    }
    
    private void initViews(View mView) {
        nameEdit = (EditText) mView.findViewById(R.id.et_receiver_name);
        phoneEdit = (EditText) mView.findViewById(R.id.et_receiver_phone);
        postcodeEdit = (EditText) mView.findViewById(R.id.et_receiver_postcode);
        roomEdit = (EditText) mView.findViewById(R.id.et_receiver_address_room);
        districtText = (TextView) mView.findViewById(R.id.et_receiver_address_district);
        
        nameEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        postcodeEdit.setOnFocusChangeListener(this);
        roomEdit.setOnFocusChangeListener(this);

        mView.findViewById(R.id.tv_receiver_name).requestFocus();
        
        // Tapping a whole row focuses its field with the cursor at the end; the region row opens
        // the picker instead (see onClick).
        mView.findViewById(R.id.rl_receiver_name).setOnClickListener(this);
        mView.findViewById(R.id.rl_receiver_phone).setOnClickListener(this);
        mView.findViewById(R.id.rl_receiver_postcode).setOnClickListener(this);
        mView.findViewById(R.id.rl_receiver_room).setOnClickListener(this);
        mView.findViewById(R.id.rl_receiver_address).setOnClickListener(this);
        
        deleteView = (TextView) mView.findViewById(R.id.tv_delete_address);
        deleteView.setOnClickListener(this);
        
        setDefaultLayout = (RelativeLayout) mView.findViewById(R.id.rl_set_default_address);
        setDefaultLayout.setOnClickListener(this);
        
        loadingView = (LoadingView) mView.findViewById(R.id.loading_view);
    }
    
    private void fillReceiverData() {
        // Precondition: the launching intent carries a ReceiverEditExtra under this key, and the
        // same key is used for the result in AddAddressCallback.
        ReceiverEditExtra extra = (ReceiverEditExtra) getActivity()
                .getIntent().getSerializableExtra("receiver_page_title_extra");
        
        address = extra.getAddress();
        editMode = extra.getMode();
        sourceType = extra.getTitleType();
        
        // Add mode, also used when an edit arrives without an address: there is no saved address
        // to delete or make default, so both actions are hidden, and the phone field starts with
        // AppUtils.getUsername.
        if (editMode == 0 || address == null) {
            editMode = 0;
            deleteView.setVisibility(View.GONE);
            setDefaultLayout.setVisibility(View.GONE);
            phoneEdit.setText(AppUtils.getUsername(context));
        } else {
            nameEdit.setText(address.userName);
            phoneEdit.setText(address.userPhone);
            postcodeEdit.setText(address.postCode);
            districtText.setText(address.getAddress());
            roomEdit.setText(address.address);

            // Seeding the selections means an update keeps the stored region unless the user picks
            // a new one.
            selectedProvince = address.province;
            selectedCity = address.city;
            selectedDistrict = address.district;

            // Status 1 is what buildUpdateRequest sends to make an address the default, so the
            // set-default row is hidden for it. INVISIBLE keeps the row's space in the layout.
            if (address.status == 1) {
                setDefaultLayout.setVisibility(View.INVISIBLE);
            } else {
                setDefaultLayout.setVisibility(View.VISIBLE);
            }
            
            // Source type 2 may edit the address but not delete it.
            if (sourceType == 2) {
                deleteView.setVisibility(View.INVISIBLE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onRightButtonClicked() {
        UserActionReporter.getInstance(context).reportEvent20000395();
        
        // Clearing focus runs onFocusChange, which hides the keyboard before the request starts.
        if (imm.isActive() && focusedView != null) {
            focusedView.clearFocus();
        }
        if (validateInput()) {
            if (editMode == 0) {
                // address is null in add mode unless the extra supplied one together with mode 0.
                if (address == null) {
                    address = new HttpUserAddressSearchResult.UserAddress();
                }
                HttpAddressAddRequest request = new HttpAddressAddRequest();
                // The chained assignments put each value into both the request and the local
                // address, so the saved address can be returned without another query.
                address.userName = request.userName = nameEdit.getText().toString();
                address.userPhone = request.userPhone = phoneEdit.getText().toString();
                address.postCode = request.postCode = postcodeEdit.getText().toString();
                address.province = request.province = selectedProvince;
                address.city = request.city = selectedCity;
                address.district = request.district = selectedDistrict;
                address.address = request.address = roomEdit.getText().toString();
                addRequest.saveAddress(request);
            } else {
                // Edit mode sends the current form with the loaded status, so a normal save does
                // not change which address is the default.
                updateRequest.updateAddress(buildUpdateRequest(false));
            }
            // The buttons stay off until a callback fails and calls enableButtons; on success the
            // activity finishes instead.
            disableButtons();
        }
    }

    /**
     * Checks the fields from top to bottom and stops at the first problem, showing its toast and
     * focusing that field. For example, a filled name with an empty phone reports only the phone.
     * The postcode is not checked, so it may be empty.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (isFieldEmpty(nameEdit)) {
            ToastUtils.showShortToast(context,
                    R.string.message_error_no_receiver_name);
            nameEdit.requestFocus();
        } else if (isFieldEmpty(phoneEdit)) {
            ToastUtils.showShortToast(context,
                    R.string.message_error_no_receiver_phone);
            phoneEdit.requestFocus();
        } else if (!OperatorUtils.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtils.showShortToast(getActivity(),
                    R.string.phoneno_not_valid);
            phoneEdit.requestFocus();
        } else if (TextUtils.isEmpty(districtText.getText())) {
            ToastUtils.showShortToast(context,
                    R.string.message_error_no_receiver_address_d);
            districtText.requestFocus();
        } else if (isFieldEmpty(roomEdit)) {
            ToastUtils.showShortToast(context,
                    R.string.message_error_no_receiver_address_r);
            roomEdit.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    private boolean isFieldEmpty(EditText field) {
        return TextUtils.isEmpty(field.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_receiver_name:
            nameEdit.requestFocus();
            nameEdit.setSelection(nameEdit.getText().toString()
                    .length());
            break;

        case R.id.rl_receiver_phone:
            phoneEdit.requestFocus();
            phoneEdit.setSelection(phoneEdit.getText().toString()
                    .length());
            break;

        case R.id.rl_receiver_postcode:
            postcodeEdit.requestFocus();
            postcodeEdit.setSelection(postcodeEdit.getText()
                    .toString().length());
            break;

        case R.id.rl_receiver_address:
            // Dropping focus first hides the keyboard through onFocusChange before the picker
            // dialog opens.
            if (focusedView != null) {
                focusedView.clearFocus();
            }
            showAddressPicker();
            break;

        case R.id.rl_receiver_room:
            roomEdit.requestFocus();
            roomEdit.setSelection(roomEdit.getText().toString().length());
            break;

        case R.id.tv_delete_address:
            // Reachable only in edit mode, because add mode sets this view to GONE, so address is
            // set here.
            deleteRequest.deleteAddress(address.userAddressKey);
            disableButtons();
            break;

        case R.id.rl_set_default_address:
            // Sends the form as it stands with status 1, so any unsaved edits to the fields are
            // saved as well.
            updateRequest.updateAddress(buildUpdateRequest(true));
            disableButtons();
            break;

        default:
            break;
        }

    }

    /**
     * Builds an update from the form fields and the selected region names, keyed by the existing
     * address. When defaultAddress is true the status is forced to 1; otherwise the loaded status
     * is kept. Requires address to be non-null.
     */
    private HttpAddressUpdateRequest buildUpdateRequest(boolean defaultAddress) {
        HttpAddressUpdateRequest request = new HttpAddressUpdateRequest();
        request.userAddressKey = address.userAddressKey;
        request.userName = nameEdit.getText().toString();
        request.userPhone = phoneEdit.getText().toString();
        request.postCode = postcodeEdit.getText().toString();
        request.address = roomEdit.getText().toString();
        if (defaultAddress) {
            request.status = 1;
        } else {
            request.status = address.status;
        }
        request.province = selectedProvince;
        request.city = selectedCity;
        request.district = selectedDistrict;

        return request;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the four edit fields register this listener, so focusedView is always one of them
        // or null.
        if (hasFocus) {
            focusedView = v;
        } else {
            focusedView = null;
        }
        setKeyboardVisible(v, hasFocus);
    }

    private void setKeyboardVisible(View v, boolean visible) {
        if (visible) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    
    /**
     * Each opening starts again from the province level with parent id 0 and builds a fresh dialog
     * that this fragment listens to.
     */
    private void showAddressPicker() {
        cityFirstLoad = true;
        provinceFirstLoad = true;
        districtFirstLoad = true;
        pickerLevel = LEVEL_PROVINCE;
        requestAddressList(pickerLevel, 0);
        pickerDialog = new AddressPickerDialog(context, R.style.Custom_Dialog);
        pickerDialog.setListener(this);
        
        // Full width and content height, anchored to the bottom with a slide animation style.
        Window window = pickerDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.Dialog_Buttom_Anim);
        DialogUtils.showIfActive(pickerDialog, context);
    }
    
    /**
     * Returns the names in list order, null for a null list, and an empty array for an empty list.
     */
    String[] toNameArray(List<HttpAddressList.Address> list) {
		String[] mDatas = null;
		if (list != null) {
			mDatas = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				mDatas[i] = list.get(i).name;
			}
		}
		return mDatas;
	}
    
    // Index of the saved value for the current level, 0 if there is none
    int findSelectedIndex(String[] list) {
		int selected = 0;
		// With no address every level selects index 0. A name that is not found also gives 0. For
		// example, selectedCity "B" in [A, B, C] at LEVEL_CITY gives 1.
		if (address != null) {
			String selectedName = null;
			if (pickerLevel == LEVEL_PROVINCE) {
				selectedName = selectedProvince;
			} else if (pickerLevel == LEVEL_CITY) {
				selectedName = selectedCity;
			} else {
				selectedName = selectedDistrict;
			}
			for (int i = 0; i < list.length; i++) {
				if (TextUtils.equals(selectedName, list[i])) {
					selected = i;
					break;
				}
			}
		}
		return selected;
	}

    /**
     * Column indices of the picker, also passed to queryAddress as the list level.
     */
    public static final int LEVEL_PROVINCE = 0;
    public static final int LEVEL_CITY = 1;
    public static final int LEVEL_DISTRICT = 2;

    @Override
    public void onValueSelected(int level, int position, boolean isScrolling) {
        cancelRequests();
        switch (level) {
        case LEVEL_PROVINCE:
            pickerLevel = LEVEL_CITY;
            resetPickerFrom(pickerLevel);
            // If the provinces have not loaded yet, no city query is made and the city column
            // stays empty.
            if (provinces != null) {
                // -1 is sent as the parent id when the position is past the end of the list, for
                // example position 5 with 3 provinces loaded.
                int provinceCode = -1;
                if (provinces.size() > position) {
                    provinceCode = provinces.get(position).id;
                }
                requestAddressList(pickerLevel, provinceCode);
            }
            break;
        case LEVEL_CITY:
            pickerLevel = LEVEL_DISTRICT;
            resetPickerFrom(pickerLevel);
            if (cities != null) {
                int cityCode = -1;
                if (cities.size() > position) {
                    cityCode = cities.get(position).id;
                }
                requestAddressList(pickerLevel, cityCode);
            }
            break;
        }
    }


    @Override
    public void onDismissed() {
        cancelRequests();
    }

    @Override
    public boolean canConfirm() {
        String province = null;
        String city = null;
        String district = null;

        if (provinces != null && provinces.size() > pickerDialog.getFirstValue()) {
            province = provinces.get(pickerDialog.getFirstValue()).name;
        }
        if (cities != null && cities.size() > pickerDialog.getSecondValue()) {
            city = cities.get(pickerDialog.getSecondValue()).name;
        }
        if (districts != null && districts.size() > pickerDialog.getThirdValue()) {
            district = districts.get(pickerDialog.getThirdValue()).name;
        }

        boolean valid = true;
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(district)) {
            valid = false;
            ToastUtils.showShortToast(context, R.string.check_city_empty);
        } else {
            selectedProvince = province;
            selectedCity = city;
            selectedDistrict = district;
            String value;
            // The city is dropped from the display when it equals the province: names P, P, D show
            // "P D", while P, C, D show "P C D".
            if (TextUtils.equals(province, city)) {
                value = province + " " + district;
            } else {
                value = province + " " + city + " " + district;
            }
            districtText.setText(value);
            valid = true;
        }
        return valid;
    }

    private void cancelRequests() {
        addressListRequest.cancelRequests();
        loadingView.hide();
    }

    /**
     * Shows the loading view while a list query runs; cancelRequests hides it again.
     */
    private void requestAddressList(int level, int parentId) {
        loadingView.show();
        addressListRequest.queryAddress(level, parentId);
    }

    /**
     * Clears the data for the given level and every level below it, but empties only that one
     * dialog column. Needs pickerDialog to exist.
     */
    void resetPickerFrom(int level) {
        switch (level) {
        case LEVEL_PROVINCE:
            provinces = null;
            cities = null;
            districts = null;
            pickerDialog.setItems(LEVEL_PROVINCE, null, 0);
            break;
        case LEVEL_CITY:
            cities = null;
            districts = null;
            pickerDialog.setItems(LEVEL_CITY, null, 0);
            break;
        case LEVEL_DISTRICT:
            districts = null;
            pickerDialog.setItems(LEVEL_DISTRICT, null, 0);
            break;
        }
    }

    private AddressHttpInterface.AddressCallback addressListListener = new AddressPickerCallback(
			this);

    private DeleteAddressInterface.DeleteAddressCallback deleteListener 
    	= new AddressDeleteCallback(this);

    private UpdateAddressInterface.UpdateAddressCallback updateListener 
    	= new AddressUpdateCallback(this);

    private AddressAddApi.AddressAddListener addListener 
    	= new AddAddressCallback(this);

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard through onFocusChange before the normal back handling.
        if (imm.isActive() && focusedView != null) {
            focusedView.clearFocus();
        }
        return super.onBackPressed();
    }
    
    /**
     * Blocks repeated taps on set-default, delete and the right button while a request is in
     * flight.
     */
    private void disableButtons() {
    	setDefaultLayout.setEnabled(false);
    	deleteView.setEnabled(false);
    	setRightButtonEnabled(false);
    }
    
    /**
     * Called by the add, delete and update callbacks when their request fails.
     */
    final void enableButtons() {
    	deleteView.setEnabled(true);
        setDefaultLayout.setEnabled(true);
        setRightButtonEnabled(true);
    }
}
