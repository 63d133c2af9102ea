package com.sh.config;

import android.content.Context;

import com.sh.common.JSONConfig;
import com.sh.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The base config shipped as assets/baseConfig.json. It is handed to the game as it is, with the
 * screen margins and the username written into it at run time.
 */
public class APPConfig {
	public enum APPConfigKey {
		debug, username, ip, platform, qudao, baseVersion, version, clientServer,
		screenleftMargin, screenBottomMargin, screenTopMargin, screenrightMargin;

		public String Value() {
			return name();
		}
	}

	private static final String ASSET_NAME = "baseConfig.json";
	private static APPConfig instance;

	private JSONConfig baseConfig = JSONConfig.parse("{}");
	private String preloadPath;

	public static synchronized APPConfig getInstance() {
		if (instance == null) {
			instance = new APPConfig();
		}
		return instance;
	}

	public void init(Context context) {
		preloadPath = context.getFilesDir().getAbsolutePath() + "/egretGame/";
		try {
			InputStream in = context.getAssets().open(ASSET_NAME);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONConfig jc = JSONConfig.parse(out.toString("UTF-8"));
			if (jc == null) {
				LogUtil.tips("基础配置解析失败:" + ASSET_NAME);
			} else {
				baseConfig = jc;
			}
		} catch (IOException e) {
			LogUtil.tips("基础配置读取失败:" + e.getMessage());
		}
	}

	public JSONConfig getBaseConfig() {
		return baseConfig;
	}

	/**
	 * The game's entry page: clientServer/platform/index.html.
	 */
	public String getGameUrl() {
		return baseConfig.getString(APPConfigKey.clientServer.Value()) + "/"
				+ baseConfig.getString(APPConfigKey.platform.Value()) + "/index.html";
	}

	/**
	 * Where the engine keeps the game files it has downloaded.
	 */
	public String getPreloadPath() {
		return preloadPath;
	}
}
