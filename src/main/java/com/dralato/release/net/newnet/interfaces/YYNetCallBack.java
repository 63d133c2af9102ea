/*
 * Result of YYHttp.Get, delivered on the main thread: an RResult for code 0, an RError otherwise.
 */
package com.dralato.release.net.newnet.interfaces;

import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;

public interface YYNetCallBack {
    void onSucces(RResult rResult);

    void onFail(RError rError);
}
