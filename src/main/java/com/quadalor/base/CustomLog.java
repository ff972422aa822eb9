/*
 * Info logging that is written only in debug builds, when BuildConfig.DEBUG is true.
 */
package com.quadalor.base;

import android.util.Log;

import com.teltaren.BuildConfig;

public class CustomLog {
	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
