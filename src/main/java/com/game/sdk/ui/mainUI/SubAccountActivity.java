/*
 * Shows a logged-in user's game sub-accounts and logs in with one of them. jump puts the list in
 * the static SDKAppService.subAccountList and the login details in the Intent. onCreate reads them
 * with the saved last-used and default ids, moves the last-used account to the front, binds the
 * list, and logs in at once if a default id is saved. Tapping a row logs in with that account, at
 * most once per three seconds. The row checkboxes move one default selection, held in
 * selectedPosition and defaultLoginAccountId, and saveLoginInfo stores it only after a login
 * succeeds.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginSubAccountBean;
import com.game.sdk.bean.SubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.LoginSubAccountTask;
import com.game.sdk.ui.dialog.SubAccountExplainDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.TokenKit;

import java.util.List;

import org.json.JSONObject;

/**
 * 小号列表
 */
public class SubAccountActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SubAccountActivity";
    //用户名
    public static final String KEY_USERNAME = "username";
    //Intent参数的key
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PHONE = "phone";
    //未选中状态
    public static final int NOT_SELECT = -1;
    public static final String KEY_TYPE = "type";
    /**
     * 默认登录账号在列表中的位置，未选中状态为-1
     */
    private int selectedPosition;
    /**
     * 最后一次使用的游戏小号id
     */
    private int lastUsedAccountId;
    /**
     * 默认登录
     */
    private int defaultLoginAccountId;
    /**
     * phone is only put in the Intent when type is 0, so for other types it is null here.
     */
    private String token, userName, phone;
    private int type;
    /**
     * Id of the account being logged in; onSuccess reads it back when saving, so it must be set
     * before each LoginSubAccountTask starts.
     */
    private int accountId;
    /**
     * 最近一次通过的点击登录的时间，用于防重复点击(三秒内不允许再次登录)
     */
    private long loginTime = -1;
    /**
     * True once the user has closed the tips for this username; then the ViewStub is never
     * inflated and tips and tipsClose stay null.
     */
    private boolean tipState;

    private ViewGroup layout;
    private TextView account, switchAccount;
    private ListView listView;
    private ImageView tipsClose, explain;
    private View tips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_sub_account"));

        // Order matters: initView needs tipState, setViewData needs the saved ids, and
        // defaultLogin hides layout, which initView assigns.
        initData();
        initView();
        setViewData();
        defaultLogin();
    }


    /**
     * The layout is made invisible while the automatic login runs; onFail makes it visible again
     * so the user can pick an account by hand.
     */
    private void defaultLogin() {
        if (defaultLoginAccountId != -1) {
            LogUtil.getInstance(TAG).business("小号默认登录");
            accountId = defaultLoginAccountId;
            new LoginSubAccountTask(loginCallBack, accountId, userName, phone, token).execute();
            layout.setVisibility(View.INVISIBLE);
        }

    }

    private void initData() {
        Intent intent = getIntent();
        userName = intent.getStringExtra(KEY_USERNAME);
        token = intent.getStringExtra(KEY_TOKEN);
        phone = intent.getStringExtra(KEY_PHONE);
        type = intent.getIntExtra(KEY_TYPE, -1);
        tipState = SpUtil.getTipState(this, userName);

        // optInt returns -1 when a key is missing, so an account with no saved data keeps both ids
        // at -1.
        lastUsedAccountId = -1;
        defaultLoginAccountId = -1;
        selectedPosition = NOT_SELECT;
        JSONObject subAccount = TokenKit.getSubAccount(this, userName);
        lastUsedAccountId = subAccount.optInt("last_used", -1);
        defaultLoginAccountId = subAccount.optInt("default_account_id", -1);

    }

    private void initView() {
        layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
        listView = findViewById(MResource.getIdentifier(this, "id", "list"));
        account = findViewById(MResource.getIdentifier(this, "id", "account"));

        if (!tipState) {
            //提示未被关闭过时才显示
            tips = ((ViewStub) findViewById(MResource.getIdentifier(this, "id", "tips"))).inflate();
            tipsClose = (ImageView) tips.findViewById(MResource.getIdentifier(this, "id", "tips_close"));
            tipsClose.setOnClickListener(this);
        }

        explain = findViewById(MResource.getIdentifier(this, "id", "explain"));
        switchAccount = findViewById(MResource.getIdentifier(this, "id", "tv_switch_account"));

        findViewById(MResource.getIdentifier(this, "id", "tv_add")).setOnClickListener(this);
        findViewById(MResource.getIdentifier(this, "id", "img_add")).setOnClickListener(this);
        //规则
        explain.setOnClickListener(this);
        //切换账号
        switchAccount.setOnClickListener(this);

        listView.setOnItemClickListener(itemClickListener);
    }

    private void setViewData() {
        //用户信息的收集
        CollectData.getInstance().collect(1001, 12, null);
        // Sorting must come before the scan below, because selectedPosition indexes the sorted
        // list. With ids [5, 7, 9], last_used 9 and default 7, the list becomes [9, 5, 7] and
        // selectedPosition is 2.
        sortData(SDKAppService.subAccountList);
        for (int i = 0; i < SDKAppService.subAccountList.size(); i++) {
            if (defaultLoginAccountId != -1 && SDKAppService.subAccountList.get(i).getGameUserId() == defaultLoginAccountId) {
                selectedPosition = i;
                break;
            }
        }
        account.setText(userName);
        SubAccountAdapter adapter = new SubAccountAdapter(this, MResource.getLayoutID(this, "a_sdk_item_account_list"),
                SDKAppService.subAccountList);
        listView.setAdapter(adapter);
        // Added after setAdapter; the empty view adds space below the last row.
        listView.addFooterView(new View(this));
    }

    /**
     * 将上次使用的账号移到第一条位置
     */
    private void sortData(List<SubAccountBean> list) {
        if (lastUsedAccountId != -1) {
            for (int j = 0; j < list.size(); j++) {
                if (lastUsedAccountId == list.get(j).getGameUserId()) {
                    SubAccountBean bean = list.get(j);
                    list.remove(j);
                    list.add(0, bean);
                    break;
                }
            }
        }
    }

    //小号登录回调
    private IBaseCallBack<LoginSubAccountBean> loginCallBack = new IBaseCallBack<LoginSubAccountBean>() {
        @Override
        public void onSuccess(LoginSubAccountBean bean) {
            YxfUserInfo info = new YxfUserInfo();
            info.username = bean.getUsername();
            info.setToken(bean.getToken());
            info.setUserid(bean.getUserid());
            // Replaces the SDK-wide user info with the sub-account's username, token and user id.
            SDKAppService.yxfUserInfo = info;

            // Saves the current defaultLoginAccountId, so a checkbox change is only kept if a
            // login succeeds afterwards.
            TokenKit.saveLoginInfo(SubAccountActivity.this, type, bean.getUsername(), phone, accountId, defaultLoginAccountId, bean.getToken());
            //回调开始游戏需要的参数
            GameSDKApi.startLoginSuccessProcess(SubAccountActivity.this, bean.getPopupStatus(),
                    bean.getCloseStatus(), bean.getCpToken(), bean.getUsername(), bean.getGmUserId());
            finish();
        }


        @Override
        public void onFail(String msg) {
            // Only matters after defaultLogin hid the layout; when the default was picked by
            // checkbox, the layout is already visible.
            if (defaultLoginAccountId != -1) {
                layout.setVisibility(View.VISIBLE);
            }
            DialogUtil.getInstance().toast(SubAccountActivity.this, msg);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //1.排除点击过快
            if (!passAvoidMultiClick(SubAccountActivity.this, SystemClock.uptimeMillis())) {
                return;
            }

            // Position indexes the same shared list the adapter shows.
            SubAccountBean subAccountBean = SDKAppService.subAccountList.get(position);
            accountId = subAccountBean.getGameUserId();
            new LoginSubAccountTask(loginCallBack, accountId, userName, phone, token).execute();
        }
    };


    /**
     * Only the layout id goes to ArrayAdapter; getCount and getView read dataList, so the rows
     * come from the shared list rather than ArrayAdapter's own storage.
     */
    class SubAccountAdapter extends ArrayAdapter<SubAccountBean> {

        //昵称最大显示长度
        private final int LIMIT_LENGTH = 12;
        //上次使用的账号昵称最大显示长度
        private final int LAST_LIMIT_LENGTH = 8;
        private int resource;
        private List<SubAccountBean> dataList;


        /**
         * 生成适配器对象。
         *
         * @param context  用于加载资源文件使用。
         * @param resource 布局文件ID
         * @param dataList 数据源
         */
        public SubAccountAdapter(Context context, int resource, List<SubAccountBean> dataList) {
            super(context, resource);
            this.resource = resource;
            this.dataList = dataList;

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.initView(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Listeners read holder.position to know which account a reused row now shows, so
                // it must be refreshed on every bind.
                holder.position = position;
            }

            // On a reused row the listener from its last binding is still attached, so setChecked
            // can run it; the isChecked test skips the call when the box is already checked.
            if (selectedPosition != NOT_SELECT && selectedPosition == position) {
                if (!holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(true);
                }
            } else {
                holder.checkBox.setChecked(false);
            }

            setNickName(holder, position);

            holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            holder.checkArea.setOnClickListener(defaultLoginListener);
            return convertView;
        }

        /**
         * Shortens the nickname to the limit plus "…" when it is at least that long: with limit
         * 12, a 12-character name becomes its 12 characters plus "…", and an 11-character one is
         * shown whole. The last-used account gets limit 8 and a themed "（上次使用）" suffix.
         */
        private void setNickName(ViewHolder holder, int position) {
            int nickNameId = dataList.get(position).getGameUserId();

            int actualLimitLength = nickNameId == lastUsedAccountId ? LAST_LIMIT_LENGTH : LIMIT_LENGTH;

            String nickName;
            if (dataList.get(position).getNickName().length() >= actualLimitLength) {
                nickName = dataList.get(position).getNickName().substring(0, actualLimitLength) + "…";
            } else {
                nickName = dataList.get(position).getNickName();
            }
            int length = nickName.length();
            if (nickNameId == lastUsedAccountId) {
                String f = "（上次使用）";
                SpannableStringBuilder builder = new SpannableStringBuilder(nickName + f);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(MResource.getColorInt(getContext(), "youxiaofu_sdk_theme"));
                // The span covers only the appended suffix, from the end of the shortened nickname
                // to the end of the text.
                builder.setSpan(colorSpan, length, length + f.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.account.setText(builder);

            } else {
                holder.account.setText(nickName);
            }
        }

        /**
         * 适配器相关
         */
        class ViewHolder {
            public int position;
            private CheckBox checkBox;
            private TextView account;
            //默认被登录的选择区域
            private LinearLayout checkArea;

            public void initView(View view, int position) {
                this.position = position;
                checkBox = (CheckBox) view.findViewById(MResource.getIdentifier(getContext(), "id", "checkbox"));
                account = (TextView) view.findViewById(MResource.getIdentifier(getContext(), "id", "account"));
                checkArea = (LinearLayout) view.findViewById(MResource.getIdentifier(getContext(), "id", "check_area"));

            }
        }
    }

    /**
     * 当前只能允许一个默认登录
     */
    private CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Assumes the checkbox sits two levels below the row root that carries the holder tag.
            SubAccountAdapter.ViewHolder holder = (SubAccountAdapter.ViewHolder) ((View) buttonView.getParent().getParent()).getTag();

            if (isChecked) {
                // Switching from one default to another. Toggling the old row re-enters this
                // listener with isChecked false while selectedPosition still points to it, which
                // resets both fields; the lines below then set the new row's position and id.
                if (SubAccountActivity.this.selectedPosition != NOT_SELECT) {

                    CollectData.getInstance().collect(1001, 14,
                            String.valueOf(SubAccountActivity.this.defaultLoginAccountId));
                    //取消之前的选择（如果存在的话）
                    View view = getViewByPosition(selectedPosition, listView);
                    if (view != null) {
                        SubAccountAdapter.ViewHolder oldHolder = (SubAccountAdapter.ViewHolder) view.getTag();
                        oldHolder.checkBox.toggle();
                    }

                    //保存最新的默认启动账号
                    SubAccountActivity.this.selectedPosition = holder.position;
                    SubAccountActivity.this.defaultLoginAccountId = SDKAppService.subAccountList.get(selectedPosition).getGameUserId();
                    CollectData.getInstance().collect(1001, 13,
                            String.valueOf(SubAccountActivity.this.defaultLoginAccountId));
                } else {
                    //保存最新的默认启动账号
                    SubAccountActivity.this.selectedPosition = holder.position;
                    SubAccountActivity.this.defaultLoginAccountId = SDKAppService.subAccountList.get(selectedPosition).getGameUserId();
                    CollectData.getInstance().collect(1001, 13,
                            String.valueOf(SubAccountActivity.this.defaultLoginAccountId));
                }
            } else {

                // Unchecking a row that is not the selected one, for example while getView rebinds
                // a recycled row, changes nothing.
                if (selectedPosition == holder.position) {
                    CollectData.getInstance().collect(1001, 14,
                            String.valueOf(SubAccountActivity.this.defaultLoginAccountId));
                    selectedPosition = NOT_SELECT;
                    defaultLoginAccountId = NOT_SELECT;
                }
            }
        }
    };

    private View.OnClickListener defaultLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // check_area is a direct child of the row root, whose tag holds the holder; toggling
            // runs checkedChangeListener.
            SubAccountAdapter.ViewHolder holder = (SubAccountAdapter.ViewHolder) ((View) v.getParent()).getTag();
            holder.checkBox.toggle();
        }
    };


    /**
     * 处理切换账号、添加小号、关闭提示和规则说明操作
     */
    @Override
    public void onClick(View v) {

        // Returns to the main login screen with automatic login turned off and closes this list.
        if (v.getId() == MResource.getIdentifier(this, "id", "tv_switch_account")) {
            CollectData.getInstance().collect(1001, 17, null);
            GameSDKApi.getInstance(this).showUiLogin();
            SDKAppService.isAutomatic = false;
            finish();
        } else if (v.getId() == MResource.getIdentifier(this, "id", "tv_add") || v.getId() == MResource.getIdentifier(this, "id", "img_add")) {
            //添加小号
            AddSubAccountActivity.jump(SubAccountActivity.this, type, phone, userName, token);
            finish();
        } else if (v.getId() == MResource.getIdentifier(this, "id", "tips_close")) {
            //关闭提示
            SpUtil.modifyTipState(this, true, userName);
            tips.setVisibility(View.INVISIBLE);
        } else if (v == explain) {
            new SubAccountExplainDialog(this).show();
        }
    }

    /**
     * 获取列表中指定位置的条目视图
     */
    private View getViewByPosition(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * 防止重复点击登录
     */
    private boolean passAvoidMultiClick(Context context, long now) {
        // The first click after the activity opens always passes and starts the window.
        if (loginTime == -1) {
            loginTime = now;
            return true;
        } else {
            // The window counts from the last accepted click. With an accepted click at 10000, a click
            // at 12000 is rejected, and a click at 13000 passes and starts a new window.
            if (now - loginTime < 3000) {
                DialogUtil.getInstance().toast(context, "请勿频繁点击");
                return false;
            } else {
                loginTime = now;
                return true;
            }
        }
    }

    /**
     * Back is ignored, so the screen closes only through a successful login, switching accounts or
     * adding a sub-account.
     */
    @Override
    public void onBackPressed() {
    }

    public static void jump(Context context, int type, String phoneNum, String userName, String token, List<SubAccountBean> subAccounts) {
        // The list is passed through a static field instead of the Intent; the adapter and
        // listeners all read this same object.
        SDKAppService.subAccountList = subAccounts;
        Intent intent = new Intent(context, SubAccountActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(SubAccountActivity.KEY_USERNAME, userName);
        if (type == 0) {
            intent.putExtra(SubAccountActivity.KEY_PHONE, phoneNum);
        }
        intent.putExtra(SubAccountActivity.KEY_TOKEN, token);
        context.startActivity(intent);
    }

}
