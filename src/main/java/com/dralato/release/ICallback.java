package com.dralato.release;

import com.dralato.release.model.UserInfoModel;

/**
 * Results for the game. onError codes: 1 init, 2 login, 3 pay, 4 create role, 5 enter-game role
 * report, 6 logout, 7 exit, 8 pay finished with the result unknown.
 */
public interface ICallback {
    void initSuccess();

    void onError(int code, String msg);

    void loginSuccess(UserInfoModel userInfoModel);

    void setGameInfoSuccess(String message);

    void createRoleSuccess();

    void paySuccess(String orderId);

    void exitSuccess();

    void logoutSuccess();
}
