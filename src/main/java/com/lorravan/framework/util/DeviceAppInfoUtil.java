/*
 * Static helpers that read device, build, package, display and telephony information through the
 * Android framework. Most methods are independent lookups that fall back to null, "" or 0 when
 * data is missing. getDeviceInfo gathers several of them, plus storage and memory text from other
 * utilities, into one brace-delimited block of key:value lines for statistics. getDeviceInch and
 * getDeviceDensity turn DisplayMetrics into a screen diagonal and a density description.
 */
package com.lorravan.framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorravan.framework.util.encord.StringUtil;
import com.lorravan.framework.util.manager.SDCardManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Desc： 设备,应用信息 ...<br>
 * 获取渠道名称<br>
 * 获取设备型号<br>
 * 获取手机系统版本号<br>
 * 获取应用程序版本号<br>
 * 获取手机号<br>
 */
public class DeviceAppInfoUtil {

	/**
	 * 获取渠道
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelName(Context context) {
		try {
			String packageName = context.getPackageName();
			ApplicationInfo applicationInfo = context
					.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// No meta-data bundle gives null, and so does a bundle without the channel key; a
			// missing package gives an empty string instead.
			if (applicationInfo.metaData == null)
				return null;
			return applicationInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取网络方式
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkWay(Context context) {
		return NetworkUtil.getNetworkWay(context);
	}

	/**
	 * 获取设备型号
	 */
	public static String getDeviceModel() {
		// Builds brand_model_device while dropping parts that repeat others; for example brand
		// "acme", model "X1", device "x1dev" gives "acme_X1_x1dev".
		String deviceBrand = android.os.Build.BRAND;
		String deviceName = android.os.Build.MODEL;
		String oldDeviceName = android.os.Build.DEVICE;
		// A blank model is replaced by DEVICE, or by PRODUCT when that is blank too, and DEVICE is
		// then cleared so it is not appended twice.
		if (StringUtil.isBlank(deviceName)) {
			if (StringUtil.isBlank(oldDeviceName)) {
				deviceName = android.os.Build.PRODUCT;
				if (StringUtil.isBlank(deviceName)) {
					deviceName = "";
				}
			} else {
				deviceName = oldDeviceName;
			}
			oldDeviceName = "";
		}

		if (deviceName.contains("(")) {
			// Parentheses are flattened, so "X1(2)" becomes "X1_2".
			deviceName = deviceName.replace("(", "_").replace(")", "");
		}
		// A model that already contains the brand replaces it: brand "acme" with model "acme X1"
		// gives just "acme X1".
		if (deviceName.contains(deviceBrand)) {
			deviceBrand = deviceName;
			deviceName = "";
		}
		// An empty model name is contained in every string, so once deviceName is "" the device
		// part is always dropped.
		if (oldDeviceName == null || oldDeviceName.contains(deviceBrand)
				|| oldDeviceName.contains(deviceName)) {
			oldDeviceName = "";
		}
		StringBuilder build = new StringBuilder();
		build.append(deviceBrand);
		if (StringUtil.isNotBlank(deviceName)) {
			build.append("_").append(deviceName);
		}
		if (StringUtil.isNotBlank(oldDeviceName)) {
			build.append("_").append(oldDeviceName);
		}
		return build.toString();
	}

	/**
	 * 获取手机系统版本号
	 */
	public static String getSysVersion(Context context) {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取应用程序的版本号
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		PackageInfo packageInfo = DeviceAppInfoUtil.getPackgetInfo(context);
		if (packageInfo == null) {
			// Missing package info gives 0.
			versionCode = 0;
		} else {
			versionCode = packageInfo.versionCode;
		}
		return versionCode;
	}

	/**
	 * 获取应用程序的版本名称
	 */
	public static String getAppVersionName(Context context) {
		String name = "";
		PackageInfo packageInfo = DeviceAppInfoUtil.getPackgetInfo(context);
		if (packageInfo == null) {
			name = "";
		} else {
			// versionName can be null in the manifest, which gives an empty name.
			name = packageInfo.versionName == null ? "" : packageInfo.versionName.trim();
		}

		// A usable name gets a capital V prefix, so "v1.2" and "1.2" both become "V1.2"; anything
		// StringUtil.checkStr rejects gives "".
		if (StringUtil.checkStr(name)) {
			if (name.startsWith("v")) {
				name = name.replaceFirst("v", "V");
			}
			if (!name.startsWith("V")) {
				name = "V" + name;
			}
		} else {
			name = "";
		}

		return name;
	}

	/** 获取packge 信息 */
	public static PackageInfo getPackgetInfo(Context context) {
		PackageInfo packageInfo = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo;
	}

	/** 获取手机号 */
	@SuppressWarnings("deprecation")
	@SuppressLint("MissingPermission")
	public static String getPhoneNum(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}

	/** 获取运营商名称 */
	@SuppressLint("MissingPermission")
	public static String getPhoneOperatorName(Context context) {
		// 获取系统TelephonyManager
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		// An empty subscriber id returns ""; otherwise fixed leading-digit prefixes select one of
		// three operator names, and an unmatched prefix returns null.
		if (!StringUtil.checkStr(IMSI)) {
			return "";
		}
		System.out.println(IMSI);
		String operatorName = null;
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			operatorName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			operatorName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			operatorName = "中国电信";
		}
		return operatorName;
	}

	/**
	 * 获取设备信息，用于数据统计...
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {

		String topActivity = getTopActivity(context);
		String deviceModel = getDeviceModel();
		String deviceInch = getDeviceInch(context);
		String networkWay = getNetworkWay(context);

		String sdcardInfo = SDCardManager.getSdcardInfo(context);
		String memoryInfo = MemoryManager.getMmeinfo(context);
		String cpuAbi = Build.CPU_ABI;

		StringBuffer sb = new StringBuffer();
		// Each field goes on its own key:value line between braces; values are concatenated as
		// returned, so a null shows up as the text null.
		sb .append("{\n")
			.append("topActivity:" + topActivity + "\n")
			.append("deviceModel:" + deviceModel + "\n")
			.append("deviceInch:" + deviceInch + "\n")
			.append("deviceDensity" + getDeviceDensity(context) + "\n")
			.append("networkWay:" + networkWay + "\n")
			.append("sdcardInfo:" + sdcardInfo + "\n")
			.append("memoryInfo:" + memoryInfo + "\n")
			.append("cpuAbi:" + cpuAbi + "\n")
			.append("}\n");

		return sb.toString();
	}

	/** 获取当前的 Activity.... */
	private static String getTopActivity(Context context) {
		// 获取 activityManager
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested.
		List<ActivityManager.RecentTaskInfo> activityList = activityManager.getRecentTasks(1, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		ComponentName topActivity = null;
		if ((activityList != null) && !activityList.isEmpty()) {
			// From Android 6.0 the task's topActivity is used, before that its origActivity; no
			// task or no component gives the text "null".
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				topActivity = activityList.get(0).topActivity; // 6.0以上获取的是 topActivity ....
			}else{
				topActivity = activityList.get(0).origActivity;
			}
		}
		return topActivity == null ? "null" : topActivity.flattenToShortString();
	}

	/** 获取分辨率 */
	public static String getDeviceDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String str = dm.toString();
		String addStr = ", densityDpi:" + dm.densityDpi;
		// Inserts ", densityDpi:N" just before ", scaledDensity=" in DisplayMetrics.toString(); if
		// that text is absent the string comes back unchanged.
		return str.replaceFirst(", scaledDensity=", addStr + ", scaledDensity=");
	}

	/** 获取屏幕尺寸 即屏幕对角线长度 */
	public static String getDeviceInch(Context context) {
		Display display = getWindowManager(context).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();

		// 使用高精度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Real metrics report the full display size rather than the area left to the app.
			display.getRealMetrics(dm);
		} else {
			display.getMetrics(dm);
		}
		BigDecimal width = new BigDecimal(dm.widthPixels);
		BigDecimal height = new BigDecimal(dm.heightPixels);
		// Going through String.valueOf keeps the float's short decimal form instead of its exact
		// binary expansion.
		BigDecimal density_X = new BigDecimal(String.valueOf(dm.xdpi)); // DisplayMetrics类中属性density_X
		BigDecimal density_Y = new BigDecimal(String.valueOf(dm.ydpi)); // DisplayMetrics类中属性density_Y

		// The diagonal in inches is the square root of (width/xdpi)^2 + (height/ydpi)^2, rounded
		// to one decimal: 1080x1920 at 480 dpi gives 2.25^2 + 4^2 = 21.0625, whose root is about
		// 4.589, returned as "4.6".
		BigDecimal width_inch_pow = width.divide(density_X, 50, RoundingMode.HALF_UP).pow(2);
		BigDecimal height_inch_pow = height.divide(density_Y, 50, RoundingMode.HALF_UP).pow(2);
		BigDecimal allInchPow = width_inch_pow.add(height_inch_pow); // 英寸的平方和
		BigDecimal longInch = MathUtil.sqrt(allInchPow); // 英寸的平方和 开根号

		BigDecimal inch = longInch.setScale(1, RoundingMode.HALF_UP); // 四舍五入
		LogUtil.d(TAG, "getDeviceInch() inch:" + inch + " longInch:" + longInch);
		return inch.toString();
	}
	
	/** 获取 windowManager 对象 */
	private static WindowManager getWindowManager(Context context) {
		
		// An Activity supplies its own window manager; any other context falls back to the system
		// window service.
		WindowManager wm = (context instanceof Activity) 
				? ((Activity) context).getWindowManager()
				: (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				
		return wm;
	}
	
	private static final String TAG = "DeviceAppInfoUtil";
}
