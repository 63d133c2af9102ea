/*
 * Drives login by phone number: it loads saved accounts through TokenKit, prefills the newest one
 * for token login, and lets the user switch to SMS or voice verification-code login. A login
 * starts either LoginPhoneCodeTask or LoginUserTokenTask, and their shared callback either opens
 * SubAccountActivity or resets the form. SMSFlag picks between those two paths, and the phone,
 * username and token fields hold the values that are actually submitted, since the edit boxes may
 * show masked text. Calls must come in lifecycle order: onAttach stores the context and host,
 * onCreateView wires the views, and onViewStateRestored fills the data and may auto-login.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.CodeBean;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetCodeTask;
import com.game.sdk.task.LoginPhoneCodeTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every interactive view in the layout through a single onClick, told apart by
 * resource ids that are resolved by name at runtime.
 */
public class LoginPhoneFragment extends Fragment implements View.OnClickListener {

    private Context                             context;
    private EditText                            et_phone;
    private EditText                            et_vetify;
    private ImageView                           iv_userselect;
    private ImageView                           iv_del;
    private ImageView                           iv_vetify_del;
    private TextView bt_verify;
    private Button btn_login;
    /**
     * phone is the raw number used for validation and requests; in token mode et_phone shows only
     * the Util.SpiltPhone form, so the field, not the box text, is the source of truth.
     */
    private String phone, username, token;
    /**
     * counterStarted is true while the 60-second countdown runs and keeps showVerifyWithCheck from
     * re-enabling the code button; SMSFlag true means code login, false means login with the saved
     * token.
     */
    private boolean counterStarted, SMSFlag;
    /**
     * One-shot flags set just before a programmatic setText so the matching TextWatcher skips that
     * single change instead of treating it as user input.
     */
    private boolean                             innerPhoneFlag, innerVerifyFlag;
    private LinearLayout                        ll_protocol;//协议勾选框
    private TextView                            tv_protocol;
    private TextView                            tv_phone_protocol;
    private TextView                            tv_phone_private;
    private View mDivider; //协议分割线
    private CheckBox                            mCheckBox;  //协议勾选按钮

    private ILoginOperate operator;
    private RelativeLayout rl_username;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: " );
        this.context = context;
        // The host must implement ILoginOperate; otherwise this cast throws ClassCastException at
        // attach time.
        operator = (ILoginOperate) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: " );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: " );
        View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_phone"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // setPhonePageData must run before autoLogin, because autoLogin checks the token that
        // setShowData stores while the saved data is loaded.
        super.onViewStateRestored(savedInstanceState);
        Log.e(TAG, "onViewStateRestored: " );
        //设置显示数据
        setPhonePageData();
        //自动登录
        boolean autoLogin = autoLogin();
        LogUtil.getInstance(TAG).business("自动登录："+autoLogin);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping focus here means that when the view returns, focus listeners fire afresh; in
        // token mode a new focus gain wipes the prefilled fields.
        et_vetify.clearFocus();
        et_phone.clearFocus();
        Log.e(TAG, "onStop: " );
    }

    public static final String TAG="LoginPhoneActivity";
    /**
     * userList holds the saved accounts shown in the dropdown, newest first after sorting;
     * accountList is the set of phones already added, used to skip duplicates.
     */
    private List<YxfUserInfo>                   userList    = new ArrayList<YxfUserInfo>();
    private HashSet<String>                     accountList = new HashSet<>(8);
    private PwAdapter                           pw_adapter;

    private PopupWindow pw_select_user;
    /**
     * Created once in dealTimeCount and started both by a successful SMS request and by the voice
     * path's taskVoice.
     */
    private CountDownTimer cdt;

    //点击获取验证码
    private SendVerifyListener                  sendVerifyListener;

    /**
     * 初始化手机登录界面信息
     */
    private void initView(View view) {
        findView(view);
        initPhoneView();
    }

    private void initPhoneView() {

        iv_userselect.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        iv_vetify_del.setOnClickListener(this);
        bt_verify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_protocol.getPaint().setAntiAlias(true);

        dealTimeCount(); // 倒计时

        listenEditext();

        // The listener is built only once per fragment instance, so a recreated view keeps the
        // same object, which the voice task and dialog receive as their callback.
        if (sendVerifyListener == null) {
            sendVerifyListener = new SendVerifyListener() {

                @Override
                public void yesVoice() {
                    // Reads the phone field rather than et_phone, so in token mode it validates
                    // the real number rather than the masked text.
                    String ptext = phone.trim();
                    et_vetify.setText("");
                    SMSFlag = true;
                    if (TextUtils.isEmpty(ptext)) {
                        DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
                        et_phone.requestFocus();
                        return;
                    }
                    // A valid number must pass Util.isPhoneRule and be exactly 11 characters; for
                    // example, a 10-digit entry stops here with Tip.PHONE_FALSE.
                    if (!Util.isPhoneRule(ptext) || ptext.length() != 11) {
                        DialogUtil.getInstance().toast(context, Tip.PHONE_FALSE);
                        et_phone.requestFocus();
                        return;
                    }
                    //数据收集 用户点击获取语音验证码
                    CollectData.getInstance().collect(1001, 7, phone);

                    DialogUtil.getInstance().showDialog(context, Tip.SEND_CODE);

                    // The same listener is passed on, so the task can report back through
                    // taskVoice.
                    new SendVoiceVerifyCodeTask(context, getActivity(), ptext, sendVerifyListener).execute();

                }

                @Override
                public void taskVoice() {
                    //执行任务
                    counterStarted = true;
                    // Starts the same countdown used by the SMS path and disables the code button
                    // until onFinish decides whether to re-enable it.
                    cdt.start();//开始倒计时
                    bt_verify.setEnabled(false);
                }

                @Override
                public void clickVoice() {

                    // Opens the dialog that offers voice or SMS, and its choices come back to
                    // clickVoice/clickSms or yesVoice on this listener.
                    GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener, getActivity());
                }

                @Override
                public void clickSms() {

                    sendSms();
                }

            };

        }

    }

    /**
     * @Title: findView
     * @Description: 初始化控件
     */
    void findView(View view) {
        // Each view id is looked up by name through MResource instead of through compiled R
        // constants.
        et_phone = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_phone"));
        et_vetify = (EditText) view.findViewById(MResource.getIdentifier(context, "id", "et_vetify"));
        iv_userselect = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
        iv_del = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
        iv_vetify_del = (ImageView) view.findViewById(MResource.getIdentifier(context, "id", "iv_vetify_del"));
        bt_verify = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "bt_vetify"));
        btn_login = (Button) view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        rl_username = (RelativeLayout) view.findViewById(MResource.getIdentifier(context,"id","rl_username"));
        tv_protocol = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));
        ll_protocol = (LinearLayout) view.findViewById(MResource.getIdentifier(context, "id", "ll_protocol"));
        mDivider = view.findViewById(MResource.getIdentifier(context, "id", "divider"));
        mCheckBox = (CheckBox) view.findViewById(MResource.getIdentifier(context, "id", "permission_checkBox"));
        tv_phone_protocol = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_phone_protocol"));
        tv_phone_private = (TextView) view.findViewById(MResource.getIdentifier(context, "id", "tv_phone_private"));
        tv_phone_protocol.setText(Html.fromHtml("《用户协议》"));
        tv_phone_private.setText(Html.fromHtml("《隐私政策》"));
        // The protocol row starts hidden and is revealed by the countdown when 20 seconds remain,
        // at which point the divider is hidden.
        ll_protocol.setVisibility(View.GONE);
        mDivider.setVisibility(View.VISIBLE);
        tv_phone_protocol.setOnClickListener(this);
        tv_phone_private.setOnClickListener(this);
    }

    /**
     * 登录结果
     */
    //登录结果的接口回调
    private IBaseCallBack<LoginUserBean> phoneCodeCallBack = new IBaseCallBack<LoginUserBean>() {
        @Override
        public void onSuccess(LoginUserBean loginUserBean) {
            // On success the dialog is closed, the sub-account screen receives the phone plus the
            // server's username, token and game user list, and the host activity is finished.
            DialogUtil.getInstance().dismissDialog();
            //子账号界面的跳转
            int lastType = 0;
            SubAccountActivity.jump(context,lastType,phone,loginUserBean.getUsername(),loginUserBean.getToken(),loginUserBean.gameUserList);
            getActivity().finish();
            return;
        }
        @Override
        public void onFail(String msg) {
            loginFail(msg);
        }
    };

    /**
     * Puts the form back into a retryable state: it re-enables login and wipes the entered code
     * and the token both in memory and in TokenKit's saved info, so the failed token is not
     * offered again.
     */
    private void loginFail(String msg) {
        DialogUtil.getInstance().dismissDialog();
        buttonEnable(btn_login);
        et_vetify.setText("");
        token = "";
        //清除保存的用户token信息
        int lastType = 0;
        TokenKit.cleanShowInfo(context, lastType, phone, username);
        //清除用户列表中的token信息
        for (YxfUserInfo userInfo : userList) {
            // Entries here all have a non-empty mobile, because setPhonePageData skips empty
            // phones, so equals is called on a real string.
            if (userInfo.mobile.equals(phone))
                userInfo.setToken("");
        }
        //自动登录出错时，重新显示登录框
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            operator.setLayoutVisible(true);
            getActivity().getWindow().setDimAmount(0.5f);
        }
        DialogUtil.getInstance().showDialog(context,msg);
        // The failure message stays up for 2000 ms and then closes by itself.
        DialogUtil.getInstance().delayDismiss(2000);
    }

    private IBaseCallBack<CodeBean> codeCallback = new IBaseCallBack<CodeBean>() {
        @Override
        public void onSuccess(CodeBean codeBean) {
            // The countdown starts only after the server accepts the request, and focus moves to
            // the code box for entry.
            DialogUtil.getInstance().dismissDialog();
            DialogUtil.getInstance().toast(context,codeBean.message);
            cdt.start();
            counterStarted = true;
            bt_verify.setEnabled(false);
            et_vetify.requestFocus();
        }

        @Override
        public void onFail(String msg) {
            // A failed request leaves the countdown stopped and the code button state unchanged,
            // so the user can try again.
            DialogUtil.getInstance().toast(context,msg);
        }
    };




    /**
     * The local phone shadows the field but holds the same value; it must be non-empty, pass
     * isPhoneRule and be 11 characters before GetCodeTask runs.
     */
    private void sendSms() {
        String phone = this.phone;
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
            et_phone.requestFocus();
            return;
        }

        if (!Util.isPhoneRule(phone) || phone.length() != 11) {
            DialogUtil.getInstance().toast(context, Tip.PHONE_FALSE);
            et_phone.requestFocus();
            return;
        }

        DialogUtil.getInstance().showDialog(context, Tip.SEND_CODE);
        CollectData.getInstance().collect(1001, 5, phone);
        //获取验证码
        new GetCodeTask(codeCallback,phone, 1).execute();

    }


    private void buttonDisable(Button button) {
        button.setEnabled(false);
    }

    private void buttonEnable(Button button) {
        button.setEnabled(true);
    }


    @Override
    public void onClick(View v) {

        // Resource ids are not compile-time constants here, so a switch cannot be used, and each
        // branch calls MResource again to compare.
        int id = v.getId();
        if (id == MResource.getIdentifier(context, "id", "iv_del")) {//清空手机号
            et_phone.setText("");
            et_vetify.setText("");
            token = "";
            return;
        } else if (id == MResource.getIdentifier(context, "id", "iv_vetify_del")) {//清空验证码
            et_vetify.setText("");
            return;
        } else if (id == MResource.getIdentifier(context, "id", "iv_userselect")) {//选择用户
            // The dropdown opens only when saved accounts exist, and the keyboard is hidden from
            // both boxes first so it does not cover the popup.
            if (userList.size() > 0) {
                InputMethodManager manager = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
                manager.hideSoftInputFromWindow( et_phone.getWindowToken(), 0 );
                manager.hideSoftInputFromWindow( et_vetify.getWindowToken(), 0 );
                rl_username.setBackgroundResource( MResource.getIdentifier(context,"drawable", "a_sdk_spin_in_whi") );
                userSelect();
            }
            return;
        } else if (id == MResource.getIdentifier(context, "id", "bt_vetify")) {//验证码
            // Asking for a code forces code-login mode even if a saved token was shown, and the
            // code box is cleared for the new code.
            SMSFlag = true;//SMS controller is open
            sendSms();  //点击获取短信验证码
            et_vetify.setText("");
            return;

        } else if (id == MResource.getIdentifier(context, "id", "btn_login")) {//登录
            //自动登录且有token时视为已同意协议
            if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token)) {
                mCheckBox.setChecked(true);
            }
            // Validation order is phone, then code (in code mode only), then the agreement
            // checkbox, and the first failure shows a toast and stops.
            String phone = this.phone;
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
                et_phone.requestFocus();
                return;
            }
            if (!Util.isPhoneRule(phone) || phone.length() != 11) {
                DialogUtil.getInstance().toast(context, Tip.PHONE_FALSE);
                et_phone.requestFocus();
                return;
            }

            // Only code login needs a typed code, which must be exactly 4 characters after
            // trimming; for example, "12345" gives Tip.SEND_CODE_LESS.
            if (SMSFlag) {
                String vetpwd = et_vetify.getText().toString().trim();
                if (TextUtils.isEmpty(vetpwd)) {
                    DialogUtil.getInstance().toast(context, Tip.SEND_CODE_EMPTY);
                    et_vetify.requestFocus();
                    return;
                }
                if (vetpwd.length() != 4) {
                    DialogUtil.getInstance().toast(context, Tip.SEND_CODE_LESS);
                    et_vetify.requestFocus();
                    return;
                }
            }
            if (!mCheckBox.isChecked()) {
                DialogUtil.getInstance().toast(context, Tip.PLEASE_AGREE_PROT);
                return;
            }
            //检查dialog是否存在，给用户提示
            checkAndShowDialog(context, "正在进行安全登录检查...");
            // The button stays disabled while the task runs; loginFail re-enables it, and success
            // finishes the activity instead.
            buttonDisable(btn_login);
            CollectData.getInstance().collect(1001, 3, phone);

            //验证码登录
            if (SMSFlag) {
                new LoginPhoneCodeTask(phoneCodeCallBack,phone, et_vetify.getText().toString()).execute();
            } else {
                //token登录
                new LoginUserTokenTask(phoneCodeCallBack,username, phone, token).execute();
            }
            return;
        }else if (id == MResource.getIdentifier( context, "id", "tv_protocol" )) {

            // This view opens the voice and SMS verification dialog, but only once the network is
            // up and the phone passes the same checks as login.
            CollectData.getInstance().collect(1001, 6, phone);
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            String phone = this.phone;
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
                et_phone.requestFocus();
                return;
            }
            if (!Util.isPhoneRule(phone) || phone.length() != 11) {
                DialogUtil.getInstance().toast(context, Tip.PHONE_FALSE);
                et_phone.requestFocus();
                return;
            }
            GameSDKApi.getInstance( getActivity() ).showVertifyVoiceDialog(sendVerifyListener, getActivity());
        }else if (id == MResource.getIdentifier( context, "id", "tv_phone_protocol" ) ){
            if (!NetworkImpl.isNetWorkConneted( context )) {
                DialogUtil.getInstance().toast( context, Tip.NET_WORSE );
                return;
            }
            // A fixed protocol address opens in FloatWebActivity with the "protocol" center
            // setting; the privacy branch below follows the same pattern with its own address.
            String protocolUrl = "https://protocol.sdk-host.example/protocol?recordUuid=2649c298-da5e-484b-a77b-9fe69c6ffddc";
            Settings settings = Settings.create().isCenter( "protocol" );
            FloatWebActivity.jump( getActivity(), protocolUrl, settings, true );
        }else if (id == MResource.getIdentifier( context, "id", "tv_phone_private" )){

            if (!NetworkImpl.isNetWorkConneted( context )) {
                DialogUtil.getInstance().toast( context, Tip.NET_WORSE );
                return;
            }
            String protocolUrl = "https://protocol.sdk-host.example/protocol?recordUuid=94ee2511-765e-4b8c-a78a-8412ad67b16a";
            Settings settings = Settings.create().isCenter( "protocol" );
            FloatWebActivity.jump( getActivity(), protocolUrl, settings, true );
        }

    }

    /**
     * While auto-login runs the layout is hidden, so no progress dialog is shown then.
     */
    private void checkAndShowDialog(Context context, String text) {
        // 自动登录不显示dialog
        if (!SDKAppService.isAutomatic) {
            DialogUtil.getInstance().showDialog(context, text);
        }
        return;
    }

    /**
     * 隐藏登录布局
     */
    private void aVoidOperate() {
        // Hides the login layout through the host interface.
        operator.setLayoutVisible(false);
    }
    @Override
    public void onDestroy() {
        // Cancelling the timer stops ticks from touching views after the fragment is gone.
        super.onDestroy();
        if (cdt != null) {
            cdt.cancel();
            counterStarted = false;
        }
    }

    //账户手机号下拉的适配器

    private class PwAdapter extends BaseAdapter {
        /**
         * This field is overwritten on every getView call; each row's delete listener is attached
         * at bind time and captures that row's position.
         */
        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get( position );
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the delete listener and text are set again on every bind to
            // match the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);
            }
            TextView username = (TextView)convertView.findViewById( MResource.getIdentifier( context, "id", "tv_username" ) );
            iv_delete = (ImageView)convertView.findViewById( MResource.getIdentifier( context, "id", "ib_delete" ) );

            iv_delete.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // et_phone shows the SpiltPhone form in token mode, so the comparison uses
                    // that form; when the deleted account is the one shown, both boxes are cleared
                    // and its phone leaves accountList.
                    if ( et_phone.getText().toString().trim().equals( Util.SpiltPhone(userList.get(position).mobile) ) ) {
                        et_phone.setText( "" );
                        et_vetify.setText( "" );
                        accountList.remove( userList.get( position ).mobile );
                    }
                    // The row is removed from the in-memory list only; the TokenKit storage is not
                    // touched here.
                    userList.remove( position );
                    if (pw_adapter!=null)
                        pw_adapter.notifyDataSetChanged();
                    // When the last account is deleted, the selector icon is hidden and the popup
                    // closed, because onClick would not open it for an empty list.
                    if (userList.size()<=0){
                        iv_userselect.setVisibility( View.INVISIBLE );
                        pw_select_user.dismiss();
                    }
                }
            } );


            username.setText( Util.SpiltPhone(userList.get( position ).mobile) );//设置手机号，并隐藏部分数字

            return convertView;
        }



    }


    /**
     * 根据是否有保存的信息来显示数据
     * 获取数据逻辑    具体看TokenKit ;
     */
    private void setPhonePageData() {
        // Reads saved entries for login type 0 from TokenKit and turns each into a YxfUserInfo.
        // Because userList and accountList are fields, a later call on view recreation skips
        // phones that are already present, and within one call the first entry for a duplicate
        // phone wins.
        JSONObject oj;
        String phone;
        JSONArray         userLists  = TokenKit.getShowInfo(context, 0);
        if (userLists.length() >= 1) {//本地有保存的信息。
            // 获得所有保存的账号信息
            for (int i = 0; i < userLists.length(); ++i) {
                try {
                    oj = userLists.getJSONObject(i);
                    phone = oj.optString("phone");
                    // Entries with an empty phone are skipped, and accountList.add returns false
                    // for a phone already present, so no duplicate is added.
                    if (!phone.isEmpty() && accountList.add(phone)) {
                        YxfUserInfo yxfUserInfo = new YxfUserInfo();
                        yxfUserInfo.username = oj.optString("username");
                        yxfUserInfo.mobile = phone;
                        yxfUserInfo.date = oj.optLong("time");
                        yxfUserInfo.setToken(oj.optString("token"));
                        userList.add(yxfUserInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The selector is shown only when there is at least one account; otherwise it keeps
            // its layout state.
            if (accountList.size() >= 1)
                iv_userselect.setVisibility(View.VISIBLE);
            //根据时间戳 给集合排序
            Collections.sort(userList, new Comparator<YxfUserInfo>() {
                @Override
                public int compare(YxfUserInfo o1, YxfUserInfo o2) {
                    // Sorts newest first by the saved time; for example, dates 100, 300 and 200
                    // become 300, 200, 100. Because equals is used, date is a boxed value.
                    if (o1.date > o2.date) return -1;
                    if (o1.date.equals(o2.date)) return 0;
                    return 1;
                }
            });

            //显示最近登录的账号，使用token登录
            if (userList.isEmpty())
                setShowData(true, null, null, null);
            else
                setShowData(false, userList.get(0).mobile, userList.get(0).username,
                        userList.get(0).getToken());

        } else {
            // With nothing saved, the page opens in code mode with empty fields.
            setShowData(true, null, null, null);
        }
    }


    /**
     * 将要显示的数据显示在控件上
     *
     * @param sms      是否是短信验证码   true为内层发送短信，false为token登录
     * @param phone    手机号/用户名
     * @param username
     * @param token
     */
    private void setShowData(boolean sms, String phone, String username, String token) {
        // Stores the submitted values with empty strings instead of null. Token mode shows the
        // masked number and, if a token exists, a four-character placeholder so the code box
        // length check enables login. Code mode only clears the boxes.
        SMSFlag = sms;// 短信

        this.phone = TextUtils.isEmpty(phone) ? "" : phone;
        this.username = TextUtils.isEmpty(username) ? "" : username;
        this.token = TextUtils.isEmpty(token) ? "" : token;

        if (!sms) {//token登录 隐藏数据
            setDataByInner(Util.SpiltPhone(this.phone), "phone");
            setDataByInner(!TextUtils.isEmpty(this.token) ? "****" : "", "code");
        } else {//短信登陆,不隐藏数据

            // These clears are not flagged, so the text watchers run and reset phone to an empty
            // string and SMSFlag to true.
            et_phone.setText("");
            et_vetify.setText("");
        }
    }


    /**
     * setDataByInner  赋值的操作
     * 通过标志位让输入框的监听跳过本次由代码触发的变化
     */
    private void setDataByInner(String data,String target){
        // The flag is set before setText so the watcher returns at once; without it the watcher
        // would switch to code mode and overwrite phone with the masked text.
        switch (target){
            case "phone":
                innerPhoneFlag = true;
                et_phone.setText(data);
                break;
            case "code":
                innerVerifyFlag = true;
                et_vetify.setText(data);
                break;
        }
        // The checks use the phone field, the real number, not the masked text now in et_phone.
        showVerifyWithCheck(phone);
        showLoginWithCheck( phone );
    }
    /**
     * @Title: autoLogin
     * @Description: 检查是否可以进行自动登录, 自动登录时当前若为手机号登录方式 则需要有token信息才能自动登录,
     * 也就是曾经进行过手机号登录成功
     */
    private boolean autoLogin() {
        // Auto-login needs the automatic flag, a saved token and a last login type of 0. When all
        // hold, it hides the layout, removes the dim and simulates the login click, which takes
        // the token branch because setShowData left SMSFlag false.
        int lastType = TokenKit.getLastType(context);
        boolean auto = SDKAppService.isAutomatic && !TextUtils.isEmpty(token) &&
                lastType == 0;
        if (auto) {
            operator.setLayoutVisible(false);
            getActivity().getWindow().setDimAmount(0.0f);
            btn_login.performClick();
            return true;
        }
        return false;
    }

    private void dealTimeCount() {
        // Runs for 60 seconds with 1-second ticks; the label shows whole seconds left, for example
        // 59999 ms shows "59s".
        cdt = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                counterStarted = false;
                // At the end the button becomes a "resend" button only if the current phone is
                // valid and 11 characters; otherwise it returns to the initial label and stays
                // disabled.
                if (Util.isPhoneRule(phone) && phone.length() == 11) {
                    bt_verify.setText("重新发送");
                    bt_verify.setEnabled(true);
                } else {
                    bt_verify.setText("获取验证码");
                    bt_verify.setEnabled(false);
                }
            }
            @Override
            public void onTick(long millisUntilFinished) {
                bt_verify.setEnabled(false);
                bt_verify.setText((millisUntilFinished / 1000) + "s");

                // Integer division makes this true for any tick with 20000–20999 ms remaining, and
                // that reveals the protocol row.
                if ((millisUntilFinished / 1000) == 20) {
                    ll_protocol.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.GONE);
                }
            }
        };

    }

    //控制获取验证码显示
    private void showVerifyWithCheck(String phone) {
        // Enables the code button only when the phone passes isPhoneRule and no countdown is
        // running; the 11-character check is done later, when the button is clicked.
        if (Util.isPhoneRule(phone) && !counterStarted) {
            bt_verify.setEnabled(true);
        } else {
            bt_verify.setEnabled(false);
        }
    }
    //控制登录按钮显示
    private void showLoginWithCheck(String phone) {
        // Login is enabled only with a rule-valid phone and exactly 4 characters in the code box,
        // untrimmed, which the token mode placeholder meets.
        if (!Util.isPhoneRule(phone) || et_vetify.getText().length() != 4) {
            buttonDisable(btn_login);
        } else {
            buttonEnable(btn_login);
        }
    }

    //监听输入框
    private void listenEditext() {

        et_phone.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focusing the phone box in token mode drops the prefilled account: it switches to
                // code mode and clears both boxes, and the clears also reset phone through the
                // watcher.
                if ( b ) {
                    if ( !SMSFlag ) {
                        SMSFlag = true;
                        et_vetify.setText( "" );
                        et_phone.setText( "" );
                    }
                    // After a token mode clear the box is empty, so the clear icon appears only
                    // when there is typed text, and it then takes the place of the selector.
                    if ( !"".equals( et_phone.getText().toString().trim() ) ) {
                        iv_del.setVisibility( View.VISIBLE );
                        iv_userselect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_del.setVisibility( View.INVISIBLE );
                    if ( userList.size()>0 ) iv_userselect.setVisibility(View.VISIBLE);

                }
            }
        } );

        et_vetify.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the code box in token mode clears both boxes; the unflagged clears run
                // the watchers, which set SMSFlag to true.
                if ( hasFocus ) {
                    if ( !SMSFlag ) {
                        et_vetify.setText( "" );
                        et_phone.setText( "" );
                    }
                }
                if ( hasFocus && !TextUtils.isEmpty( et_vetify.getText().toString().trim() ) ) {
                    iv_vetify_del.setVisibility( View.VISIBLE );
                } else {
                    iv_vetify_del.setVisibility( View.INVISIBLE );
                }
            }
        } );

        et_phone.addTextChangedListener( new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Consumes the flag set by setDataByInner, so only programmatic writes are
                // ignored.
                if (innerPhoneFlag) {
                    innerPhoneFlag = false;//重新设置标志
                    return;//直接返回
                }

                if ( !TextUtils.isEmpty( s.toString().trim() ) && et_phone.hasFocus() ) {
                    iv_del.setVisibility( View.VISIBLE );
                } else {
                    iv_del.setVisibility( View.INVISIBLE );

                }
                // Any user edit means code login, and phone takes the raw untrimmed text as typed.
                SMSFlag = true;
                phone = s.toString();
                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        } );

        et_vetify.addTextChangedListener( new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (innerVerifyFlag) {//内层调用赋值方法
                    innerVerifyFlag = false;//重新设置标志
                    return;//直接返回
                }

                if ( et_vetify.hasFocus() && !TextUtils.isEmpty( s.toString().trim() ) ) {
                    iv_vetify_del.setVisibility( View.VISIBLE );
                } else {
                    iv_vetify_del.setVisibility( View.INVISIBLE );
                }

                // Typing a code also forces code mode; the button checks are run again with the
                // current phone field.
                SMSFlag = true;
                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        } );

    }

    /**
     * @Title: userSelect
     * @Description: 用户选择下拉框
     */
    private void userSelect() {
        // The adapter and popup are built lazily on the first open; the popup width is fixed from
        // et_phone's width at that moment, and later opens only refresh the list.
        if (pw_adapter == null)
            pw_adapter = new PwAdapter();
        int width = et_phone.getWidth();
        if (pw_select_user == null) {
            View ll_pw = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list"), null);
            MyMaxHeightListView lv_pw = (MyMaxHeightListView) ll_pw.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
            lv_pw.setListViewHeight(DimensionUtil.dip2px(context,120));//设置最大高度
            lv_pw.setCacheColorHint(0);
            lv_pw.setAdapter(pw_adapter);

            lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Focus is cleared before the account is filled in, so the lose-focus branches
                    // run first and a later focus gain is what wipes token mode.
                    pw_select_user.dismiss();
                    et_phone.clearFocus();
                    et_vetify.clearFocus();
                    setShowData(false, userList.get(position).mobile, userList.get(position).username,
                             userList.get(position).getToken());
                }
            });
            // Passing true makes the popup focusable; the transparent background set next lets it
            // close on an outside touch.
            pw_select_user = new PopupWindow(ll_pw, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            pw_select_user.setBackgroundDrawable(new ColorDrawable(0));
            pw_select_user.setContentView(ll_pw);
            // Closing restores the down arrow and the normal field background that onClick changed
            // before opening.
            pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
                    rl_username.setBackgroundResource(MResource.getIdentifier(context,"drawable","a_sdk_bt_in_edt_whi"));
                }
            });
        } else
            pw_adapter.notifyDataSetChanged();

        // The popup drops 6 px up under the phone box, and the arrow flips to the up icon while it
        // is open.
        pw_select_user.showAsDropDown(et_phone, 0, -6);
        iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));
    }


}
