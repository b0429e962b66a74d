/*
 * Edits the signed-in user's profile. Two requests run side by side: addressSearcher fetches user
 * info and infoLoader fetches the address list. PersonalInfoHandler waits until both
 * userInfoStatus and addressStatus have left -1, then reveals the form through bindUserInfo.
 * Gender and birthday are chosen in a bottom dialog whose listeners write into package-visible
 * fields and call unlockFields, which turns on the save button; lockFields turns it off again.
 * Destroying the fragment sends a local broadcast that EditUserInfoReceiver subclasses can listen
 * for.
 */
package com.gavin.memedia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gavin.memedia.http.UserActionReporter;
import com.gavin.memedia.http.api.SearchAddressInterface;
import com.gavin.memedia.http.api.UserInfoSearchInterface;
import com.gavin.memedia.http.api.UserInfoUpdateInterface;
import com.gavin.memedia.http.model.reponse.HttpUserInfo;
import com.gavin.memedia.params.Navigator;
import com.gavin.memedia.params.ReceiveAddressExtra;
import com.gavin.memedia.params.ReceiverEditExtra;
import com.gavin.memedia.ui.DateTimePicker;
import com.gavin.memedia.ui.LoadingView;
import com.gavin.memedia.ui.checkin.DialogUtils;
import com.gavin.memedia.util.AppUtils;
import com.gavin.memedia.util.CommonUtils;
import com.gavin.memedia.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Profile page. It loads user info and the address search together, shows the form only when both
 * succeed, and submits nickname, gender and birthday from onRightButtonClicked.
 */
public class PersonalInfoFragment extends BaseFragment
    implements android.view.View.OnClickListener, android.view.View.OnFocusChangeListener
{
    /**
     * Base class for listeners of the edit-done broadcast. onDestroy sends that broadcast through
     * LocalBroadcastManager, so a receiver must register there with createFilter. Only that action
     * calls onEditDone.
     */
    public static abstract class EditUserInfoReceiver extends BroadcastReceiver
    {

        public void onReceive(Context context, Intent intent)
        {
            if(TextUtils.equals(intent.getAction(), "action_edit_user_info_done"))
                onEditDone();
        }

        public abstract void onEditDone();

        public EditUserInfoReceiver()
        {
        }
    }


    private static final String ACTION_EDIT_USER_INFO_DONE = "action_edit_user_info_done";
    /**
     * Indexed by gender code: GENDER_MALE and GENDER_FEMALE select entries 1 and 2. bindUserInfo
     * maps codes past the array to 0, and a code of 0 is displayed with entry 1.
     */
    public static final String GENDER_NAMES[] = {
        "\u672A\u77E5", "\u7537", "\u5973"
    };
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    private static final int REQUEST_CODE_EDIT = 1;
    /**
     * Request code for the address editor. The static block sets it to 2, and onActivityResult
     * matches on it.
     */
    private static int addressRequestCode;
    private RelativeLayout addressLayout;
    /**
     * Address load state: -1 while pending, 1 after a reply, 2 after a failure.
     */
    int addressStatus;
    private SearchAddressInterface.SearchAddressCallback infoListener;
    private UserInfoSearchInterface.UserInfoSearchCallback addressCallback;
    
	private UserInfoUpdateInterface.UserInfoUpdateCallback saveCallback;
        
	TextView birthText;
    Date birthday;
    private RelativeLayout birthLayout;
    Dialog dialog;
    SimpleDateFormat dateFormat;
    TextView genderText;
    int gender;
    private RelativeLayout genderLayout;
    /**
     * True makes the address row open the address list. False, set when the search returns no
     * addresses, makes it open the editor instead.
     */
    boolean hasAddress;
    private InputMethodManager inputMethodManager;
    private SearchAddressInterface infoLoader;
    LinearLayout infoLayout;
    EditText nicknameEdit;
    private RelativeLayout nicknameLayout;
    private UserInfoSearchInterface addressSearcher;
    LoadingView loadingView;
    Handler statusHandler;
    /**
     * True while the save button is on. unlockFields sets it and enables the button only once;
     * lockFields clears both.
     */
    private boolean submitting;
    private TextWatcher nicknameWatcher;
    /**
     * A value of 1 opens the gender picker and 2 opens the birthday picker in showPickerDialog.
     * onClick sets it through GENDER_MALE and GENDER_FEMALE, which equal those values.
     */
    private int pickerType;
    HttpUserInfo userInfo;
    int userInfoStatus;

    public PersonalInfoFragment()
    {
        addressSearcher = null;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        birthday = null;
        dialog = null;
        // Both statuses start at -1 so the handler waits for real answers. The callbacks and the
        // handler are all created here, before any view exists.
        addressStatus = -1;
        userInfoStatus = -1;
        hasAddress = true;
        infoListener = new UserAddressCallback(this);
        statusHandler = new PersonalInfoHandler(this);
        nicknameWatcher = new NicknameWatcher(this);
        addressCallback = new UserInfoCallback(this);
        saveCallback = new SaveProfileCallback(this);
    }

    static void enableFields(PersonalInfoFragment personalinfofragment, boolean flag)
    {
        personalinfofragment.setFieldsEnabled(flag);
    }

    private Intent createDoneIntent()
    {
        Intent intent = new Intent();
        intent.setAction("action_edit_user_info_done");
        return intent;
    }

    public static IntentFilter createFilter()
    {
        return new IntentFilter("action_edit_user_info_done");
    }

    /**
     * Before either request fires, both statuses go back to -1 and hasAddress back to true. This
     * way a retry cannot reuse an earlier answer, and only an empty address result can clear
     * hasAddress.
     */
    private void loadUserInfo()
    {
        loadingView.show();
        userInfoStatus = -1;
        addressStatus = -1;
        hasAddress = true;
        infoLayout.setVisibility(View.GONE);
        addressSearcher.searchUserInfo(addressCallback);
        infoLoader.searchAddress();
    }

    private void lockFields()
    {
        submitting = false;
        // Clearing the flag lets the next unlockFields call enable the button again.
        setRightButtonEnabled(false);
    }

    private void setFieldsEnabled(boolean flag)
    {
        nicknameLayout.setEnabled(flag);
        genderLayout.setEnabled(flag);
        birthLayout.setEnabled(flag);
        addressLayout.setEnabled(flag);
    }

    private void showPickerDialog()
    {
        dialog = new Dialog(context, R.style.Custom_Dialog);
        // Case 1 builds the gender NumberPicker and case 2 the birthday DateTimePicker. Any other
        // pickerType leaves the dialog without content.
        switch(pickerType)
        {
        case 1: // '\001'
            View v = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.personal_information_dialog, null);
            NumberPicker numberpicker = (NumberPicker)v.findViewById(R.id.dialog_change_sex);
            // Values 1 to 2 line up with GENDER_MALE and GENDER_FEMALE, so the picker value can be
            // stored in gender directly.
            numberpicker.setMaxValue(2);
            numberpicker.setMinValue(GENDER_MALE);
            numberpicker.getChildAt(0).setFocusable(false);
            numberpicker.setDisplayedValues(new String[] {
                "\u7537", "\u5973"
            });
            // Gender 0, or any value other than 2, starts the wheel on male.
            numberpicker.setValue(gender != GENDER_FEMALE ? GENDER_MALE : GENDER_FEMALE);
            v.findViewById(R.id.tv_ok).setOnClickListener(new GenderPickerConfirmListener(this, numberpicker));
            v.findViewById(R.id.tv_cancel).setOnClickListener(new GenderPickerCancelListener(this));
            dialog.setContentView(v);
            break;

        case 2: // '\002'
            DateTimePicker datetimepicker = new DateTimePicker(context);
            // The picker starts from the date currently shown, which dateFormat writes as
            // yyyy-MM-dd.
            datetimepicker.setSettingDate(birthText.getText().toString());
            datetimepicker.setOnValueChangeListener(new BirthdayPickerListener(this, datetimepicker));
            dialog.setContentView(datetimepicker);
            break;
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.Dialog_Buttom_Anim);
        // 80 is Gravity.BOTTOM, and -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Together they
        // give a full-width dialog at the bottom of the screen.
        window.setGravity(80);
        window.setLayout(-1, -2);
        DialogUtils.showIfActive(dialog, context);
    }

    final void bindUserInfo()
    {
        if(userInfo != null)
        {
            // Codes at or past the array length fall back to 0. For example, a server value of 5
            // becomes 0 and is shown with entry 1.
            gender = userInfo.gender >= GENDER_NAMES.length ? 0 : userInfo.gender;
            try
            {
                // A zero timestamp is replaced by a fixed default date. If parsing throws, the
                // exception is dropped and birthday keeps its previous value.
                birthday = userInfo.birthday == 0L ? dateFormat.parse("1990-05-10")  : new Date(userInfo.birthday);
            }
            catch(Exception exception) { }
            
            genderText.setText(GENDER_NAMES[gender == 0 ? GENDER_MALE : gender]);
            birthText.setText(dateFormat.format(birthday));
            String nickname = TextUtils.isEmpty(userInfo.userName) ? AppUtils.getUsername(context) : userInfo.userName;
            nicknameEdit.setText(nickname);
            // The watcher is attached after setText, so filling in the loaded name does not count
            // as an edit.
            nicknameEdit.addTextChangedListener(nicknameWatcher);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Both loaders are created here. onRetry reloads only once both exist.
        addressSearcher = new UserInfoSearchInterface(getActivity());
        infoLoader = new SearchAddressInterface(context);
        infoLoader.setCallback(infoListener);
    }

    public void onActivityResult(int i, int ii, Intent intent)
    {
        // -1 is Activity.RESULT_OK. Only a successful return from the address editor that carries
        // the receiver extra marks the user as having an address, so the next tap opens the list.
        if(ii == -1 && i == addressRequestCode && intent.getExtras().get("receiver_page_title_extra") != null)
            hasAddress = true;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.personal_information, null);
        loadingView = (LoadingView)view.findViewById(R.id.loading_view);
        infoLayout = (LinearLayout)view.findViewById(R.id.ll_inormation);
        nicknameEdit = (EditText)view.findViewById(R.id.tv_information_nickname);
        genderText = (TextView)view.findViewById(R.id.tv_information_gender);
        birthText = (TextView)view.findViewById(R.id.tv_information_birth);
        nicknameEdit.setOnFocusChangeListener(this);
        nicknameEdit.setOnClickListener(this);
        birthLayout = (RelativeLayout)view.findViewById(R.id.rl_information_birth);
        birthLayout.setOnClickListener(this);
        genderLayout = (RelativeLayout)view.findViewById(R.id.rl_information_gender);
        genderLayout.setOnClickListener(this);
        addressLayout = (RelativeLayout)view.findViewById(R.id.rl_information_address);
        addressLayout.setOnClickListener(this);
        nicknameLayout = (RelativeLayout)view.findViewById(R.id.rl_information_nickname);
        nicknameLayout.setOnClickListener(this);
        // Loading starts as soon as the views exist. lockFields keeps save disabled until a field
        // changes.
        loadUserInfo();
        lockFields();
        inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
        return view;
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Sent on every destroy, whether or not anything was saved.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(createDoneIntent());
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.rl_information_nickname:
        	// A tap anywhere on the nickname row focuses the field and puts the cursor after the
        	// last character. Gaining focus then shows the keyboard through onFocusChange.
        	nicknameEdit.setFocusable(true);
        	nicknameEdit.requestFocusFromTouch();
        	nicknameEdit.requestFocus();
        	nicknameEdit.setSelection(nicknameEdit.getText().length());
        	break;
        	
        case R.id.rl_information_gender:
            pickerType = GENDER_MALE;
            showPickerDialog();
            break;
            
        case R.id.rl_information_birth:
            pickerType = GENDER_FEMALE;
            showPickerDialog();
            break;

        case R.id.rl_information_address:
        	Intent intent;
            // With no address yet, the editor is started for a result under addressRequestCode, so
            // onActivityResult can set hasAddress once it returns.
            if(!hasAddress)
            {
            	ReceiverEditExtra receiveraddress = new ReceiverEditExtra();
                receiveraddress.setMode(0);
                receiveraddress.setAddress(null);
                receiveraddress.setTitleType(4);
                intent = new Intent(context, RewardReceiverEditActivity.class);
                intent.putExtra("receiver_page_title_extra", receiveraddress);
                startActivityForResult(intent, addressRequestCode);
                UserActionReporter.getInstance(context).reportEvent20000393();
                return;
            } else
            {
            	Navigator.getNavigator(context).openReceiveAddress(context,
            			new ReceiveAddressExtra(GENDER_MALE));
            	return;
            }
        }
    }

    @Override
	public void onRetry() {
        if(addressSearcher != null && infoLoader != null)
            loadUserInfo();
	}

    @Override
	public void onRightButtonClicked() {
        super.onRightButtonClicked();
        // The rows are disabled while the input is checked. Each rejection enables them again, and
        // a valid submit leaves them off.
        setFieldsEnabled(false);
        String nickname = nicknameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(nickname))
        {
            ToastUtils.showShortToast(context, "\u8BF7\u8F93\u5165\u6635\u79F0\uFF01");
            nicknameEdit.requestFocus();
            setFieldsEnabled(true);
            return;
        }
        
        // Accepted widths run from 2 to 20 as measured by CommonUtils.getDisplayWidth. A width of
        // 1 is too short, 21 is too long, and 2 and 20 both pass.
        int ii = CommonUtils.getDisplayWidth(nickname);
        if(ii < 2)
        {
        	ToastUtils.showShortToast(context, "\u8f93\u5165\u6635\u79f0\u8fc7\u77ed\uff01");
        	setFieldsEnabled(true);
        	return;
        }
        // Past this check, the update is sent with the gender code, the birthday in epoch
        // milliseconds and the trimmed nickname. lockFields then turns save off so it cannot be
        // sent again until another edit.
        if(ii > 20)
        {
            ToastUtils.showShortToast(context, "\u8f93\u5165\u6635\u79f0\u8fc7\u957f\uff01");
            setFieldsEnabled(true);
        } else
        {
            (new UserInfoUpdateInterface(context)).updateUserInfo(gender, birthday.getTime(), nickname, saveCallback);
            UserActionReporter.getInstance(context).reportEvent20000371();
            lockFields();
        }
    }

    final void unlockFields()
    {
        // Called on each field change, but it acts only on the first change after lockFields.
        if(!submitting)
        {
            submitting = true;
            setRightButtonEnabled(true);
        }
    }

    final void closePage()
    {
        getActivity().finish();
    }

    public void onFocusChange(View view, boolean flag)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.tv_information_nickname:
            toggleKeyboard(view, flag);
            break;
        }
    }

    public boolean handleTouch(MotionEvent motionevent)
    {
        // 0 is ACTION_DOWN. A press outside the nickname row takes focus from the field, which
        // hides the keyboard through onFocusChange.
        if(motionevent.getAction() == 0)
            if(isTouchOutside(nicknameLayout, motionevent) && nicknameEdit.hasFocus())
                nicknameEdit.clearFocus();
        return true;
    }

    private void toggleKeyboard(View view, boolean flag)
    {
        // 2 is InputMethodManager.SHOW_FORCED. Losing focus hides the keyboard for the view's
        // window.
        if(flag)
            inputMethodManager.showSoftInput(view, 2);
        else
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public boolean isTouchOutside(View v, MotionEvent event)
    {
        int l = v.getLeft();
        int t = v.getTop();
        // Compares the event's position with the view's bounds in its parent. For example, with
        // left 0, top 100, width 200 and height 50: (50,120) is inside, while (50,160) and
        // (50,100) are outside, because the top edge is excluded and the bottom edge is included.
        return !(event.getX() >= (float)l) || !(event.getX() < (float)(l + v.getWidth())) || !(event.getY() > (float)t) || !(event.getY() <= (float)(t + v.getHeight()));
    }

    static 
    {
        addressRequestCode = 2;
    }

}
