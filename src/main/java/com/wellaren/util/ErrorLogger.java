/*
 * Sends the throwable and its stack trace to logcat at error level.
 */
package com.wellaren.util;

import android.util.Log;

/**
 * Logs errors that the app goes on after.
 */
public final class ErrorLogger {
	public static void log(Throwable ex) {
		Log.e("ErrorLogger", String.valueOf(ex), ex);
	}
}
