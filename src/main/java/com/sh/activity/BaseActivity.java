package com.sh.activity;

import android.app.Activity;

import com.sh.log.LogUtil;

public class BaseActivity extends Activity {

	/**
	 * Called when the activity is destroyed; subclasses shut their engine down here.
	 */
	protected void exitGame() {
		LogUtil.i("exitGame");
	}
}
