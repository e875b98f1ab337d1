/*
 * Shows short or long toasts through the application context, so no `Activity` is needed, and
 * silently skips null or blank messages.
 */
package lorravan.com.edugame.utils;

import android.text.TextUtils;
import android.widget.Toast;

import lorravan.com.edugame.game.MyApplication;

public class ToastUtil {
    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        // Trimming first means whitespace-only text such as "  " counts as empty and shows
        // nothing.
        if (msg != null) {
            msg = msg.trim();
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(MyApplication.mApp, msg, duration).show();
    }
}
