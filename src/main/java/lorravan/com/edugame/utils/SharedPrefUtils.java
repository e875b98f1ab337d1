/*
 * Wraps a single SharedPreferences file named "Uid", opened in multi-process mode and cached in
 * the static MyApplication.mSp, with typed get, put, remove and clear helpers. Each write is
 * committed synchronously before the method returns.
 */
package lorravan.com.edugame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import lorravan.com.edugame.game.MyApplication;

public class SharedPrefUtils {
    private static final String PREFS_NAME = "Uid";

    public static SharedPreferences getSharedPref(Context context){
        // Only the first call's context opens the file; later calls reuse the cached instance
        // whatever context they pass.
        if(MyApplication.mSp == null){
            MyApplication.mSp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        }
        return MyApplication.mSp;
    }

    public static void putString(Context context, String key, String value){
        // commit blocks until the write finishes, and its success flag is discarded, so callers
        // can't tell whether the write succeeded.
        getSharedPref(context).edit().putString(key, value).commit();
    }

    /**
     * The def value is returned when the key is absent.
     */
    public static String getString(Context context, String key, String def){
        return getSharedPref(context).getString(key, def);
    }

    public static void removeString(Context context, String key){
        getSharedPref(context).edit().remove(key).commit();
    }

    public static void putInt(Context context, String key, int value){
        getSharedPref(context).edit().putInt(key, value).commit();
    }

    public static boolean isContains(Context context, String key) {
        return getSharedPref(context).contains(key);
    }

    public static int getInt(Context context, String key, int def){
        return getSharedPref(context).getInt(key, def);
    }


    public static void putLong(Context context, String key, long value){
        getSharedPref(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long def){
        return getSharedPref(context).getLong(key, def);
    }


    public static void putBoolean(Context context, String key, boolean value){
        getSharedPref(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def){
        return getSharedPref(context).getBoolean(key, def);
    }

    public static void clear(Context context){
        // Removes every key in the shared file, including keys written by other callers.
        getSharedPref(context).edit().clear().commit();
    }
}
