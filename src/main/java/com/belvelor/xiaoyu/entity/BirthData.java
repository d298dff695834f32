package com.belvelor.xiaoyu.entity;

import com.belvelor.xiaoyu.date.SolarDate;

import java.io.Serializable;
import java.util.Locale;

/**
 * A date picked on a wheel: year, month (1..12) and day, each 0 while unset.
 */
public class BirthData implements Serializable {

    private int year;
    private int month;
    private int day;

    public BirthData() {
    }

    public BirthData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    /** The update methods leave the field as it is for 0, the value a wheel gives for a field it doesn't own. */
    public void updateYear(int year) { if (year > 0) this.year = year; }

    public void updateMonth(int month) { if (month > 0) this.month = month; }

    public void updateDay(int day) { if (day > 0) this.day = day; }

    public SolarDate toSolarDate() {
        return new SolarDate(year, month, day);
    }

    /** Whole months from this date to other, e.g. 2024-01-15 to 2024-07-16 is 6. */
    public int monthsBetween(BirthData other) {
        int months = (other.year - year) * 12 + (other.month - month);
        if (months > 0 && other.day < day) months--;
        if (months < 0 && other.day > day) months++;
        return Math.abs(months);
    }

    /** For display, e.g. "2024年5月3日". */
    public String formatSolarDate() {
        return year + "年" + month + "月" + day + "日";
    }

    /** For requests, e.g. "2024-05-03". */
    public String getDateText() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public String toString() {
        return getDateText();
    }
}
