package com.lorravan.framework.util;

import com.lorravan.framework.FrameworkApplication;

/**
 * Thread checks, answered by FrameworkApplication.isMainThread.
 */
public class AndroidUtil {

    public static boolean isMainThread() {
        return FrameworkApplication.isMainThread();
    }

    /**
     * True on any thread other than the main one.
     */
    public static boolean notMainThread() {
        return !isMainThread();
    }
}
