/*
 * Formats a time given in seconds as a year-month-day hour:minute string in the device's time
 * zone.
 */
package com.belvelor.xiaoyu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // Input is in seconds: 90 becomes 90000 ms.
        Date date = new Date(time * 1000);
        return sdf.format(date);
    }
}
