// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
