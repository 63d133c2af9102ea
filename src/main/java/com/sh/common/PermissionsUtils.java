/*
 * Gates an action on Android runtime permissions through one shared instance. requestPermission
 * collects the given permissions that are still missing. If none are missing it calls onGranted at
 * once. Otherwise it keeps the callback and asks the system for just those. The activity must pass
 * its own onRequestPermissionsResult call on, so the kept callback gets one answer.
 */
package com.sh.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {
	private static final int REQUEST_CODE = 100;
	private static PermissionsUtils instance;

	private IPermissionsResult pendingResult;

	public interface IPermissionsResult {
		void onGranted();

		void onDenied();
	}

	public static synchronized PermissionsUtils getInstance() {
		if (instance == null) {
			instance = new PermissionsUtils();
		}
		return instance;
	}

	/**
	 * Asks only for the permissions not yet granted; the result comes to iPermissionsResult.
	 */
	public void requestPermission(Activity activity, String[] permissions, IPermissionsResult iPermissionsResult) {
		List<String> missing = new ArrayList<>();
		// Below API 23 permissions are granted at install, so nothing is collected and onGranted
		// runs straight away.
		if (Build.VERSION.SDK_INT >= 23) {
			for (String p : permissions) {
				if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
		}
		if (missing.isEmpty()) {
			iPermissionsResult.onGranted();
			return;
		}
		pendingResult = iPermissionsResult;
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || pendingResult == null) {
			return;
		}
		IPermissionsResult result = pendingResult;
		// Cleared before calling out, so a repeated or late result for the same code finds nothing
		// pending and is ignored.
		pendingResult = null;
		// An interrupted request comes back with no results and counts as refused.
		if (grantResults.length == 0) {
			result.onDenied();
			return;
		}
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				result.onDenied();
				return;
			}
		}
		result.onGranted();
	}
}
