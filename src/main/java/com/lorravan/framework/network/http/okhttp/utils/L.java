/*
 * Writes error logs under the tag OkHttp, but only while the static debug switch is on.
 */
package com.lorravan.framework.network.http.okhttp.utils;

import android.util.Log;

public class L
{
	//是否打印log信息
	private static boolean debug = false;

	public static void e(String msg)
	{
		if (debug)
		{
			Log.e("OkHttp", msg);
		}
	}


}
