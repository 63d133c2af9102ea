/*
 * Callback interface that receives a result code, a message and a red-point count.
 */
package com.game.sdk.domain;

public interface RedPointListener {
	public abstract void onResult(int resultCode,String message,long redPointCount);
}
