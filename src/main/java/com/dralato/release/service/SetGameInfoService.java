/*
 * Role-report result; YYReleaseSDK maps onFail to onError code 5.
 */
package com.dralato.release.service;

public class SetGameInfoService {
    public interface SetGameInfoListener {
        void onSuccess();

        void onFail(String msg);
    }
}
