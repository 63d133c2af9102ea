// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk;

import android.content.Context;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {}

    /** Starts the SDK; a non-null LoginInfo logs in at once (auto login). */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) StandIn.INSTANCE.login(info);
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(StandIn.INSTANCE);
    }

    public static StatusCode getStatus() {
        return StandIn.INSTANCE.status;
    }
}
