package com.lorravan.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for device reports.
 */
public class NetworkUtil {

    /**
     * The connected network's type, e.g. "WIFI" or "MOBILE(LTE)"; "none" when not connected.
     */
    public static String getNetworkWay(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service and no active network both read as "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting also counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName() + "(" + info.getSubtypeName() + ")";
        }
        return info.getTypeName();
    }
}
