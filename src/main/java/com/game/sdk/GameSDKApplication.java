package com.game.sdk;

import android.app.Application;

import com.game.sdk.util.ContextManager;

/**
 * SDK hook for the game's Application.onCreate. Login refuses to start until it has run.
 */
public class GameSDKApplication {

    public static void init(Application application) {
        ContextManager.setGlobalContext(application);
        SDKAppService.applicationCheck = true;
    }
}
