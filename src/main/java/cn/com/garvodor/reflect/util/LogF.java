/*
 * Thin wrappers over android.util.Log that replace a null message with the text "null" before
 * logging and return whatever Log returns, so call sites can pass strings that may be null.
 */
package cn.com.garvodor.reflect.util;

import android.util.Log;

public class LogF{

	public static int d(String tag, String msg){
		return Log.d(tag, msg==null? "null" : msg);
	}
	public static int d(String tag, String msg, Throwable tr){
		return Log.d(tag, msg==null? "null" : msg, tr);
	}
	
	public static int w(String tag, String msg){
		return Log.w(tag, msg==null? "null" : msg);
	}
	public static int w(String tag, String msg, Throwable tr){
		return Log.w(tag, msg==null? "null" : msg, tr);
	}

	public static int e(String tag, String msg){
		return Log.e(tag, msg==null? "null" : msg);
	}
	public static int e(String tag, String msg, Throwable tr){
		return Log.e(tag, msg==null? "null" : msg, tr);
	}
}
