package com.lorvano.RCTMqtt;

import android.util.Log;

/**
 * Writes to the Android log under the class's simple name.
 */
public class Logger {
	private final String tag;

	public Logger(Class<?> cls) {
		tag = cls.getSimpleName();
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void i(String msg) {
		Log.i(tag, msg);
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}
}
