package com.sh.utils;

import android.os.Handler;

import com.sh.activity.MainBaseActivity;
import com.sh.config.APPConfig;

public class GameTool {
	private static GameTool instance;

	public static synchronized GameTool getInstance() {
		if (instance == null) {
			instance = new GameTool();
		}
		return instance;
	}

	/**
	 * Hands the base version the game needs, read from the base config, to the handler as a
	 * remoteCfg message; the handler checks it against the installed app.
	 */
	public void requsetBaseVersion(Handler handler) {
		String baseVersion = APPConfig.getInstance().getBaseConfig()
				.getString(APPConfig.APPConfigKey.baseVersion.Value());
		handler.obtainMessage(MainBaseActivity.remoteCfg, baseVersion).sendToTarget();
	}
}
