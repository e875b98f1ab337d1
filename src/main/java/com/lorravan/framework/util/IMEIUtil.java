/*
 * Thin wrappers over one cached TelephonyManager for device and SIM identifiers. Each getter
 * creates the cache from its own context on first use; later calls reuse it and ignore their
 * context, while init replaces it.
 */
package com.lorravan.framework.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Desc： 设备IMEI 工具类 TelephonyManager；
 *
 */
public class IMEIUtil {
	/**
	 * Shared by all getters; null until init or the first getter call.
	 */
	private static TelephonyManager telephonyManager;

	public static void init(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 获取 IMEI */
	public static String getImei(Context context) {
		if (telephonyManager == null)
			init(context);
		return telephonyManager.getDeviceId();
	}

	/** 获取 IMSI */
	@SuppressWarnings("deprecation")
	public static String getIMSI(Context context) {
		if (telephonyManager == null)
			init(context);
		return telephonyManager.getSubscriberId();
	}

	/** 获取当前手机号 */
	@SuppressWarnings("deprecation")
	public static String getTel(Context context) {
		if (telephonyManager == null)
			init(context);
		return telephonyManager.getLine1Number();
	}

    /** 必须是 SIM 卡才会有 getSimSerialNumber 不是 SIM 卡获取为 null */
    public static String getICCID(Context context) {
        if (telephonyManager == null)
            init(context);
        return telephonyManager.getSimSerialNumber();
    }
}
