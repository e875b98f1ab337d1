package com.lorravan.framework.util;

import android.util.Log;

/**
 * Log wrapper used by the framework and the app: a null message is logged as "null".
 */
public class LogUtil
{
	public static int d(String tag, String msg)
	{
		// android.util.Log throws on a null message, so a null msg is replaced.
		return Log.d(tag, msg == null ? "null" : msg);
	}

	public static int i(String tag, String msg)
	{
		return Log.i(tag, msg == null ? "null" : msg);
	}

	public static int e(String tag, String msg)
	{
		return Log.e(tag, msg == null ? "null" : msg);
	}

	public static int e(String tag, String msg, Throwable tr)
	{
		return Log.e(tag, msg == null ? "null" : msg, tr);
	}

	/** Logs the throwable's stack trace under the tag "LogUtil". */
	public static int e(Throwable tr)
	{
		// String.valueOf turns a null throwable into "null", so the message is never null.
		return Log.e("LogUtil", String.valueOf(tr), tr);
	}
}
