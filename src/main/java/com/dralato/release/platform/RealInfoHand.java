package com.dralato.release.platform;

import android.app.Activity;

import com.dralato.release.inter.StringCallBack;

/**
 * The real-name / anti-addiction change. The platform registers how it is done at init; change
 * runs it and answers callBack with {"code":"0","token":new token} or an error.
 */
public class RealInfoHand {
    private static OnChangeAntiAddiction sHook;

    public interface OnChangeAntiAddiction {
        void doSome(Activity activity, StringCallBack callBack);
    }

    public static void register(OnChangeAntiAddiction hook) {
        sHook = hook;
    }

    public static void change(Activity activity, StringCallBack callBack) {
        if (sHook == null) {
            callBack.onFail("platform not init");
            return;
        }
        sHook.doSome(activity, callBack);
    }
}
