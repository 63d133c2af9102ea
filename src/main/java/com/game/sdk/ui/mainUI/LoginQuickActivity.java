/*
 * Shows a combined-login screen that hands sign-in to another installed app and turns that app's
 * answer into an SDK token login. onCreate builds the view, then autoLogin may skip the screen. It
 * does so when SDKAppService.isAutomatic is set and the last login type is 3: it hides the layout
 * and replays the saved username and token. Tapping the login button checks that the other package
 * is installed and starts its activity for a result. onActivityResult maps the returned code
 * either to a token login or to loginFail. Every token login reports to loginCallBack, which opens
 * SubAccountActivity and finishes on success, and on failure restores the screen through
 * loginFail.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GamePutReportTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 联合登陆入口页面
 * </pre>
 */
public class LoginQuickActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LoginQuickActivity";
    // 联合登录的请求码
    private static final int CODE_YI_YUAN_QUICK_LOGIN = 1;

    private Button login;
    private TextView otherLogin;
    private ViewGroup layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick"));
        initView();
        // autoLogin must run after initView because it hides layout, which initView looks up.
        autoLogin();
    }

    private void initView() {
        layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
        otherLogin = findViewById(MResource.getIdentifier(this, "id", "other_login"));
        login = findViewById(MResource.getIdentifier(this, "id", "login"));
        otherLogin.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    private void autoLogin() {
        int lastType = TokenKit.getLastType(this);
        // Takes the first saved entry for login type 3; its username and token are read only when
        // the automatic branch below is taken.
        JSONObject json = TokenKit.getShowInfo(this, 3).optJSONObject(0);
        if (SDKAppService.isAutomatic && lastType == 3) {
            // INVISIBLE hides the form while the token login runs; loginFail makes it visible
            // again if that login fails.
            layout.setVisibility(View.INVISIBLE);
            // The saved username goes in the first argument slot here, while the result path below
            // passes its username in the fourth slot of the five-argument form.
            new LoginUserTokenTask(loginCallBack, json.optString("username"), null, json.optString("token")).execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == otherLogin) {
            CollectData.getInstance().collect(1001, 10, null);
            LoginActivity.jump(this);
            // Finishing here means Back from LoginActivity does not return to this screen.
            finish();
            return;
        }
        if (v == login) {
            combineLogin();
        }
    }

    private void combineLogin() {
        if (Constants.isSouFuPlatform) {
            LogUtil.getInstance(TAG).business("搜服Sdk联合登陆");
        } else {
            LogUtil.getInstance(TAG).business("游小福Sdk联合登陆");
        }
        // Blocks repeated launches while the other app is open; only loginFail re-enables it,
        // because success finishes the activity.
        login.setEnabled(false);
        if (Util.checkAppExist(this, Constants.YI_YUAN_PACKAGE_NAME)) {
            new GamePutReportTask(2).execute();
            ComponentName componentName = new ComponentName(Constants.YI_YUAN_PACKAGE_NAME, "com.anjiu.yiyuan.sdklogin.SdkLoginActivity");
            Intent intent = new Intent();
            // The game id is sent as an int extra, so SDKAppService.gameid must hold a decimal
            // integer or parseInt throws NumberFormatException.
            intent.putExtra("gameid", Integer.parseInt(SDKAppService.gameid));
            intent.setComponent(componentName);
            startActivityForResult(intent, CODE_YI_YUAN_QUICK_LOGIN);
        } else {
            if (Constants.isSouFuPlatform) {
                loginFail("登录失败，未安装搜服神器App");
            } else {
                loginFail("登录失败，未安装游小福App");
            }
            // Failure reasons reported under event 1001/11: "1" not installed, "2" non-OK result,
            // "3" no data, "4" cancelled, "5" error 1001, "6" token login failed, "0" success.
            CollectData.getInstance().collect(1001, 11, "1");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance(TAG).d(String.format("onActivityResult requestCode = %s, resultCode = %s", requestCode, resultCode));
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_YI_YUAN_QUICK_LOGIN) {
                if (data == null) {
                    loginFail("未知错误");
                    CollectData.getInstance().collect(1001, 11, "3");
                    return;
                }
                // A missing "code" extra yields -1 and falls to the default "unknown error"
                // branch.
                int code = data.getIntExtra("code", -1);
                LogUtil.getInstance(TAG).d("onActivityResult code = " + code);
                String msg = data.getStringExtra("message");
                switch (code) {
                    case 0:
                        // On code 0 the other app returns the username in "data" and its token in
                        // "yytoken".
                        String username = data.getStringExtra("data");
                        String token = data.getStringExtra("yytoken");
                        new LoginUserTokenTask(loginCallBack, null, null, username, token).execute();
                        break;
                    case 1:
                        CollectData.getInstance().collect(1001, 11, "4");
                        loginFail("登录取消");
                        break;
                    case 1001:
                        CollectData.getInstance().collect(1001, 11, "5");
                        // Only code 1001 shows the other app's own "message" text to the user.
                        loginFail(msg);
                        break;
                    default:
                        loginFail("未知错误");
                        break;
                }
            }
        } else {
            CollectData.getInstance().collect(1001, 11, "2");
            loginFail("登录取消");
        }
    }

    private IBaseCallBack<LoginUserBean> loginCallBack = new IBaseCallBack<LoginUserBean>() {
        @Override
        public void onSuccess(LoginUserBean bean) {
            CollectData.getInstance().collect(1001, 11, "0");
            // Login type 3 is passed on, the same value autoLogin checks as the last login type.
            SubAccountActivity.jump(LoginQuickActivity.this, 3, null, bean.getUsername(), bean.getToken(), bean.gameUserList);
            finish();
        }

        @Override
        public void onFail(String s) {
            CollectData.getInstance().collect(1001, 11, "6");
            loginFail(s);
        }
    };

    private void loginFail(String msg) {
        // Clears isAutomatic, so a failed automatic login shows the form once and later failures
        // leave the layout alone.
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            layout.setVisibility(View.VISIBLE);
        }
        DialogUtil.getInstance().toast(this, msg);
        login.setEnabled(true);
    }

    /**
     * Starts this screen from any Context.
     */
    public static void jump(Context context) {
        Intent intent = new Intent(context, LoginQuickActivity.class);
        LogUtil.getInstance(TAG).business("联合登录页面");
        context.startActivity(intent);
    }
}
