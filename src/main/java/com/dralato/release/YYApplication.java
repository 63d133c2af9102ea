/*
 * Passes Application start-up to the SDK singleton so the platform's onAppCreate hook runs.
 */
package com.dralato.release;

import android.app.Application;

public class YYApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YYReleaseSDK.getInstance().onAppCreate(this);
    }
}
