/*
 * Login result listener: NetHandle.getuid calls it, and YYReleaseSDK maps LoginFail to onError(2).
 */
package com.dralato.release.service;

import com.dralato.release.model.UserInfoModel;

public class LoginService {
    public interface GameLoginListener {
        void LoginSuccess(UserInfoModel userInfoModel);

        void LoginFail(String msg);
    }
}
