package e4;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Days in a month (month 1..12): e(month) for a leap year, d(year, month) for the given year. */
public final class a_2 {
    private a_2() {
    }

    public static int e(int month) {
        return d(2000, month);
    }

    public static int d(int year, int month) {
        Calendar calendar = new GregorianCalendar(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
