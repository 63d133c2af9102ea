/*
 * First step of password recovery: the user enters an account name and the characters from an
 * image captcha, and the server is asked whether the account can be reset. The captcha image is
 * fetched with a commitKey taken from the current time, and that same key value is sent with the
 * submit request; a refresh replaces both. On submit, input is checked on the UI thread, a
 * progress dialog opens and ForGetPasAsyTask posts a JSON request. On code 0 it forwards the
 * username, mobile and email to ForgetPwdPhoneActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "-----忘记密码Activity-----";
	private Activity instance;
	private Button submit;
	private TextView title, tv_fresh;
	private ImageView back, iv_code;
	private EditText username, et_code;
	/**
	 * Millisecond timestamp of the most recently requested captcha image. It is overwritten on
	 * every refresh, so a submit sends the key of the latest image.
	 */
	private long commitKey;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this,
				"a_sdk_activity_forget_chose_pwd"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_fresh.setOnClickListener(this);
	}

	private void initData() {
		title.setText("找回密码");
		Intent intent = getIntent();
		// A username comes back here from ForgetPwdPhoneActivity's back navigation and is
		// prefilled. ForgetChoseActivity sends no extra, so the field then stays blank.
		if (intent != null) {
			String name = intent.getStringExtra("username");
			if (name != null && !"".equals(name)) {
				username.setText(name);
			}
		}
		// The key must be set before the URL is built, because it is appended as the commitKey
		// query parameter.
		commitKey = System.currentTimeMillis();
		String url = Constants.NEW_IMG_CODE() + "?commitKey=" + commitKey;
		LogUtil.getInstance(TAG).d(url);
		ImgUtil.onNetAcition(iv_code, url, 0);
	}

	private void initView() {
		back = (ImageView) findViewById(MResource.getIdentifier(instance, "id",
				"back"));
		title = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"title"));
		iv_code = (ImageView) findViewById(MResource.getIdentifier(instance, "id",
				"iv_code"));
		username = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"username"));
		submit = (Button) findViewById(MResource.getIdentifier(instance, "id",
				"submit"));
		tv_fresh = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"tv_fresh"));
		et_code = (EditText) findViewById(MResource.getIdentifier(instance, "id",
				"et_code"));
		// The watcher is attached before initData prefills the name, so a prefilled name of three
		// or more characters already enables submit.
		listenEditext();
	}


	private void listenEditext() {
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Submit is enabled only for three or more characters: "ab" keeps it disabled and
				// "abc" enables it. The raw text is measured, so spaces count here even though
				// submit trims them.
				if ("".equals((s.toString()))) {
					submit.setEnabled(false);
				} else {
					if (s.toString().length() >= 3) {
						submit.setEnabled(true);
					} else {
						submit.setEnabled(false);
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

	@Override
	public void onClick(View v) {
		// Starts a new ForgetChoseActivity instead of relying on the back stack, because that
		// screen finished itself when it opened this one.
		if (v.getId() == MResource.getIdentifier(instance, "id", "back")) {
			Intent intent = new Intent(instance, ForgetChoseActivity.class);
			instance.startActivity(intent);
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
			final String user = username.getText().toString().trim();
			// The network check comes before validation, so when offline the network toast appears
			// even if the fields are empty.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				DialogUtil.getInstance().toast(this, Tip.NET_WORSE);
				return;
			}
			if (TextUtils.isEmpty(user)) {
				DialogUtil.getInstance().toast(this, Tip.USERNAME_EMPTY);
			} else if (TextUtils.isEmpty(et_code.getText())) {
				DialogUtil.getInstance().toast(this, "请输入验证码");
			} else if (et_code.getText().length() != 4) {
				DialogUtil.getInstance().toast(this, "请输入4位验证码");
			} else {
				// This dialog is closed in ForGetPasAsyTask.onPostExecute, whatever the outcome.
				DialogUtil.getInstance().showDialog(instance, "正在查询，请稍候...");
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						new ForGetPasAsyTask(user, String.valueOf(commitKey), et_code.getText().toString()).execute();
					}
				});
			}
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"tv_fresh")) {
			// A refresh issues a new key and reloads the image, so the next submit carries the new
			// key, not the one for the image the user may already have read.
			commitKey = System.currentTimeMillis();
			String url = Constants.NEW_IMG_CODE() + "?commitKey=" + commitKey;
			LogUtil.getInstance(TAG).d(url);
			ImgUtil.onNetAcition(iv_code, url, 0);
		}

	}

	@Override
	public void onBackPressed() {
		// System back behaves like the back icon and reopens the choice screen.
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetChoseActivity.class);
		instance.startActivity(intent);
		finish();
	}

	/**
	 * Sends the username, captcha and commitKey as one JSON string and hands the parsed bean to
	 * onPostExecute.
	 */
	private class ForGetPasAsyTask extends
			AsyncTask<Void, Void, ForgetPasswdBean> {

		String user, commitKey, captcha;

		public ForGetPasAsyTask(String user, String commitKey, String captcha) {
			this.user = user;
			this.commitKey = commitKey;
			this.captcha = captcha;
		}

		@Override
		protected ForgetPasswdBean doInBackground(Void... params) {
			// Stays null if building the JSON throws or the data layer returns null; onPostExecute
			// reports either case as a network problem.
			ForgetPasswdBean bean = null;
			try {
				JSONObject obj = new JSONObject();
				obj.put("username", user);
				obj.put("code", captcha);
				obj.put("commitKey", commitKey);
				bean = GetDataImpl.getInstance(instance).ForGetPas(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(final ForgetPasswdBean result) {
			super.onPostExecute(result);
			// The dismiss is guarded so that a failure while closing the dialog does not stop the
			// result from being handled.
			try {
				DialogUtil.getInstance().dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result == null) {
				DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
			} else {
				// Code 0 moves to the reset screen. The username is read again from the field. A
				// missing mobile or email is sent as "", so the next screen checks for an empty
				// string rather than null when it picks its panel.
				if (result.getCode() == 0) {
					Intent intent = new Intent(instance,
							ForgetPwdPhoneActivity.class);
					intent.putExtra("username", username.getText().toString()
							.trim());
					if (TextUtils.isEmpty(result.getMobile())) {
						intent.putExtra("mobile", "");
					} else {
						intent.putExtra("mobile", result.getMobile());
					}
					if (TextUtils.isEmpty(result.getEmail())) {
						intent.putExtra("email", "");
					} else {
						intent.putExtra("email", result.getEmail());
					}
					startActivity(intent);
					instance.finish();
				} else {
					// Any other code shows the server message and leaves this screen open for
					// another try.
					DialogUtil.getInstance().toast(instance, result.getMessage());
				}
			}
		}
	}

}
