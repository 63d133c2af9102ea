package com.sh.log;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "GameShell";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Something went wrong that the player or tester should notice.
	 */
	public static void tips(String msg) {
		Log.e(TAG, msg);
	}
}
