package com.lorravan.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents to system screens.
 */
public class IntentUtils {

    /**
     * Opens this app's details page in the system settings, where the user can grant the denied
     * permissions. Started from the application context, hence a new task.
     */
    public static void gotoPermissionSetting() {
        // ContextUtils.init must have run first; before that the context is null and this throws.
        Context context = ContextUtils.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Without NEW_TASK, starting an activity from a non-activity context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
