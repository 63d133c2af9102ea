// Stand-in for the Egret Native Android engine: no JS game runs; gameSends plays the game's side of the bridge.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
	public static class Config {
		public boolean showFPS;
		public int fpsLogTime;
		public boolean disableNativeRender;
		public boolean clearCache;
		public long loadingTimeout;
		public boolean immersiveMode;
		public boolean useCutout;
		public String preloadPath;
	}

	/** Told of each message the app sends to the game (name, message); set by a run to print them. */
	public interface GameListener {
		void onMessage(String name, String message);
	}

	public static GameListener gameListener;

	public final Config config = new Config();
	/** Every message the app sent to the game, in order, as {name, message}. */
	public final List<String[]> sentToGame = new ArrayList<>();
	private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
	private final Context context;
	private FrameLayout rootLayout;
	private String gameUrl;

	public EgretNativeAndroid(Context context) {
		this.context = context;
	}

	public boolean checkGlEsVersion() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	public boolean initialize(String url) {
		if (url == null || url.isEmpty()) {
			return false;
		}
		gameUrl = url;
		return true;
	}

	public FrameLayout getRootFrameLayout() {
		if (rootLayout == null) {
			rootLayout = new FrameLayout(context);
		}
		return rootLayout;
	}

	public void pause() {
		// No game loop to stop.
	}

	public void resume() {
	}

	public void exitGame() {
		gameUrl = null;
		interfaces.clear();
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
		interfaces.put(name, callback);
	}

	public void callExternalInterface(String name, String message) {
		sentToGame.add(new String[] {name, message});
		if (gameListener != null) {
			gameListener.onMessage(name, message);
		}
	}

	/** The "game" sends message under name; false if the game is not running or nothing is registered. */
	public boolean gameSends(String name, String message) {
		INativePlayer.INativeInterface callback = interfaces.get(name);
		if (gameUrl == null || callback == null) {
			return false;
		}
		callback.callback(message);
		return true;
	}
}
