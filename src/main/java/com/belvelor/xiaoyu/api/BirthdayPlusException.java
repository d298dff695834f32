package com.belvelor.xiaoyu.api;

/** A failed upload or request, with the reason as its message. */
public class BirthdayPlusException extends Exception {
    public BirthdayPlusException(String message) {
        super(message);
    }
}
