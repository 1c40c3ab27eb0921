/*
 * Turns epoch milliseconds into a yyyyMMdd int in the device's default time zone; isToday compares
 * two such numbers.
 */
package com.common.sdk.base.util;

import java.util.Calendar;

/**
 * Days are local calendar days written as yyyyMMdd numbers, e.g. 20190225.
 */
public class DayUtil {

    public static int currentDay() {
        return dayOf(System.currentTimeMillis());
    }

    public static boolean isToday(long millis) {
        return dayOf(millis) == currentDay();
    }

    private static int dayOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // MONTH is zero-based, hence the +1: year Y, month index 1 and day 5 give Y*10000 + 200 +
        // 5.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
