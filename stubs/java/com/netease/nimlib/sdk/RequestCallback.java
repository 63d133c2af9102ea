// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
