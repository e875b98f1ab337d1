package com.lorravan.framework.util.encord;

import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public class StringUtil {

    /** True for null, "" or text made only of whitespace. */
    public static boolean isBlank(CharSequence str) {
        // trim also drops control characters below space.
        return str == null || TextUtils.isEmpty(str.toString().trim());
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        // Unlike isNotBlank, whitespace-only text counts as not empty.
        return !TextUtils.isEmpty(str);
    }

    /** True when str holds usable, non-blank text. */
    public static boolean checkStr(String str) {
        return isNotBlank(str);
    }

    /** Joins the items with ","; null gives null. */
    public static String join(String[] strs) {
        if (strs == null) {
            return null;
        }
        // An empty array gives "".
        return TextUtils.join(",", strs);
    }
}
