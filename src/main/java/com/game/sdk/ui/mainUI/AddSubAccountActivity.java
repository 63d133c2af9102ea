/*
 * Lets the user create a sub-account by entering a nickname, then returns to SubAccountActivity.
 * jump starts this screen with type, phone, username and token extras, which initData reads back.
 * The nickname field has two guards. An InputFilter drops any inserted text that is not made only
 * of CJK ideographs, Latin letters or digits. A TextWatcher restores the previous text when the
 * weighted length passes 24. The add button runs AddSubAccountTask with the nickname and token,
 * and its callback reopens SubAccountActivity with the returned username and list; the back image
 * reopens it with the stored values.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.AddSubAccountTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddSubAccountActivity extends Activity implements View.OnClickListener {

    private int type;
    private String phone;
    private String username;
    private String token;
    private EditText inputNickName;
    private Button add;
    private ImageView back;
    private TextView title;
    /**
     * On success it dismisses DialogUtil's dialog, reopens SubAccountActivity with the username
     * and sub-account list from the response, and finishes. On failure it only shows the message
     * and stays on this screen.
     */
    private IBaseCallBack<AddSubAccountBean> addCallBack = new IBaseCallBack<AddSubAccountBean>() {
        @Override
        public void onSuccess(AddSubAccountBean data) {
            DialogUtil.getInstance().dismissDialog();
            SubAccountActivity.jump(AddSubAccountActivity.this, type, phone, data.getUsername(), token, data.subAccountList);
            finish();
        }

        @Override
        public void onFail(String msg) {
            DialogUtil.getInstance().toast(AddSubAccountActivity.this, msg);
        }
    };

    /**
     * The text as it stood before the latest edit; nickWatcher captures it and restores it when an
     * edit goes over the limit.
     */
    private String originNickName = "";

    private Pattern chPattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
    private Pattern enPattern = Pattern.compile("[a-zA-Z0-9]+");
    private Pattern inputPattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9]+");
    /**
     * A weighted limit: each CJK character counts 2 and each letter or digit counts 1 (see
     * charCount).
     */
    private final int LIMIT_CHAR_COUNT = 24;

    /**
     * 只允许输入中文、字母和数字
     */
    private InputFilter[] nickFilters = new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The whole inserted chunk must match, so pasting "ab c" is dropped entirely
                    // because of the space. On a deletion the source is empty and the + pattern
                    // fails. Returning "" then replaces nothing, so deletions still go through.
                    if (inputPattern.matcher(source).matches()) {
                        return null;
                    } else {
                        return "";
                    }
                }
            },
    };


    TextWatcher nickWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            originNickName = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (charCount(s) > LIMIT_CHAR_COUNT) {
                // Reverts to the saved text. This setText runs the watcher again, but the restored
                // text is within the limit, so the revert does not repeat.
                inputNickName.setText(originNickName);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied before the layout is set.
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_add_sub_account"));
        initData();
        initView();
        setViewData();
    }

    private void initData() {
        Intent intent = getIntent();
        // type defaults to -1 when the extra is missing; the string extras come back null when
        // missing.
        type = intent.getIntExtra("type", -1);
        phone = intent.getStringExtra("phone");
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");
    }

    private void initView() {
        inputNickName = (EditText) findViewById(MResource.getIdentifier(this, "id", "input_nick_name"));
        back = (ImageView) findViewById(MResource.getIdentifier(this, "id", "back"));
        add = (Button) findViewById(MResource.getIdentifier(this, "id", "add"));
        title = (TextView) findViewById(MResource.getIdentifier(this, "id", "title"));
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        inputNickName.addTextChangedListener(nickWatcher);
        inputNickName.setFilters(nickFilters);
    }

    private void setViewData() {
        title.setText("添加小号");
    }

    @Override
    public void onClick(View view) {
        if (view == add) {
            DialogUtil.getInstance().toast(this, "正在创建小号...");
            // Sends the nickname exactly as typed; the result arrives on addCallBack.
            AddSubAccountTask task = new AddSubAccountTask(addCallBack, inputNickName.getText().toString(), token);
            task.execute();
        } else if (view == back) {
            // Returns with the values this screen was started with and the list held in
            // SDKAppService.
            SubAccountActivity.jump(this, type, phone, username, token, SDKAppService.subAccountList);
            finish();
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * 过率字符：
     * 1）24个非中文非字母字符
     * 2）12个中文字符
     * 3）中英文混合：12汉字+ 24 - 方法：（汉字数量 * 2 + 非汉字数量）<= 24
     *
     * @param sequence 输入文本
     * @return 文本长度
     */
    private int charCount(CharSequence sequence) {
        // Example: "小号ab12" has one CJK run of 2 characters, counted as 4, and one
        // letter-and-digit run of 4, counted as 4, for a total of 8. Twelve CJK characters give
        // 24, which is the limit; a thirteenth gives 26 and is reverted. Characters in neither
        // class add nothing.
        Matcher chM = chPattern.matcher(sequence);
        Matcher enM = enPattern.matcher(sequence);
        int result = 0;
        while (chM.find()) {
            String match = chM.group();
            result += match.length() * 2;
        }
        while (enM.find()) {
            String match = enM.group();
            result += match.length();
        }
        return result;
    }


    /**
     * Static launcher; the four extras it sets are the ones initData reads.
     */
    public static void jump(Context context, int type, String phone, String username, String token) {
        Intent intent = new Intent(context, AddSubAccountActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("username", username);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }
}
