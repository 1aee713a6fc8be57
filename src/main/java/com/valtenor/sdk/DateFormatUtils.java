package com.valtenor.sdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DateFormatUtils {

    private static TimeZone utcZone = TimeZone.getTimeZone("UTC");
    private static Locale locale = Locale.getDefault();

    public static String getUtcOffset() {
        Calendar cal = Calendar.getInstance(utcZone, locale);
        // The format uses the default time zone, not UTC, so this gives the device's current
        // offset, such as "+1000".
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z", locale);
        return dateFormat.format(cal.getTime());
    }

    public static Date getPreviousMonthStart() {
        Calendar cal = Calendar.getInstance(utcZone, locale);
        // Day 1 is set before subtracting a month, so a day-31 start cannot overflow. The time of
        // day is set to midnight UTC.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.MONTH, -1);
        return cal.getTime();
    }
}
