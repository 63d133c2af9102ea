/*
 * Single-method callback that receives one String value per update.
 */
package com.game.sdk.download;

public interface DownLoadProgress {
    void update(String data);
}
