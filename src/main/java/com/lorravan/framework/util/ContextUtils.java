package com.lorravan.framework.util;

import android.content.Context;

/**
 * Static access to the application context, set once by FrameworkApplication.onCreate.
 */
public class ContextUtils {
    /**
     * This is null until init runs. A later init replaces the earlier context.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
