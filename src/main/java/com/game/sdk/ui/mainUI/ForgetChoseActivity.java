/*
 * Shows the account-recovery choice screen: a back control and three rows, all handled in onClick.
 * The password row records an analytics event and, if the network is up, opens ForgetPwdActivity
 * and closes this screen. The other two rows record their own events and open a hosted
 * customer-service page through jumpCustomer, each passing its own mode number. Leaving by the
 * back icon or the system back key reopens the SDK login UI and finishes this activity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

public class ForgetChoseActivity extends Activity implements View.OnClickListener {

	private Activity instance;
	private RelativeLayout rl_forget_pwd, rl_forget_acc, rl_forget_pwd_acc;
	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "back"));
		title = (TextView) findViewById(MResource.getIdentifier(instance, "id", "title"));
		rl_forget_pwd = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd"));
		rl_forget_acc = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_forget_acc"));
		rl_forget_pwd_acc = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc"));
		back.setOnClickListener(this);
		rl_forget_pwd.setOnClickListener(this);
		rl_forget_acc.setOnClickListener(this);
		rl_forget_pwd_acc.setOnClickListener(this);
	}

	private void initData() {
		title.setText("选择方式");
	}

	@Override
	public void onClick(View view) {
		// The back icon is matched by reference and the rows by resource id; both depend on views
		// bound in initView, so initView must run before any click can arrive.
		if (view == back) {
			// When offline, returning to login is refused: the toast shows and this screen stays
			// open.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
				return;
			}
			GameSDKApi.getInstance(ForgetChoseActivity.this).showUiLogin();
			finish();
		} else if (view.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd")) {
			// Every row sends the same product value with its own action (2, 3 or 4). The event is
			// recorded before the network check, so a tap made offline is still collected.
			int product = 1002;
			int action = 2;
			CollectData.getInstance().collect(product, action, null);
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
				return;
			} else {
				startActivity(new Intent(instance, ForgetPwdActivity.class));
				finish();
			}
		} else if (view.getId() == MResource.getIdentifier(instance, "id", "rl_forget_acc")) {
			int product = 1002;
			int action = 3;
			CollectData.getInstance().collect(product, action, null);
			// 跳转到忘记账号WebView页面
			jumpCustomer(2);
		} else if (view.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc")) {
			int product = 1002;
			int action = 4;
			CollectData.getInstance().collect(product, action, null);
			// 跳转到无法登录WebView页面
			jumpCustomer(1);
		}
	}

	/**
	 * Builds the customer-service route from the guest id, game id, agent id and act (2 from the
	 * forgotten-account row, 1 from the cannot-log-in row), then opens it in FloatWebActivity with
	 * orientation "s". Unlike the password row, this path never calls finish.
	 */
	private void jumpCustomer(int act) {
		FloatWebActivity.jump(this, String.format("http://hybrid.example/#/yy/customer/service/%s/%s/%s/%s", BffKit.getGuestId(), SDKAppService.gameid, SDKAppService.agentid, act), Settings.create().orientation("s"), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GameSDKApi.getInstance(ForgetChoseActivity.this).showUiLogin();
		finish();
	}

}
