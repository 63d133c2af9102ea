/*
 * The contract MessageManager relies on: dispatch a message, register names, give the engine.
 */
package com.sh.msg;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public interface IMessageHandler {
	void handleMsg(String name, String data);

	void addMsgHandle(String... key);

	EgretNativeAndroid getNativeAndroid();
}
