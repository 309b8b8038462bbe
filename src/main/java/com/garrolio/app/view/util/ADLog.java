/*
 * Forwards to android.util.Log at error, info, verbose and warning levels, prefixing "" so a null
 * message is logged as the text "null".
 */
package com.garrolio.app.view.util;

import android.util.Log;

/**
 *
 * <p>功能概要：日志输出工具</p>
 * 
 */
public final class ADLog {

	private ADLog() {
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, "" + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, "" + msg);
	}
}
