/*
 * Listener for createRole; YYReleaseSDK maps onFail to onError code 4.
 */
package com.dralato.release.service;

public class CreateRoleService {
    public interface CreateRoleListener {
        void onSuccess();

        void onFail(String msg);
    }
}
