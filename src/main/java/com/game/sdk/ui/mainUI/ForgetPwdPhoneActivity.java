/*
 * Second step of password recovery: the user types a four-character verification code and a new
 * password, and the reset is sent together with the mobile and username received from
 * ForgetPwdActivity. initData chooses one of two header panels, depending on whether a mobile
 * number arrived. The resend control runs GetCodeTask for that mobile; on success, codeCallBack
 * starts a 60-second countdown that blocks the control until it ends. Submitting runs
 * ForGetPasAsyTask, which on code 0 shows a success toast and, one second later, opens
 * LoginActivity and closes this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.CodeBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.GetCodeTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPhoneActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "-----ForgetPwdActivity-----";
	private Activity instance;
	private Button btn_login;
	private TextView title, tv_pwd_phone_title, verify;
	private ImageView back;
	private EditText et_vetify, et_pwd;
	private RelativeLayout rl_in_title_one, rl_in_title_two;

	/**
	 * Copied from the launching intent in initData. The values are used by the reset request and
	 * by back navigation, which hands username back to ForgetPwdActivity for prefilling.
	 */
	private String username, mobile, email;

	/**
	 * Built once in initView and started on each successful code request. It is cancelled in
	 * onDestroy so its ticks stop updating this screen's views once it is destroyed.
	 */
	private CountDownTimer cdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this,
				"a_sdk_activity_forget_chose_pwd_phone"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		back.setOnClickListener(this);
		verify.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	private void initData() {
		title.setText("找回密码");
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		// With a mobile number, the first panel shows text saying a code was sent to the number as
		// formatted by Util.SpiltPhone. With "" or null (ForgetPwdActivity sends "" when the
		// server gave no mobile), the second panel shows instead.
		if (mobile != null && !"".equals(mobile)) {
			rl_in_title_one.setVisibility(View.VISIBLE);
			rl_in_title_two.setVisibility(View.GONE);
			tv_pwd_phone_title.setText("已向" + Util.SpiltPhone(mobile)
					+ "发送验证码，请注意查收");
		} else {
			rl_in_title_one.setVisibility(View.GONE);
			rl_in_title_two.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		back = (ImageView) findViewById(MResource.getIdentifier(instance, "id",
				"back"));
		title = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"title"));
		tv_pwd_phone_title = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"tv_pwd_phone_title"));
		rl_in_title_two = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id",
				"rl_in_title_two"));
		rl_in_title_one = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id",
				"rl_in_title_one"));
		et_vetify = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"et_vetify"));
		et_pwd = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"et_pwd"));
		verify = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"bt_vetify"));
		btn_login = (Button) findViewById(MResource.getIdentifier(instance, "id",
				"btn_login"));
		// The timer is only built here, not started; it starts when codeCallBack reports success.
		dealTimeCount();
		listenEditext();
	}

	private void dealTimeCount() {
		// Runs 60,000 ms with a 1,000 ms tick. The label shows whole seconds by integer division,
		// so 59,999 ms left shows "59s". onFinish makes the control clickable again and switches
		// it to the resend label.
		cdt = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				verify.setClickable(false);
				verify.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				verify.setClickable(true);
				verify.setText("重新发送");
			}
		};
	}

	private void listenEditext() {
		// Both watchers apply the same rule from their own side: login is enabled only when the
		// code has exactly four characters and the trimmed password has more than five. For
		// example, "1234" with "abcdef" enables it, while "abcde" does not. Each watcher reads the
		// other field directly, because only its own field's change is reported to it.
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals((s.toString()))) {
					enterDisable();
				} else {
					if (et_vetify.getText().toString().length() == 4
							&& s.toString().trim().length() > 5) {
						enterEnable();
					} else {
						enterDisable();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_vetify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals((s.toString()))) {
					enterDisable();
				} else {
					if (s.toString().length() == 4
							&& et_pwd.getText().toString().trim().length() > 5) {
						enterEnable();
					} else {
						enterDisable();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void enterEnable() {
		btn_login.setEnabled(true);
	}

	private void enterDisable() {
		btn_login.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "back")) {
			Intent intent = new Intent(instance, ForgetPwdActivity.class);
			intent.putExtra("username", username);
			instance.startActivity(intent);
			finish();
		} else if (v
				.getId() == MResource.getIdentifier(instance, "id", "bt_vetify")) {
			DialogUtil.getInstance().showDialog(instance, Tip.SEND_CODE);
			// Requests a new code for the stored mobile, passing 8 unchanged to GetCodeTask. The
			// progress dialog is dismissed in codeCallBack.onSuccess.
			new GetCodeTask(codeCallBack, mobile, 8).execute();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"btn_login")) {
			final String password = et_pwd.getText().toString().trim();
			// Only emptiness is checked here; the password length rule is enforced by the watchers
			// that enable the button.
			if (TextUtils.isEmpty(password)) {
				DialogUtil.getInstance().toast(this, Tip.PASSWORD_EMPTY);
				et_pwd.requestFocus();
				return;
			}else{
				final String vertify = et_vetify.getText().toString().trim();
				if (TextUtils.isEmpty(vertify)) {
					DialogUtil.getInstance().toast(this, Tip.SEND_CODE_EMPTY);
					et_vetify.requestFocus();
					return;
				} else if (vertify.length() != 4) {
					DialogUtil.getInstance().toast(this, Tip.SEND_CODE_LESS);
					et_vetify.requestFocus();
					return;
				}else{
					DialogUtil.getInstance().showDialog(instance, "正在修改...");
					// Disabling the button before the task starts stops a second tap from sending
					// another reset. onPostExecute enables it again on every non-success result.
					enterDisable();
					new ForGetPasAsyTask(password, vertify).execute();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetPwdActivity.class);
		intent.putExtra("username", username);
		instance.startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cdt!=null){
			cdt.cancel();	
		}
	}
	/**
	 * Posts the mobile, username, code and new password as JSON through ForGetPasByPhone. The
	 * result is null if building the JSON throws or the data layer returns null, and onPostExecute
	 * shows both as a network problem.
	 */
	private class ForGetPasAsyTask extends AsyncTask<Void, Void, ResultCode> {
		String pwd, vertify;

		public ForGetPasAsyTask(String pwd, String vertify) {
			this.pwd = pwd;
			this.vertify = vertify;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode bean = null;
			try {
				JSONObject obj = new JSONObject();
				obj.put("mobile", mobile);
				obj.put("username", username);
				obj.put("code", vertify);
				obj.put("password", pwd);
				bean = GetDataImpl.getInstance(instance).ForGetPasByPhone(
						obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);
			try {
				DialogUtil.getInstance().dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result == null) {
				DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
				enterEnable();
			} else {
				if (result.code == 0) {
					DialogUtil.getInstance().toast(instance,Tip.PASSWORD_RESET_SUCC);
					// The Handler is created on the main thread, so the delayed runnable runs
					// there too. The jump is deferred by 1000 ms, so the success toast appears
					// while this screen is still shown.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
						
						try {
							LoginActivity.jump(instance);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
							
						}
						
						}
					}, 1000);
	
				} else {
					// The button is enabled again for a retry. The server message is shown only
					// while DialogUtil.flag is false.
					enterEnable();
					if(!DialogUtil.flag){
						DialogUtil.getInstance().toast(instance, result.message);
					}
				}
			}
		}
	}

	/**
	 * On success, hides the progress dialog, shows the server message, reveals the sent-to text
	 * and starts the countdown. On failure, it only shows the message.
	 */
	private IBaseCallBack<CodeBean> codeCallBack = new IBaseCallBack<CodeBean>() {

		@Override
		public void onSuccess(CodeBean bean) {
			DialogUtil.getInstance().dismissDialog();
			DialogUtil.getInstance().toast(instance,bean.message);
			tv_pwd_phone_title.setVisibility(View.VISIBLE);
			cdt.start();
		}

		@Override
		public void onFail(String message) {
			DialogUtil.getInstance().toast(instance, message);
		}
		
	};
}
