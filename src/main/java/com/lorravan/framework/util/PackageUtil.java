/*
 * Returns the installed package file path and the app's private files directory path, both read
 * from the given Context.
 */
package com.lorravan.framework.util;

import android.content.Context;

public class PackageUtil {
    //获取当前应用程序的资源路径  包含路径和包名全程  ..../...../....apk
    public static String getPackagePath(Context context){
        return  context.getPackageResourcePath();
    }
    //获取当前应用程序的文件目录路径
    public static String getCurApplicationPath(Context context){
        return context.getFilesDir().getAbsolutePath();
    }
}
