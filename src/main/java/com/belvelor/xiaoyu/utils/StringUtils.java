/*
 * String helpers: a two-decimal money format, and blank checks that treat whitespace-only text as
 * empty.
 */
package com.belvelor.xiaoyu.utils;

import java.text.DecimalFormat;

public class StringUtils {
    public static String formatMoney(double money) {
        if (money == 0) return "0.00";
        // Rounds half-even to two places, so 3.5 gives "3.50". Separators follow the default
        // locale.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(money);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
