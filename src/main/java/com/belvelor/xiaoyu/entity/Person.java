/*
 * A mutable profile bean with plain accessors and no checks. String fields start as empty strings
 * rather than null, gender starts at 1, and the date, time and isLunar fields start at 0. The
 * three-argument constructor sets only the date.
 */
package com.belvelor.xiaoyu.entity;

/** The user's own birth profile as AppPrefs saves it: name, picture, birth date, gender, note. */
public class Person {
    private String name = "";
    private String picPath = "";
    private int year;
    private int month;
    private int day;
    /**
     * An int flag that is 0 unless set.
     */
    private int isLunar;
    /**
     * A new Person starts with gender 1, not 0.
     */
    private int gender = 1;
    private String note = "";
    /**
     * Nothing bounds this value; for example, 08:30 would be 510.
     */
    private int time;
    private String address = "";

    public Person() {
    }

    /**
     * Only the date is set here; name, note and the other fields keep their defaults, including
     * gender 1.
     */
    public Person(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters accept null, which replaces the empty-string default.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getIsLunar() {
        return isLunar;
    }

    public void setIsLunar(int isLunar) {
        this.isLunar = isLunar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** Birth time in minutes of the day. */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
