/*
 * Builds a bottom-anchored dialog with three NumberPicker wheels for year, month and day,
 * configured through chained setters before or after show. The limits array and the year, month
 * and day fields are shared by every step. show fills in defaults when no range was given, and
 * initPickers sets each wheel's range from these values. The change listeners then write the
 * chosen values back and narrow the month and day ranges. On confirm, the listener receives the
 * stored year, the 1-based month and the day.
 */
package com.fennevex.identicard.timepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fennevex.identicard.R;
import com.zenvatro.util.ViewUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 日期选择器
 */

public class TimePickerDialog {

    /**
     * Holds five values in fixed order: maximum year, minimum year, then the start year, month and
     * day; the start date bounds the wheels only when its year is also the minimum or maximum
     * year.
     */
    private int[] limits;

    /**
     * The current selection, kept in step with the wheels by the change listeners; month is
     * 1-based, as daysInMonth and getMaxDayOfMonth expect.
     */
    private int year, month, day;
    private CharSequence title, confirmText, cancelText;
    private OnTimeSelectedListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;
    private boolean cancelable = true;
    /**
     * Set only by show, and each call to show creates a new Dialog; the setters use this field to
     * update a dialog that is already built.
     */
    private Dialog dialog;
    private boolean dismissOnConfirm = true;

    /**
     * 标题
     **/
    public TimePickerDialog setTitle(CharSequence title) {
        // When a dialog exists, the live title is updated too; before show, the stored text is
        // applied when the view is inflated.
        this.title = title;
        if (dialog != null) {
            ((TextView) ViewUtils.findView(dialog, R.id.title)).setText(title);
        }
        return this;
    }

    public TimePickerDialog setDismissOnConfirm(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
        return this;
    }

    public boolean isDismissOnConfirm() {
        return dismissOnConfirm;
    }

    /**
     * 取消按钮文字+ 监听器
     **/
    public TimePickerDialog setCancelButton(CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
        // Unlike the title and confirm text, the cancel text is read only in show, so a change
        // made after show takes effect on the next show.
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * 确认按钮文字+ 监听器
     **/
    public TimePickerDialog setConfirmButton(CharSequence confirmText, OnTimeSelectedListener confirmListener) {
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        if (dialog != null) {
            ((TextView) ViewUtils.findView(dialog, R.id.tvConfirm)).setText(confirmText);
        }
        return this;
    }

    public TimePickerDialog setCancelable(boolean cancelable) {
        // Read only when show builds the dialog, where it controls both back-button cancel and
        // touch-outside cancel.
        this.cancelable = cancelable;

        return this;
    }

    /**
     * Stores the range and start date in the limits order and makes the start date the current
     * selection; after show, it re-runs initPickers on the live dialog's views.
     */
    public TimePickerDialog setSelectedDate(int maxYear, int minYear, int selectedYear, int selectedMonth, int selectedDay) {
        this.limits = new int[]{
                maxYear, minYear,
                selectedYear, selectedMonth, selectedDay};
        this.year = selectedYear;
        this.month = selectedMonth;
        this.day = selectedDay;
        if (dialog != null && dialog.getWindow() != null) {
            initPickers(dialog.getWindow().getDecorView());
        }
        return this;
    }

    public void show(Activity context) {
        // Returns without building anything for a null or finishing activity, leaving any earlier
        // dialog reference unchanged.
        if (context == null || context.isFinishing()) {
            return;
        }

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_time_pick, null, false);

//按钮点击事件
        ((TextView) ViewUtils.findView(v, R.id.title)).setText(title);
        TextView tvConfirm = ViewUtils.findView(v, R.id.tvConfirm);
        TextView tvCancel = ViewUtils.findView(v, R.id.tvCancel);
        tvConfirm.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
//时间范围
        if (limits == null) {
            // Without setSelectedDate, the range runs from 100 years back to the current year and
            // starts today; Calendar.MONTH is 0-based, hence the +1. For example, a current year Y
            // gives {Y, Y-100, Y, month, day}.
            Calendar instance = Calendar.getInstance();
            int curYear = instance.get(Calendar.YEAR);
            this.limits = new int[]{curYear, curYear - 100, curYear, instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DATE)};
            this.year = curYear;
            this.month = limits[3];
            this.day = limits[4];
        }
        // The wheels are set up on the inflated view before the dialog exists, so they read the
        // limits just filled in.
        initPickers(v);

//控制按钮
        tvConfirm.setOnClickListener(this::onConfirmClick);
        tvCancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        tvCancel.setOnClickListener(this::onCancelClick);

        dialog = new Dialog(context, R.style.DialogTranslucent);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        // Stretches the window to full width with no decor padding and pins it to the bottom of
        // the screen.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /**
     * Dismisses first when dismissOnConfirm is set, then reports the stored fields, which the
     * wheel listeners have kept current; with the flag off, the dialog stays open until
     * dismissDialog or cancel.
     */
    private void onConfirmClick(View view) {
        if (dismissOnConfirm) {
            dismissDialog();
        }
        if (confirmListener != null) {
            confirmListener.onTimeSelected(this, year, month, day);
        }

    }

    /**
     * Always dismisses, then passes the dialog and BUTTON_NEGATIVE to the listener, the same
     * arguments a negative-button click delivers.
     */
    private void onCancelClick(View view) {
        dismissDialog();
        if (cancelListener != null) {
            cancelListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        }

    }

    /**
     * Applies one fixed color to the dividers and the numbers of every wheel.
     */
    private void applyPickerColors(NumberPicker picker) {
        setDividerColor(picker, 0xFF276FAA);
        setPickerTextColor(picker, 0xFF276FAA);
    }

    /**
     * Looks up the wheels by id in the given view, so it serves both the freshly inflated layout
     * and a live dialog's decor view.
     */
    private void initPickers(View parent) {
        NumberPicker npYear = ViewUtils.findView(parent, R.id.year);
        NumberPicker npMonth = ViewUtils.findView(parent, R.id.month);
        NumberPicker npDay = ViewUtils.findView(parent, R.id.day);
        applyPickerColors(npYear);
        applyPickerColors(npMonth);
        applyPickerColors(npDay);
        // True when limits[0] equals limits[2]. With the defaults from show this holds, and the
        // month and day wheels then end at the start month and day. When limits[1] equals
        // limits[2] they begin there instead, as updateMonthRange and updateDayRange do.
        boolean isSameYear = limits[0] == limits[2];
        boolean isMinYear = limits[1] == limits[2];
        // The year wheel spans the full range; its listener is given the month and day wheels so
        // that it can narrow them.
        configurePicker(npYear, limits[0], limits[1], limits[2], (picker, oldVal, newVal) -> onYearChanged(npMonth, npDay, picker, oldVal, newVal));
        // On the restricted side, the month and day ranges use this.month and this.day, the start
        // values, as the bound; otherwise months run from 1 to 12 and days from 1 to the length of
        // the start month.
        configurePicker(npMonth, isSameYear ? this.month : 12, isMinYear ? this.month : 1, month,
                (picker, oldVal, newVal) -> onMonthChanged(npDay, picker, oldVal, newVal));
        configurePicker(npDay, isSameYear ? this.day : daysInMonth(), isMinYear ? this.day : 1, day,
                (picker, oldVal, newVal) -> onDayChanged(picker, oldVal, newVal));
    }

    /**
     * The month range is updated first because it may move this.month; the day range then measures
     * the month from the new year and month.
     */
    private void onYearChanged(NumberPicker npMonth, NumberPicker npDay, NumberPicker picker, int oldVal, int newVal) {
        this.year = picker.getValue();
        updateMonthRange(npMonth);
        updateDayRange(npDay);
    }

    private void onMonthChanged(NumberPicker npDay, NumberPicker picker, int oldVal, int newVal) {
        this.month = picker.getValue();
        updateDayRange(npDay);
    }

    private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
        this.day = picker.getValue();
    }

    /**
     * Narrows months only when the chosen year is the start year and that year is also the minimum
     * (months from startMonth) or the maximum (months up to startMonth); the minimum check wins
     * when both hold. For example, limits {Y, Y-100, Y, 6, 15} with year Y gives 1 to 6, and a
     * selected 9 becomes 6.
     */
    private void updateMonthRange(NumberPicker npMonth) {
        int selMonth = npMonth.getValue();
        final int maxYear = limits[0];
        final int minYear = limits[1];
        final int startYear = limits[2];
        final int startMonth = limits[3];
        int max = 12, min = 1;
        if (year == startYear) {
            if (startYear == minYear) {
                if (selMonth < startMonth) {
                    selMonth = startMonth;
                }
                min = startMonth;
            } else if (startYear == maxYear) {
                if (selMonth > startMonth) {
                    selMonth = startMonth;
                }
                max = startMonth;
            }
        }
        setPickerValues(npMonth, max, min, selMonth);
        // Read back from the wheel because setPickerValues may have clamped the value.
        this.month = npMonth.getValue();
    }

    /**
     * Applies the same rule as updateMonthRange, but to days, and only in the start year and start
     * month. Otherwise the upper bound follows the month length: moving from 31 January to
     * February of a non-leap year sets the wheel's maximum to 28, which clamps the value, and the
     * value is then read back.
     */
    private void updateDayRange(NumberPicker npDay) {
        final int startYear = limits[2];
        final int startMonth = limits[3];
        final int startDay = limits[4];
        final int selYear = year;
        final int selMonth = this.month;
        final int maxYear = limits[0];
        final int minYear = limits[1];
        int selDay = npDay.getValue();
        int maxDay = daysInMonth(), minDay = 1;
        if (selYear == startYear && selMonth == startMonth) {
            if (startYear == minYear) {
                if (selDay < startDay) {
                    selDay = startDay;
                }
                minDay = startDay;
            } else if (startYear == maxYear) {
                if (selDay > startDay) {
                    selDay = startDay;
                }
                maxDay = startDay;
            }
        }
        setPickerValues(npDay, maxDay, minDay, selDay);
        this.day = npDay.getValue();
    }

    /**
     * Uses the stored year and month, so both must be current before this is called.
     */
    private int daysInMonth() {
        return getMaxDayOfMonth(year, month);
    }

    /**
     * Months are 1-based; February depends on the leap-year rule below.
     */
    private static int getMaxDayOfMonth(int year, int month) {
        switch (month) {
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                boolean isLeap = isLeapYear(year);
                return isLeap ? 29 : 28;
            default:
                return 31;
        }
    }

    /**
     * Century years are leap years only when divisible by 400, other years when divisible by 4.
     * For example, 1900 gives m 0 and 1900 % 400 = 300, so false; 2000 gives true; 2024 gives m 24
     * and divides by 4, so true.
     */
    private static boolean isLeapYear(int year) {
        int m = year % 100;
        return (m == 0 && year % 400 == 0) || (m != 0 && year % 4 == 0);
    }

    private void setPickerValues(NumberPicker picker, int max, int min, int value) {
        // Clears display labels first, since NumberPicker checks any labels against a new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setValue(value);
        picker.setMaxValue(max);
    }

    private void configurePicker(NumberPicker picker, int maxValue, int minValue,
                                 int initialVal, NumberPicker.OnValueChangeListener listener) {
        picker.setDisplayedValues(null);
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setValue(initialVal);
        // With wrapping off, the wheel stops at its ends instead of jumping from the maximum back
        // to the minimum.
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus for
        // typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (listener != null)
            picker.setOnValueChangedListener(listener);
    }

    /**
     * Does nothing when no dialog has been built or it is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the controller itself, so the listener can dismiss it when dismissOnConfirm is off.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(TimePickerDialog controller,
                            int year, int month, int day);
    }

    /**
     * 将Picker的分割线改为颜色
     */
    public static void setDividerColor(NumberPicker picker, int color) {
        // Reaches the private mSelectionDivider field of the platform NumberPicker by reflection
        // and replaces it with a plain color drawable; when no field has that name, the loop ends
        // without change.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }


    // 将Picker内的字体颜色改变
    public static boolean setPickerTextColor(NumberPicker np, int color) {
        // Searches the picker's children for its inner EditText, then recolors both the wheel
        // paint that draws the neighboring numbers and the EditText's own text. Returns true after
        // the first such child, or false when no EditText is found or every paint-field lookup
        // fails.
        final int count = np.getChildCount();
        for (int i = 0; i < count; i++) {
            Object child = np.getChildAt(i); // 获取NumberPicker的子控件
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = np.getClass().getDeclaredField("mSelectorWheelPaint"); // 获取mSelectorWheelPaint这个属性
                    selectorWheelPaintField.setAccessible(true);
                    try {
                        ((Paint) selectorWheelPaintField.get(np)).setColor(color); // 设置选择轮画笔的颜色
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    ((EditText) child).setTextColor(color);
                    np.invalidate(); // 更新改变
                    return true;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
