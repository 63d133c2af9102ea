package com.sh.msg;

import android.os.Handler;
import android.os.Looper;

import com.sh.log.LogUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Messages between the game (JS) and the shell over the engine's external interfaces: the game
 * calls the interface named after the message with the data as its text, and the shell answers
 * with callExternalInterface(name, data).
 */
public class MessageManager {
	private static MessageManager instance;

	private IMessageHandler handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	/**
	 * Needs the handler's engine to exist. Registers every message the shell answers.
	 */
	public void init(IMessageHandler handler) {
		this.handler = handler;
		handler.addMsgHandle("ReqGetUserData", "ReqGetUserName2", "1001", "1004", "1005", "1007",
				"Req_apiChangeAccount");
	}

	public void addCallBack(final String key) {
		handler.getNativeAndroid().setExternalInterface(key, new INativePlayer.INativeInterface() {
			@Override
			public void callback(final String message) {
				LogUtil.i("收到消息:" + key + "," + message);
				// The engine calls from its own thread; the handlers touch views.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					handler.handleMsg(key, message);
				} else {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.handleMsg(key, message);
						}
					});
				}
			}
		});
	}

	public void sendMsg(String name) {
		sendMsg(name, "");
	}

	public void sendMsg(String name, String data) {
		EgretNativeAndroid nativeAndroid = handler == null ? null : handler.getNativeAndroid();
		if (nativeAndroid == null) {
			LogUtil.tips("消息未发送，引擎未初始化:" + name);
			return;
		}
		LogUtil.i("发送消息:" + name + "," + data);
		nativeAndroid.callExternalInterface(name, data);
	}
}
