package app.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.belvelor.xiaoyu.entity.BirthData;

import java.util.Calendar;

/**
 * Birth date picker of the profile form: a date picker in a dialog, starting at the given date
 * (today when there is none). Confirming hands the picked year, month (1..12) and day to the
 * callback; cancelling hands over nothing.
 */
public class BirthPickerDialog {

    public interface OnBirthPicked {
        void onPicked(BirthData data);
    }

    private final Context context;
    private final BirthData initial;

    public BirthPickerDialog(Context context, BirthData initial) {
        this.context = context;
        this.initial = initial;
    }

    /**
     * mode and lunar are the picker's options as the callers pass them (the profile form asks
     * for mode 2, a solar year-month-day date); the picker always offers the full solar date.
     */
    public void showPicker(int mode, boolean lunar, OnBirthPicked onPicked) {
        final DatePicker picker = new DatePicker(context);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        if (initial != null && initial.getYear() > 0 && initial.getMonth() > 0 && initial.getDay() > 0) {
            year = initial.getYear();
            month = initial.getMonth();
            day = initial.getDay();
        }
        picker.init(year, month - 1, day, null);
        picker.setMaxDate(today.getTimeInMillis());
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onPicked != null) {
                        onPicked.onPicked(new BirthData(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                    }
                })
                .show();
    }
}
