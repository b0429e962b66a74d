/*
 * Dialog with three chained NumberPickers for choosing an address in three levels, plus cancel and
 * confirm buttons. Callers fill each picker with setItems, and each real value set there or
 * changed by the user is reported to PickerListener.onValueSelected with the picker index, so the
 * caller can load the next level's items. A null or empty item list installs a single placeholder
 * entry that is not reported and reads back as empty text. Confirm dismisses only when the
 * listener's canConfirm returns true and is disabled while a picker scrolls; dismissing by either
 * button also calls onDismissed.
 */
package com.gavin.memedia.ui.checkin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gavin.memedia.R;

public class AddressPickerDialog extends Dialog implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    /**
     * These are the index values for the which argument of setItems, and indexOfPicker returns the
     * same numbers.
     */
    public static final int PICKER_FIRST = 0;
    public static final int PICKER_SECOND = 1;
    public static final int PICKER_THIRD = 2;
    /**
     * Prefix of every placeholder entry; getPickedText checks for it so that a placeholder reads
     * back as empty text.
     */
    private static final String PLACEHOLDER_TEXT="请选择";
    /**
     * Package-visible so that ConfirmClickListener can ask canConfirm.
     */
    PickerListener listener;
    private NumberPicker firstPicker;
    private NumberPicker secondPicker;
    private NumberPicker thirdPicker;
    private TextView cancelButton;
    private TextView confirmButton;

    public AddressPickerDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor builds the content: it must inflate the layout and look up the pickers
     * before resetAll fills them.
     */
    public AddressPickerDialog(Context context, int theme) {
        super(context, theme);

        View contentView = LayoutInflater.from(context).inflate(R.layout.receiver_address_choose, null);
        initButtons(contentView);
        firstPicker = (NumberPicker) contentView.findViewById(R.id.frist_choose);
        secondPicker = (NumberPicker) contentView.findViewById(R.id.seconde_choose);
        thirdPicker = (NumberPicker) contentView.findViewById(R.id.third_choose);
        firstPicker.setOnValueChangedListener(this);
        secondPicker.setOnValueChangedListener(this);
        thirdPicker.setOnValueChangedListener(this);
        firstPicker.setOnScrollListener(this);
        secondPicker.setOnScrollListener(this);
        thirdPicker.setOnScrollListener(this);
        // Making each picker's first child unfocusable keeps that child from taking focus, so
        // values are changed by scrolling.
        firstPicker.getChildAt(0).setFocusable(false);
        secondPicker.getChildAt(0).setFocusable(false);
        thirdPicker.getChildAt(0).setFocusable(false);
        // Starts every picker on its placeholder; placeholders are not dispatched, and no listener
        // is set yet at this point.
        resetAll();
        setContentView(contentView);
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    private void initButtons(View root) {
        cancelButton = (TextView) root.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) root.findViewById(R.id.tv_ok);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * A which outside 0 to 2 leaves picker null, so nothing happens. A setFocus past the last
     * index, or a negative one, selects 0. For example, with 5 items, setFocus 7 selects 0 and
     * setFocus 3 selects 3.
     */
    public void setItems(int which, String[] items, int setFocus) {
        NumberPicker picker = null;
        switch (which) {
            case PICKER_FIRST:
                picker = firstPicker;
                break;
            case PICKER_SECOND:
                picker = secondPicker;
                break;
            case PICKER_THIRD:
                picker = thirdPicker;
                break;
        }
        if (picker != null) {
            boolean holder = false;
            if (items == null || items.length == 0) {
                // insert a place holder
            	items = new String[1];
                // The suffix depends on which: one suffix for picker 0, another for 1, and a third
                // for any other value.
                items[0] = PLACEHOLDER_TEXT + (which == 0?"省":(which==1?"市":"区"));
                holder = true;
            }
            // The old array is removed before the range changes and the new one is set afterwards,
            // so the picker never holds an array whose length differs from its range.
            picker.setDisplayedValues(null);
            int max = items.length - 1;
            // max is at least 0 here, because items has at least one entry by this point.
            picker.setMaxValue(max >= 0 ? max : 0);
            picker.setMinValue(0);
            picker.setValue(picker.getMaxValue() >= setFocus ? Math.max(0, setFocus) : 0);
            picker.setDisplayedValues(items);
            // Placeholder selections are not reported, while real ones are reported with
            // canRefresh false; user scrolling in onValueChange passes true instead.
            if (!holder) {
                dispatchChange(indexOfPicker(picker), picker.getValue(), false);
            }
        }
    }

    /**
     * Reports user-driven changes with canRefresh true, which lets the listener tell them apart
     * from the reports sent by setItems.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        dispatchChange(indexOfPicker(picker), newVal, true);
    }

    /**
     * Maps a picker by its view id: any picker whose id is neither the first nor the second
     * picker's id counts as 2, and null gives -1.
     */
    private int indexOfPicker(NumberPicker picker) {
        return picker == null ? -1 : (
                picker.getId() == R.id.frist_choose ? 0 : (picker.getId()
                        == R.id.seconde_choose) ? 1 : 2);
    }

    private void dispatchChange(int which, int selected, boolean canRefresh) {
        if (listener != null) {
            listener.onValueSelected(which, selected, canRefresh);
        }
    }

    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int state) {
        // Confirm is enabled only while the pickers are idle (state 0), so a confirm cannot happen
        // while a picker is still moving.
        if (state == 0 /*SCROLL_STATE_IDLE*/) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    public void resetAll() {
        setItems(PICKER_FIRST, null, 0);
        setItems(PICKER_SECOND, null, 0);
        setItems(PICKER_THIRD, null, 0);
    }

    /**
     * Both the cancel button and a successful confirm end here, and each one then notifies the
     * listener through onDismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismissed();
        }
    }
    
    public int getFirstValue(){
    	return firstPicker.getValue();
    }
    
    public int getSecondValue(){
    	return secondPicker.getValue();
    }
    
    public int getThirdValue(){
    	return thirdPicker.getValue();
    }
    
    public String getFirstText(){
    	return getPickedText(firstPicker);
    }
    
    public String getSecondText(){
    	return getPickedText(secondPicker);
    }

    public String getThirdText(){
    	return getPickedText(thirdPicker);
    }
    
    /**
     * Returns empty text when no array is set, when the value is past the array's end, or when the
     * entry is a placeholder; otherwise it returns the entry shown.
     */
    private String getPickedText(NumberPicker picker){
    	String[] text = picker.getDisplayedValues();
    	int value = picker.getValue();
    	return (text == null || value >= text.length ? "" : 
    		(text[value].startsWith(PLACEHOLDER_TEXT) ? "" : text[value]));
    }

    /**
     * canConfirm gates the confirm button. onValueSelected receives which (0 to 2), the selected
     * index, and whether the user made the change.
     */
    public interface PickerListener {
        public void onValueSelected(int which, int number, boolean canRefresh);

        public boolean canConfirm();

        public void onDismissed();
    }
}
