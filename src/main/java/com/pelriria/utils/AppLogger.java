/*
 * Wraps android.util.Log so that nothing is logged unless the shared static enabled flag is set.
 * The one-argument variants use the fixed tag CarWashing and prefix the message with the class and
 * method that called them.
 */
package com.pelriria.utils;

import android.util.Log;

public class AppLogger {
	
	/**
	 * Starts false, so every method stays silent until code in this package or a subclass sets it.
	 */
	protected static boolean enabled = false;
	
	// Prefixes the message with the calling class and method.
	protected static String withCaller (String msg) {
		// Frame 0 is this method and frame 1 the one-argument logInfo or logError, so frame 2 is
		// their caller.
		StackTraceElement caller = new Throwable().fillInStackTrace()
			.getStackTrace()[2];
		StringBuilder sb = new StringBuilder();
		sb.append(caller.getClassName()).append(".")
			.append(caller.getMethodName()).append("(): ").append(msg);
		return sb.toString();
	}
	
	public static void logVerbose (String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}
	
	public static void logDebug (String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
	
	public static void logInfo (String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}
	
	public static void logInfo (String msg) {
		if (enabled) {
			Log.i("CarWashing", withCaller(msg));
		}
	}
	
	public static void logWarn (String tag, String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}
	
	public static void logError (String msg) {
		if (enabled) {
			Log.e("CarWashing", withCaller(msg));
		}
	}
	
	public static void logError (String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	/**
	 * These aliases forward to the tagged variants and add no caller prefix.
	 */
	public static void e (String tag, String msg) { logError(tag, msg); }
	public static void d (String tag, String msg) { logDebug(tag, msg); }
}
