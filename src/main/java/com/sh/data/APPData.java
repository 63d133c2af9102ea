package com.sh.data;

import com.sh.config.APPConfig;

/**
 * Run-time state of the shell. The username lives in the base config, so the game reads it with
 * ResGetUserData and enterGame finds it there.
 */
public class APPData {
	private static APPData instance;

	private boolean baseVersionOK = false;

	public static synchronized APPData getInstance() {
		if (instance == null) {
			instance = new APPData();
		}
		return instance;
	}

	public String getUsername() {
		return APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.username.Value());
	}

	public void setUsername(String username) {
		APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.username.Value(), username);
	}

	public boolean checkBaseVersionOK() {
		return baseVersionOK;
	}

	public void setBaseVersionOK(boolean ok) {
		baseVersionOK = ok;
	}
}
