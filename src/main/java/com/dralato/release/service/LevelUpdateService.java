/*
 * Level-update outcome; YYReleaseSDK only logs both cases, so the game hears neither.
 */
package com.dralato.release.service;

public class LevelUpdateService {
    public interface LevelUpdateListener {
        void LevelUpdateSuccess();

        void LevelUpdateFail();
    }
}
