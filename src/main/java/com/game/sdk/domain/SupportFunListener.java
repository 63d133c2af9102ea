/*
 * Callback interface that receives a result code, a message and a flag for nested-info support.
 */
package com.game.sdk.domain;

public interface SupportFunListener {
	public abstract void onResult(int resultCode,String message,boolean isSupportNestInfo);
}
