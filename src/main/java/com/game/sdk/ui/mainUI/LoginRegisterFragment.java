/*
 * Registration page that gets a username and lets the user add a password to create an account.
 * When setUserVisibleHint reports the page visible, GetUserNameTask runs and its username is
 * written into a read-only account field. Focus and text listeners on both fields keep the clear
 * icons and the register button in step. The button is enabled only while both trimmed values are
 * longer than five characters. A register tap checks the account and the agreement checkbox, then
 * sends account and password through UserRegisterTask. registerCallBack opens SubAccountActivity
 * and closes the host activity on success, or re-enables the button and shows the message on
 * failure.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.GetUserNameBean;
import com.game.sdk.bean.UserRegisterBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetUserNameTask;
import com.game.sdk.task.UserRegisterTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;

import org.json.JSONObject;

public class LoginRegisterFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LoginRegisterFragment";
    /**
     * Saved in onAttach and used for every resource lookup and toast; it is null until the
     * fragment is attached.
     */
    private Context context;
    private EditText et_account, et_pwd;
    private Button btn_login;
    private ImageView iv_del, iv_pwd_del;//点击清空输入内容
    private RelativeLayout mainLayout;

    private CheckBox mCheckBox;
    private TextView tv_protocol;
    private TextView tv_private;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_register"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs each time the page is reported visible, so each visit can fetch a new username
            // and overwrite the account field.
            new GetUserNameTask(getUserCallBack).execute();
        }
    }

    private void initView(View view) {
        et_account = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_account"));
        // Disabled, unfocusable and without a key listener, the account field can only be filled
        // by code, here by getUserCallBack.
        et_account.setEnabled(false);
        et_account.setFocusable(false);
        et_account.setKeyListener(null);

        et_pwd = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));
        btn_login = (Button) view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        iv_del = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
        iv_pwd_del = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_pwd_del"));
        mainLayout = view.findViewById(MResource.getIdentifier(context, "id", "rl_login_register"));

        mCheckBox = view.findViewById(MResource.getIdentifier(context, "id", "permission_checkBox"));
        tv_protocol = view.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));
        tv_protocol.setText(Html.fromHtml("《用户协议》"));
        tv_private = view.findViewById(MResource.getIdentifier(context, "id", "tv_private"));
        tv_private.setText(Html.fromHtml("《隐私政策》"));

        btn_login.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        iv_pwd_del.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_private.setOnClickListener(this);
        listenEditext();
    }

    /**
     * 编辑框录入内容的监听
     */
    private void listenEditext() {//光标默认到密码输入框
        // Initial focus goes to the password field because the account field cannot take input.
        GameSDKApi.getInstance(getActivity()).focusEt(et_pwd);
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The clear icon appears on focus only when the account already has non-blank
                    // text.
                    if (!"".equals(et_account.getText().toString().trim())) {
                        iv_del.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: account "abcdef" (6 chars) with password "123456" (6) enables the
                // button; password "12345" (5) disables it, since both must exceed 5 after
                // trimming.
                if (!"".equals(s.toString())) {
                    if (et_account.isFocused()) {
                        iv_del.setVisibility(View.VISIBLE);
                    }
                    if (!"".equals(et_pwd.getText().toString().trim())
                            && et_pwd.getText().toString().trim().length() > 5
                            && s.toString().trim().length() > 5) {
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setEnabled(false);
                    }
                } else {
                    // An emptied account hides its clear icon and always disables the button.
                    iv_del.setVisibility(View.INVISIBLE);
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*
         * 完成对密码框录入内容的判断
         * */

        //如果密码获得焦点
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The password clear icon shows only while the field is focused and holds
                // non-blank text.
                if (hasFocus && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    iv_pwd_del.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_del.setVisibility(View.INVISIBLE);
                }
            }
        });

        //密码
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same length rule as the account watcher, mirrored so that editing either field
                // recomputes the button state.
                if ("".equals(s.toString().trim()) || "".equals(et_account.getText().toString().trim())) {
                    btn_login.setEnabled(false);
                } else if (s.toString().trim().length() > 5 && et_account.getText().toString().trim().length() > 5) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }

                // Repeats the focus listener's check so the icon appears or hides while typing,
                // not only on focus changes.
                if (et_pwd.hasFocus() && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    iv_pwd_del.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_del.setVisibility(View.INVISIBLE);
                }
                String pass = "" + et_pwd.getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 处理界面点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Views are matched by resource id looked up by name, since ids come from MResource at
        // runtime.
        if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
            //点击清空输入的内容
            et_account.setText("");
            // Clearing the account also clears the password, which disables the button through the
            // watchers.
            et_pwd.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_pwd_del")) {
            et_pwd.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            //注册
            String account = et_account.getText().toString().trim();
            // The account is empty when the username fetch has failed or not yet returned.
            if (TextUtils.isEmpty(account)) {
                DialogUtil.getInstance().toast(context, Tip.USERNAME_EMPTY);
                et_account.requestFocus();
                return;
            }

            // The agreement check comes after the account check, so an empty account is reported
            // first.
            if (!mCheckBox.isChecked()) {
                DialogUtil.getInstance().toast(context, Tip.PLEASE_AGREE_PROT);
                return;
            }

            String password = et_pwd.getText().toString().trim();

            // A blank password falls back to the field's hint text, which is then submitted as the
            // password.
            if (TextUtils.isEmpty(password)) {
                password = et_pwd.getHint().toString().trim();
            }
            // The button stays disabled while the request runs; registerError re-enables it on
            // failure, and success finishes the activity.
            btn_login.setEnabled(false);
            DialogUtil.getInstance().showDialog(context, "正在注册中...");
            new UserRegisterTask(registerCallBack, account, password).execute(new JSONObject[0]);
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_protocol")) {
            // Both document links need a network connection; without one only a toast is shown.
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            // The policy page opens in FloatWebActivity with Settings built from
            // isCenter("protocol"); the privacy branch below does the same with its own URL.
            Settings settings = Settings.create().isCenter("protocol");
            String url = "https://protocol.example/protocol?recordUuid=2649c298-da5e-484b-a77b-9fe69c6ffddc";
            LogUtil.getInstance(TAG).e("协议url = " + url);
            FloatWebActivity.jump(getActivity(), url, settings, true);
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_private")) {
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            Settings settings = Settings.create().isCenter("protocol");
            String url = "https://protocol.example/protocol?recordUuid=94ee2511-765e-4b8c-a78a-8412ad67b16a";
            LogUtil.getInstance(TAG).e("隐私协议url = " + url);
            FloatWebActivity.jump(getActivity(), url, settings, true);
        }
    }

    /**
     * 密码强度验证
     */
    public static String checkPasswordStrength(String pwd) {
        // regExp1 needs a lowercase letter, an uppercase letter and a digit, only letters and
        // digits, 10 to 16 long; regExp2 is the same with 6 to 16. Every regExp1 match also
        // matches regExp2, so regExp1 is tried first. Examples: "Abcdef1234" gives 强, "Abc123"
        // gives 中, "abc123" (no uppercase) and "Abc_123" (underscore) give 弱.
        String regExp1 = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{10,16}$";
        String regExp2 = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{6,16}$";
        if (pwd.matches(regExp1)) {
            return "强";
        } else if (pwd.matches(regExp2)) {
            return "中";
        } else {
            return "弱";
        }
    }

    /**
     * Failure path of the register request: makes the button usable again and shows the server or
     * task message.
     */
    private void registerError(String msg) {
        btn_login.setEnabled(true);
        DialogUtil.getInstance().toast(context, msg);
    }

    /**
     * Hides the whole registration form while keeping its space in the layout.
     */
    private void aVoidOperate() {
        mainLayout.setVisibility(View.INVISIBLE);
    }

    private IBaseCallBack<GetUserNameBean> getUserCallBack = new IBaseCallBack<GetUserNameBean>() {
        @Override
        public void onSuccess(GetUserNameBean result) {
            // Setting the text fires the account TextWatcher, so the button state is recomputed
            // against the current password.
            et_account.setText(result.getUsername());
        }

        @Override
        public void onFail(String msg) {
            DialogUtil.getInstance().toast(context, msg);
        }
    };

    private IBaseCallBack<UserRegisterBean> registerCallBack = new IBaseCallBack<UserRegisterBean>() {
        @Override
        public void onSuccess(UserRegisterBean result) {
            // The channel, guest id and spread channel from SDKAppService.yiYuanInfo are persisted
            // only when Util.hasYiYuanInfo() reports them present.
            if (Util.hasYiYuanInfo()) {
                SpUtil.saveYiYuanInfo(context, SDKAppService.yiYuanInfo.getChannel(), SDKAppService.yiYuanInfo.getGuestId(), SDKAppService.yiYuanInfo.getSpreadChannel());
            }
            CollectData.getInstance().collect(1001, 8, null);  //普通注册账号
            DialogUtil.getInstance().dismissDialog();
            ToastUtils.showToast(ContextManager.getGlobalContext(), "注册成功");
            // Login type 1 marks a fresh registration, where the combined-login screen passes 3.
            SubAccountActivity.jump(context, 1, null, result.getUserName(), result.getToken(), result.gameUserList);
            // Finishes the host activity so Back does not return to the registration form.
            getActivity().finish();
        }

        @Override
        public void onFail(String msg) {
            registerError(msg);
        }
    };
}
