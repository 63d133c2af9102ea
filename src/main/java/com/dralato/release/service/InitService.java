package com.dralato.release.service;

import com.dralato.release.model.UserInfoModel;

public class InitService {
    /**
     * Filled at login; pay reads the user from here.
     */
    public static UserInfoModel mUserInfoModel = new UserInfoModel();

    public interface GameInitListener {
        void initSuccess(boolean isLogin, UserInfoModel userInfoModel);
    }
}
