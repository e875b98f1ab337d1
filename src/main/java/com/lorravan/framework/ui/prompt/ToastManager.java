/*
 * Shows toasts from the application context through a shared Toast field; each variant creates a
 * short or long toast, darkens its background and limits the message to one line.
 */
package com.lorravan.framework.ui.prompt;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorravan.framework.FrameworkApplication;

/**
 * 统一提示信息
 *
 */
public class ToastManager {


    /**
     * Holds only the latest toast; each call replaces it without cancelling one still on screen.
     */
    private static Toast toast;

    public static void showError(String errStr, boolean isShowLong) {
        toast = Toast.makeText(FrameworkApplication.mApp, errStr, getDuration(isShowLong));

        View view = toast.getView();
        // The message TextView is looked up in the toast's default view by the platform id
        // android.R.id.message.
        TextView tv = ((TextView) view.findViewById(android.R.id.message));
        view.setBackgroundColor(0xb0000000);
        tv.setSingleLine(true);
        toast.show();
    }

    public static void show(String str, boolean isShowLong) {
        toast = Toast.makeText(FrameworkApplication.mApp, str, getDuration(isShowLong));

        View view = toast.getView();
        TextView tv = ((TextView) view.findViewById(android.R.id.message));
        view.setBackgroundColor(0xb0000000);
        tv.setSingleLine(true);
        toast.show();
    }

    public static void debug(String str, boolean isShowLong) {
        show(str, isShowLong);
    }

    public static void error(String errStr, boolean isShowLong) {
        showError(errStr, isShowLong);
    }

    private static int getDuration(boolean isShowLong) {
        return isShowLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

}
