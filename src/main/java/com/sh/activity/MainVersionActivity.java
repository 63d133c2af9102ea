/*
 * Runs the base-version gate. onCreate initialises APPConfig, and messages on a main-thread
 * handler drive the rest of the check. A remoteCfg message carries the required version as a
 * string, which is compared with the installed versionName. The handler then sends itself
 * versionFinish or versionUpdate. versionFinish marks the check as passed in APPData and enters
 * the game.
 */
package com.sh.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;

/**
 * Loads the base config and runs the base-version check: the installed app must be at least the
 * config's baseVersion before the game is entered.
 */
public class MainVersionActivity extends MainBaseActivity {

	/**
	 * Bound to the main looper, so messages are handled on the UI thread whichever thread sends
	 * them.
	 */
	protected Handler msgHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case remoteCfg:
					String need = (String) msg.obj;
					String installed = getInstalledVersion();
					LogUtil.i("基础版本:" + need + ",当前版本:" + installed);
					// Equal versions pass: installed "1.2.0" against needed "1.2" compares as 0
					// and sends versionFinish.
					sendEmptyMessage(compareVersion(installed, need) >= 0 ? versionFinish : versionUpdate);
					break;
				case versionUpdate:
					LogUtil.tips("版本过低，请下载新版本");
					break;
				case versionFinish:
					APPData.getInstance().setBaseVersionOK(true);
					enterGame();
					break;
				default:
					LogUtil.tips("版本检查失败:" + msg.what);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APPConfig.getInstance().init(this);
	}

	private String getInstalledVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// null makes compareVersion treat the installed version as all zeros.
			return null;
		}
	}

	/**
	 * Compares dotted versions part by part as numbers; a missing version counts as 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		// Parts past the end of the shorter version count as 0. For "1.10" against "1.9", 10 is
		// compared with 9 and the result is 1.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? parsePart(pa[i]) : 0;
			int y = i < pb.length ? parsePart(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parsePart(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// A part that is not a number, such as "3-beta", counts as 0.
			return 0;
		}
	}
}
