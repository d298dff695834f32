package com.belvelor.xiaoyu.utils;

import java.util.Random;

/**
 * A random month and day for a preset birth date: month 1..12, day 1..28, so that any month
 * holds the day.
 */
public class RandomDateUtils {
    private static final Random RANDOM = new Random();

    public static int month() {
        return RANDOM.nextInt(12) + 1;
    }

    public static int day() {
        return RANDOM.nextInt(28) + 1;
    }
}
