/*
 * Builds label arrays for a year/month/day picker. Years run from 1902 to 2049 with the suffix 年
 * and months from 1 to 12 with 月. Days carry 日, and their count comes from a_2 for either a month
 * alone or a year and month.
 */
package com.belvelor.xiaoyu.utils;

import e4.a_2;

public class DatePickerData {

    public static String[] getDayOptions(int monthValue) {
        int dayCount = a_2.e(monthValue);
        String[] dayOptions = new String[dayCount];
        // Labels are one-based, so a count of 30 gives "1日" through "30日".
        for (int i = 0; i < dayCount; i++) {
            dayOptions[i] = (i + 1) + "日";
        }
        return dayOptions;
    }

    public static String[] getDayOptionsForMonth(int yearValue, int monthValue) {
        int dayCount = a_2.d(yearValue, monthValue);
        String[] dayOptions = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            dayOptions[i] = (i + 1) + "日";
        }
        return dayOptions;
    }

    public static String[] getMonthOptions() {
        String[] monthOptions = new String[12];
        for (int i = 0; i < 12; i++) {
            monthOptions[i] = (i + 1) + "月";
        }
        return monthOptions;
    }

    public static String[] getYearOptions() {
        // 148 is 2049 - 1902 + 1, so index 0 holds 1902 and the last index holds 2049.
        String[] yearOptions = new String[148];
        for (int i = 1902; i <= 2049; i++) {
            yearOptions[i - 1902] = i + "年";
        }
        return yearOptions;
    }

}
