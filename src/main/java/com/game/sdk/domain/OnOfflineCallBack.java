/*
 * Single notification with no arguments, delivered through Finish().
 */
package com.game.sdk.domain;

public interface OnOfflineCallBack {
    void Finish();
}
