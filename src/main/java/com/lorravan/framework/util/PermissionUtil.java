package com.lorravan.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.util.HashSet;
import java.util.Set;

public class PermissionUtil {

    /**
     * 向系统请求动态权限
     * @param requestCode 请求标识
     * @param permission 请求权限
     */
    public static boolean requestPermission(Activity activity, int requestCode, String... permission) {
        if (permission == null || permission.length == 0) return true;
        String[] requestPermissions = null;
        // The Set drops duplicate permission names, so each one is requested once. Its iteration
        // order is unspecified.
        Set<String> pers = new HashSet<>();
        for (String per : permission) {
            if (ActivityCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED) {
                pers.add(per);
            }
        }
        if (pers.isEmpty()) return true;
        requestPermissions = new String[pers.size()];
        int index = 0;
        for (String per : pers) {
            requestPermissions[index] = per;
            index++;
        }
        ActivityCompat.requestPermissions(activity, requestPermissions, requestCode);
        return false;
    }

    /**
     * 判断动态权限是否可用
     * 重写onRequestPermissionsResult (int requestCode,String[] permissions, int[] grantResults)时
     * checkRequestPermissionsResult {@link #checkRequestPermissionsResult(int, int, String[], int[])}
     * @return 是否许可
     */
    public static boolean checkSelfPermission(Context context, String permission){
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检这些参是否有未许可的权限
     * @param requestCode Activity 中原生的权限请求标识
     * @param matchRequestCode 与 {@link #requestPermission(Activity, int, String...)} 方法中
     *                         requestCode 相匹配的标识如果相同 才可以进行后续操作
     * @param permissions Activity 中原生的请求权限
     * @param grantResults Activity 中原生的权限请求结果
     * @return 请求的权限是否全部同意
     */
    public static boolean checkRequestPermissionsResult(int requestCode, int matchRequestCode,
                                                        @NonNull String[] permissions,
                                                        @NonNull int[] grantResults) {
        // A result belonging to a different request is reported as not granted, without looking at
        // its grant values.
        if (requestCode != matchRequestCode) {
            return false;
        }
        return checkRequestPermissionsResult(permissions,grantResults);
    }

    /**
     * 检这些参是否有未许可的权限
     * @param permissions Activity 中原生的请求权限
     * @param grantResults Activity 中原生的权限请求结果
     * @return 请求的权限是否全部同意
     */
    public static boolean checkRequestPermissionsResult(@NonNull String[] permissions,
                                                        @NonNull int[] grantResults){
        // Only grantResults is examined, and the permissions array is unused. An empty
        // grantResults (an interrupted or cancelled request) counts as not granted.
        boolean result = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                result = false;
            }
        }
        return result;
    }
}
