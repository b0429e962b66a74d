/*
 * Lets the user pick a date no later than today using three NumberPickers for year, month and day,
 * plus cancel and confirm buttons. Year values are real years, month values are 0-based indexes
 * and day values are the day minus one, with text labels shown over them. Changing the year
 * rebuilds the month range and then the day range, and changing the month rebuilds the day range.
 * Each change is reported through DateChangeListener, and the separate listener classes write back
 * into the package-private year and day fields.
 */
package com.gavin.memedia.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.gavin.memedia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimePicker extends FrameLayout {

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private String[] yearLabels;
    private String[] monthLabels;
    private String[] dayLabels;

    private int maxYear;
    private int minYear;
    /**
     * Shared by setSettingDate and getResult, so both parse the same year-month-day text shape.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Indexed by the 0-based month from the month picker; updateDayLabels raises February's 28 to
     * 29 in leap years.
     */
    private int[] daysPerMonth = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}; // every month has days
    private NumberPicker.OnValueChangeListener yearChangeListener = new YearChangeListener(this);
    private NumberPicker.OnValueChangeListener monthChangeListener = new MonthChangeListener(this);
    private NumberPicker.OnValueChangeListener dayChangeListener = new DayChangeListener(this);
    private Calendar calendar = Calendar.getInstance();
    Integer year;
    private Integer month;
    Integer day;
    DateChangeListener listener;

    public DateTimePicker(Context context) {
        super(context);
        inflate(context, R.layout.data_time_picker, this);
        yearPicker = (NumberPicker)findViewById(R.id.numberPicker_year);
        // These fill maxYear and minYear, which must be set before the year picker's range and
        // labels are built.
        getMaxYear();
        getMinYear();
        yearPicker.setMaxValue(maxYear);
        yearPicker.setMinValue(minYear);
        year = calendar.get(Calendar.YEAR);
        updateYearLabels();
        yearPicker.setValue(year);
        yearPicker.getChildAt(0).setFocusable(false);
        yearPicker.setOnValueChangedListener(yearChangeListener);

        monthPicker = (NumberPicker)findViewById(R.id.numberPicker_month);
        monthPicker.setMinValue(0);
        // Uses year, already set above, to limit the months to the current month when year is this
        // year.
        updateMonthLabels();
        month = calendar.get(Calendar.MONTH);
        monthPicker.setValue(month);
        monthPicker.getChildAt(0).setFocusable(false);
        monthPicker.setOnValueChangedListener(monthChangeListener);

        dayPicker = (NumberPicker)findViewById(R.id.numberPicker_day);
        dayPicker.setMaxValue(30);
        dayPicker.setMinValue(0);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // updateDayLabels reads the month picker's value, so the month must be set on that picker
        // before this call.
        updateDayLabels();
        // Picker values are 0-based, so the 1-based day of month is shifted down by one.
        dayPicker.setValue(day - 1);
        dayPicker.getChildAt(0).setFocusable(false);
        dayPicker.setOnValueChangedListener(dayChangeListener);

        View tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new DatePickerCancelListener(this));
        View tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new DatePickerConfirmListener(this));
    }

    public void setOnValueChangeListener(DateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Parses text in yyyy-MM-dd form and moves all three pickers to it. Empty or null text is
     * ignored, and text that fails to parse leaves the fields and pickers unchanged, because every
     * assignment comes after the parse.
     */
    public void setSettingDate(String settingDate) {
        if (!TextUtils.isEmpty(settingDate)) {
            Calendar c = new GregorianCalendar();
            try {
                c.setTime(dateFormat.parse(settingDate));
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                yearPicker.setValue(year);
                // Labels are rebuilt in order: the months depend on the new year, and
                // updateDayLabels reads monthPicker's value, so the month must be set on the
                // picker before the days are rebuilt.
                updateMonthLabels();
                monthPicker.setValue(month);
                updateDayLabels();
                dayPicker.setValue(day - 1);
            } catch (ParseException e) {
                // 格式不符时保持当前日期
            }

        }
    }

    /**
     * Stores the current year as the newest year the picker offers.
     */
    private void getMaxYear() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        maxYear = calendar.get(Calendar.YEAR);
    }

    private void getMinYear() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        // Integer division drops to the century, then 1.2 centuries are taken off and the result
        // is truncated; a current year whose division by 100 gives 20 yields (20 - 1.2) * 100 =
        // 1880.
        minYear = (int)((calendar.get(Calendar.YEAR) / 100 - 1.2) * 100);
    }

    private void updateYearLabels() {
        // One label per year from minYear to maxYear inclusive, in the same order as the picker's
        // values.
        yearLabels = new String[maxYear - minYear + 1];
        for (int i = minYear, j = 0; i <= maxYear; i++, j++) {
            yearLabels[j] = i + " 年";
        }
        yearPicker.setDisplayedValues(yearLabels);
    }

    final void updateMonthLabels() {
        int maxMonth = 12;
        // The old labels are cleared before the range changes, so the picker never pairs the new
        // range with a label array of a different length.
        monthPicker.setDisplayedValues(null);

        // In the current year only months up to today's month are offered; for example, if today's
        // month index is 4, maxMonth is 5 and indexes 0 to 4 are shown.
        if (year == calendar.get(Calendar.YEAR)) {
            maxMonth = calendar.get(Calendar.MONTH) + 1;
        }

        monthLabels = new String[maxMonth];

        monthPicker.setMaxValue(maxMonth - 1);

        for (int i = 0; i < monthLabels.length; i++) {
            monthLabels[i] = i + 1 + " 月";
        }
        monthPicker.setDisplayedValues(monthLabels);
    }

    final void updateDayLabels() {
        // 当前选中的月份（从0开始）
        month = monthPicker.getValue();
        dayPicker.setDisplayedValues(null);
        // Uses the month just read from the month picker. The leap rule below gives February 29
        // days in years divisible by 4 but not by 100, or divisible by 400, such as 2000 but not
        // 1900.
        int maxDay = daysPerMonth[month];
        // 2月闰年29天
        if (month == 1 && ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)))
            maxDay = 29;

        // 当移动到当年时，将天限制在当天
        if (year == calendar.get(Calendar.YEAR) && month >= calendar.get(Calendar.MONTH))
            maxDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 设置最大天
        dayPicker.setMaxValue(maxDay - 1);// 这个是位置index

        // For the current year at or after the current month the count was capped to today's day
        // of month, so future days are never listed; the array holds one label per day.
        dayLabels = new String[maxDay];
        for (int i = 0; i < dayLabels.length; i++) {
            dayLabels[i] = i + 1 + " 日";
        }
        dayPicker.setDisplayedValues(dayLabels);
    }

    /**
     * Builds year-month-day text from the three picker values and converts the 0-based month and
     * day back to 1-based, so month index 2 and day index 6 give month 3 and day 7. Returns null
     * if parsing fails.
     */
    public Date getResult() {
        String formatDate = yearPicker.getValue() + "-" + (monthPicker.getValue() + 1) + "-" + (dayPicker.getValue() + 1);
        Date date = null;
        try {
            date = dateFormat.parse(formatDate);
        } catch (ParseException e) {
            e.toString();
        }

        return date;
    }

    /**
     * onDateChanged follows any picker change; onCancel and onConfirm follow the two buttons.
     */
    public interface DateChangeListener {

        void onDateChanged();

        void onCancel();

        void onConfirm();

    }

}
