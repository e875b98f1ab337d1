/*
 * Builds and shows alert dialogs, progress dialogs, list popups and popup menus, all themed with
 * the AppCompat DayNight alert style where a theme is given. The simple show methods route through
 * `showDialog` with five arguments, which in turn uses `buildDialog`. The dialog that finishes the
 * activity attaches a listener that calls `finish` on the given `Activity`. Both popup helpers
 * anchor to the passed view and take their `Context` from it.
 */
package lorravan.com.edugame.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;

import java.util.Arrays;
import java.util.List;

import lorravan.com.edugame.R;

public class PromptUtil {
    /**
     * This returns the builder without showing it, so callers can add buttons before calling
     * `show()`.
     */
    public static AlertDialog.Builder buildDialog(Context context, String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setTitle(title)
                .setMessage(msg);
        return builder;
    }

    /**
     * An empty title or message is not set at all. The dialog cannot be dismissed with Back, so
     * callers must dismiss it themselves.
     */
    public static ProgressDialog buildProgressDialog(Context context, String content, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        if (!TextUtils.isEmpty(content)) {
            progressDialog.setTitle(content);
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static ProgressDialog showProgressDialog(Context context, String content, String message) {
        ProgressDialog progressDialog = buildProgressDialog(context, content, message);
        progressDialog.show();
        return progressDialog;
    }

    public static void showDialog(Context context,String title,String msg){
        showDialog(context,title,msg,"确认",null);
    }

    public static void showFinishDialog(final Activity act,String title,String msg){
        showFinishDialog(act,title,msg,"确认");
    }
    /**
     * The activity finishes only when the button is pressed. Closing the dialog any other way
     * leaves the activity open.
     */
    public static void showFinishDialog(final Activity act,String title,String msg,String btn){
        showDialog(act,title,msg,btn,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                act.finish();
            }
        });
    }
    /**
     * An empty button label falls back to the confirm text. A null listener gives a button that
     * only closes the dialog.
     */
    public static void showDialog(Context context,String title,String msg,String btn,DialogInterface.OnClickListener listener){
        if(TextUtils.isEmpty(btn)){
            btn = "确认";
        }
        AlertDialog.Builder builder = buildDialog(context, title, msg);
        builder.setPositiveButton(btn, listener).show();
    }

    public static void showListPopupWindow(@NonNull View view,@NonNull String[] items,final AdapterView.OnItemClickListener onClickListener){
        showListPopupWindow(view,Arrays.asList(items),onClickListener);
    }
    /**
     * The caller's listener runs first, and the popup is dismissed afterwards, so the listener may
     * still read the popup's adapter view. `Arrays.asList` in the array overload passes a
     * fixed-size view of the array, not a copy.
     */
    public static void showListPopupWindow(@NonNull View view,@NonNull List<String> items,final AdapterView.OnItemClickListener onClickListener){
        Context context = view.getContext();
        final ListPopupWindow  popupWindow = new ListPopupWindow(context);
        ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
        popupWindow.setAdapter(menuAdapter);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onClickListener.onItemClick(adapterView,view,i,l);
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnchorView(view);
        popupWindow.show();
    }

    public static void showMenu(int menuRes, @NonNull View view,final OnMenuItemClickListener listener){
        final PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // With a null listener, a click is reported as unhandled by returning false.
                return listener == null ? false : listener.onMenuItemClick(popupMenu,menuItem);
            }
        });
        // `PopupMenu.setGravity` exists only from API 23 (M). On older versions the menu keeps its
        // default alignment.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            popupMenu.setGravity(Gravity.LEFT);
        }
        popupMenu.show();
    }
    /**
     * The listener also receives the `PopupMenu`, so a handler can dismiss or change the menu
     * itself.
     */
    public interface OnMenuItemClickListener{
        boolean onMenuItemClick(PopupMenu popupMenu, MenuItem item);
    }
}
