/*
 * Pay result from the platform; YYReleaseSDK turns success into paySuccess and onFail into
 * onError(3).
 */
package com.dralato.release.service;

public class OrderGenerateService {
    public interface OrderGenerateListener {
        void onSuccess(String msg);

        void onFail(String msg);
    }
}
