package com.lorravan.framework.util.encord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with SimpleDateFormat patterns, e.g. "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

    public static String longToString(long millis, String pattern) {
        // A new formatter per call, since SimpleDateFormat must not be shared across threads. The
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String currentDateToString(String pattern) {
        return longToString(System.currentTimeMillis(), pattern);
    }
}
