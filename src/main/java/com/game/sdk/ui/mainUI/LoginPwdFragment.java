/*
 * Shows a login form that signs a player in either with a typed password or with a token saved for
 * a previously used account. initData reads saved accounts from TokenKit, sorts them newest first,
 * prefills the newest, and may start an automatic token login by clicking the login button itself.
 * Text and focus listeners keep passwdFlag (token mode when false, password mode when true), the
 * masked placeholder and the login button's enabled state in step. onClick validates the form and
 * starts LoginUserNameTask or LoginUserTokenTask, whose shared callback either hands off to
 * SubAccountActivity or resets the form. A popup list backed by PwAdapter lets the player switch
 * to or remove a saved account.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.LoginUserNameTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPwdFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "LoginPwdActivity";
	private View rl_login_pwd;
	private CheckBox mCheckBox;
	private Context context;
	private EditText et_account;
	private ImageView iv_userselect;
	private EditText et_pwd;
	private ImageView iv_del, iv_pwd_del;
	private TextView bt_forget;
	private TextView tv_pwd_protocol;
	private TextView tv_pwd_private;
	private Button btn_login;

	/**
	 * Last text typed in the password field, captured by its watcher; the placeholder written
	 * through setDataByInner never reaches it.
	 */
	private String passwd;
	private RelativeLayout rl_username;
	private PwAdapter pw_adapter;
	private PopupWindow pw_select_user;
	/**
	 * Saved accounts, newest first after initData; read by the dropdown adapter, whose delete
	 * buttons remove entries from it.
	 */
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();
	/**
	 * Token of the chosen saved account; empty means a password is needed. Cleared when the
	 * account field is wiped or a login fails.
	 */
	private String token;
	/**
	 * Mirrors the account field on every text change and is used for validation, the analytics
	 * event and the login tasks.
	 */
	private String username;
	/** Token 登录时，不运行 passwd 填充密码 **/
	private boolean passwdFlag;
	/**
	 * Set just before the placeholder is written, so the password watcher ignores exactly that one
	 * change instead of treating it as user input and switching to password mode.
	 */
	private boolean innerFlag;

	private ILoginOperate operator;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.e(TAG, "onAttach: ");
		this.context = context;
		// Throws ClassCastException unless the host context implements ILoginOperate, which is
		// used to hide or show the surrounding layout.
		this.operator = (ILoginOperate) context;
	}

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_pwd"),container,false);
		// Views must exist before initData, which fills them and may click the login button.
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		rl_login_pwd=rootView.findViewById(MResource.getIdentifier(context, "id", "rl_login_pwd"));
		et_account = (EditText) rootView.findViewById(MResource.getIdentifier(context, "id", "et_account"));
		et_pwd = (EditText) rootView.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));

		iv_userselect = (ImageView) rootView.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
		iv_del = (ImageView) rootView.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
		iv_pwd_del = (ImageView) rootView.findViewById(MResource.getIdentifier(context, "id", "iv_pwd_del"));
		bt_forget = (TextView) rootView.findViewById(MResource.getIdentifier(context, "id", "bt_forget"));
		btn_login = (Button) rootView.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
		rl_username = (RelativeLayout) rootView.findViewById(MResource.getIdentifier(context, "id", "rl_username"));
		mCheckBox = (CheckBox) rootView.findViewById(MResource.getIdentifier(context, "id", "permission_checkBox"));
		tv_pwd_protocol = (TextView) rootView.findViewById(MResource.getIdentifier(context, "id", "tv_pwd_protocol"));
		tv_pwd_private = (TextView) rootView.findViewById(MResource.getIdentifier(context, "id", "tv_pwd_private"));
		tv_pwd_protocol.setText(Html.fromHtml("《用户协议》"));
		tv_pwd_private.setText(Html.fromHtml("《隐私政策》"));

		iv_userselect.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		iv_pwd_del.setOnClickListener(this);
		bt_forget.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		listenEditext();
		
		tv_pwd_protocol.setOnClickListener(this);
		tv_pwd_private.setOnClickListener(this);
	}

	private void initData() {
		// Reads saved account entries of type 1, the same value later compared with getLastType
		// and passed to cleanShowInfo; each entry is a JSON object with username, time and token,
		// and entries with an empty username are skipped.
		JSONArray user = TokenKit.getShowInfo(context, 1);		
		if (user.length() >= 1) {
			iv_userselect.setVisibility(View.VISIBLE);
			for (int i = 0; i < user.length(); i++) {
				try {
					JSONObject obj = user.getJSONObject(i);

					if (!obj.optString("username").isEmpty()) {
						YxfUserInfo user_usser = new YxfUserInfo();
						user_usser.username = obj.optString("username");
						user_usser.date = obj.optLong("time");
						user_usser.setToken(obj.optString("token"));
						userList.add(user_usser);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			// Sorts by time descending so index 0 is the most recent account: times 300, 100, 200
			// end as 300, 200, 100.
			Collections.sort(userList, new Comparator<YxfUserInfo>() {

				@Override
				public int compare(YxfUserInfo lhs, YxfUserInfo rhs) {
					if (lhs.date > rhs.date) {
						return -1;
					} else if (lhs.date.equals(rhs.date)) {
						return 0;
					} else {
						return 1;
					}
				}
			});
			// The newest account is prefilled. With a token the password field shows the
			// placeholder and passwdFlag stays false; without one, clearing the field fires the
			// password watcher, which sets passwdFlag to true.
			if (!userList.isEmpty()) {
			et_account.setText(userList.get(0).username);
			token = userList.get(0).getToken();
			if (!TextUtils.isEmpty(token)) {
				setDataByInner("******", "passwd");
			} else {
				et_pwd.setText("");
			}
			} else {
				passwdFlag = true;
			}
		} else {
			/* 没有任何保存的账号 */
			passwdFlag = true;
		}

		/* Token 自动登录 */
		int lastType = TokenKit.getLastType(context);
		// Automatic login runs only when the SDK requests it, a token was found and the last login
		// type was 1; the layout is hidden and dimming removed, then the normal onClick login path
		// runs.
		if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && lastType == 1) {
			operator.setLayoutVisible(false);

			// 更改默认样式
			getActivity().getWindow().setDimAmount(0.0f);

			/* 执行登录 */
			btn_login.performClick();
		}
	}

	/**
	 * Writes a value without it counting as user input, because innerFlag makes the password
	 * watcher skip the next change. Only the key passwd is handled; any other key does nothing.
	 */
	private void setDataByInner(String val, String key) {
		switch (key) {
			case "passwd":
				innerFlag = true;
				et_pwd.setText(val);
				break;
		}
	}

	private void listenEditext() {
		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					// Focusing the account field in token mode clears the placeholder; that change
					// is not flagged as inner, so the watcher switches to password mode.
					if (!passwdFlag) {
						et_pwd.setText("");
					}
					// While the field has focus and text, the clear icon replaces the dropdown
					// arrow; on blur the arrow returns only if saved accounts exist.
					if (!"".equals(et_account.getText().toString().trim())) {
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_del.setVisibility(View.INVISIBLE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}
					
				}
			}
		});
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Touching the password field in token mode likewise clears the placeholder,
					// so a real password must be typed.
					if (!passwdFlag) {
						et_pwd.setText("");
					}
				}

				if (hasFocus && !TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
					iv_pwd_del.setVisibility(View.VISIBLE);
				} else {
					iv_pwd_del.setVisibility(View.GONE);
				}
			}
		});

		et_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!"".equals(s.toString())) {
					// The button needs both trimmed values longer than 5 characters: account
					// "player1" (7) with password "abc123" (6) enables it, while "abc12" (5) does
					// not.
					if (!"".equals(et_pwd.getText().toString().trim())
							&& et_pwd.getText().toString().trim().length() > 5 && s.toString().trim().length() > 5) {
						loginEnable();
					} else {
						loginDisable();
					}
					if (et_account.hasFocus())
						iv_del.setVisibility(View.VISIBLE);
				} else {
					iv_del.setVisibility(View.INVISIBLE);
					loginDisable();
				}
				username = et_account.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// In token mode no password is typed, so any account edit re-enables the button
				// after onTextChanged may have disabled it.
				if (!passwdFlag) {
					loginEnable();
				}
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Consumes the one change written by setDataByInner and skips mode and button
				// updates for it.
				if (innerFlag) {
					innerFlag = false;
					return;
				}

				if (et_pwd.hasFocus() && !TextUtils.isEmpty(s.toString().trim())) {
					iv_pwd_del.setVisibility(View.VISIBLE);
				} else {
					iv_pwd_del.setVisibility(View.INVISIBLE);
				}
				// Any other change, including clears made by code, means the password must be
				// typed, so the form switches to password mode.
				passwdFlag = true;

				if (!"".equals(s.toString().trim()) && !"".equals(et_account.getText().toString().trim())
						&& s.toString().trim().length() > 5 && et_account.getText().toString().trim().length() > 5) {
					loginEnable();
				} else {
					loginDisable();
				}
				passwd = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!passwdFlag) {
					loginEnable();
				}
			}
		});
	}

	private void loginEnable() {
		btn_login.setEnabled(true);
	}

	private void loginDisable() {
		btn_login.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Clearing the account also clears the password and the token, so the next login needs a
		// typed password.
		if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
			et_account.setText("");
			et_pwd.setText("");
			token = "";
		} else if (v.getId() == MResource.getIdentifier(context, "id", "iv_pwd_del")) {
			et_pwd.setText("");
		} else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) {

			// The keyboard is hidden before the popup opens; nothing happens when there are no
			// saved accounts.
			if (userList.size() > 0) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
				rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_spin_in_whi"));
				userSelect();
			}
		} else if (v.getId() == MResource.getIdentifier(context, "id", "bt_forget")) {
			// 埋点数据
			CollectData.getInstance().collect(1002, 1, null);
			// Event 1002 is recorded before the network check, so it counts even offline; on
			// success the host activity is finished and replaced by the recovery screen.
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
				return;
			}
			startActivity(new Intent(context, ForgetChoseActivity.class));
			getActivity().finish();
		} else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {

			// Automatic token login ticks the agreement box itself so the agreement check below
			// does not stop it.
			if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token))
				mCheckBox.setChecked(true);

			// 埋点数据
			CollectData.getInstance().collect(1001, 1, username);

			// Checks run in order: network, username, password (only in password mode, since token
			// mode has none), agreement box. Each failure shows a toast and returns with the
			// button still enabled.
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
				return;
			}
			if (TextUtils.isEmpty(username)) {
				DialogUtil.getInstance().toast(context, Tip.USERNAME_EMPTY);
				et_account.requestFocus();
				return;
			}
			if (passwdFlag && TextUtils.isEmpty(passwd)) {
				DialogUtil.getInstance().toast(context, Tip.PASSWORD_EMPTY);
				et_pwd.requestFocus();
				return;
			}
			if (!mCheckBox.isChecked()) {
				DialogUtil.getInstance().toast(context, Tip.PLEASE_AGREE_PROT);
				return;
			}
			// The progress dialog is shown only for manual logins, so automatic login keeps the
			// screen hidden.
			if (!SDKAppService.isAutomatic) {
				DialogUtil.getInstance().showDialog(context, "正在进行安全登录检查...");
			}
			// The button stays disabled until loginFail re-enables it, which blocks repeated
			// submits while a task runs.
			loginDisable();
			// passwdFlag picks the task: the typed password, or the saved token with a null
			// password.
			if (passwdFlag) {
				new LoginUserNameTask(loginUserCallBack, username, passwd).execute(new Void[0]);
			} else {
				new LoginUserTokenTask(loginUserCallBack, username, null, token).execute(new Void[0]);
			}
		}

		// Link ids are checked in a separate chain after the one above; each link needs a network
		// connection and opens its page in FloatWebActivity with centred protocol settings.
		if (v.getId() == MResource.getIdentifier(context, "id", "tv_pwd_protocol")) {
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
				return;
			}
			Settings setting = Settings.create().isCenter("protocol");
			FloatWebActivity.jump(getActivity(),
					"https://protocol.example/protocol?recordUuid=2649c298-da5e-484b-a77b-9fe69c6ffddc", setting, true);
		} else if (v.getId() == MResource.getIdentifier(context, "id", "tv_pwd_private")) {
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
				return;
			}
			Settings setting = Settings.create().isCenter("protocol");
			FloatWebActivity.jump(getActivity(),
					"https://protocol.example/protocol?recordUuid=94ee2511-765e-4b8c-a78a-8412ad67b16a", setting, true);
		}
	}

	/**
	 * 登录回调
	 */
	private IBaseCallBack<LoginUserBean> loginUserCallBack = new IBaseCallBack<LoginUserBean>() {

		@Override
		public void onSuccess(LoginUserBean data) {
			// Hands the username, token and game user list to SubAccountActivity with type 1, then
			// finishes the host activity.
			DialogUtil.getInstance().dismissDialog();
			
			SubAccountActivity.jump(context, 1, null, data.getUsername(), data.getToken(), data.gameUserList);
			getActivity().finish();
		}

		@Override
		public void onFail(String errorInfo) {
			loginFail(errorInfo);
		}
	};

	/**
	 * 登录失败 提示
	 */
	private void loginFail(String errorInfo) {
		// Undoes the pending state: the progress dialog closes and the button is enabled again.
		DialogUtil.getInstance().dismissDialog();
		loginEnable();

		/* 自动登陆失败，显示页面 */
		if (SDKAppService.isAutomatic) {
			// A failed automatic login clears the static flag, so later clicks count as manual,
			// and shows the layout with normal dimming.
			SDKAppService.isAutomatic = false;
			operator.setLayoutVisible(true);
			getActivity().getWindow().setDimAmount(0.5f);
		}

		// The token for this account is dropped from memory and from TokenKit storage, so the next
		// try needs a password; clearing the field also switches to password mode through the
		// watcher.
		et_pwd.setText("");
		token = "";
		for (YxfUserInfo userInfo : userList) {
			if (userInfo.username.equals(username)) {
				userInfo.setToken("");
			}
		}
		TokenKit.cleanShowInfo(context, 1, null, username);
		// The error appears as a dialog that closes itself after 2000 ms.
		DialogUtil.getInstance().showDialog(context, false, errorInfo);
		DialogUtil.getInstance().delayDismiss(2000);
	}

	/** 自动登陆中不随意操作 **/
	private void aVoidOperate() {
		operator.setLayoutVisible(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void userSelect() {

		// Adapter and popup are built once; later calls only refresh the list. The popup width is
		// taken from the account field on the first call and kept.
		if (pw_adapter == null) {
			pw_adapter = new PwAdapter();
		}
		int pw = et_account.getWidth();

		if (pw_select_user == null) {
			View listview = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list"),
					null);
			MyMaxHeightListView lv_pw = (MyMaxHeightListView) listview
					.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
			// The list height is capped at 120 dp.
			lv_pw.setListViewHeight(DimensionUtil.dip2px(context, 120));
			lv_pw.setCacheColorHint(0x000000);
			lv_pw.setAdapter(pw_adapter);
			lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Focus is cleared from both fields before switching to token mode and writing
					// the placeholder; an account without a token then clears the field again,
					// which puts the form back in password mode.
					pw_select_user.dismiss();
					String name = userList.get(position).username;
					et_account.setText(name);
					et_pwd.clearFocus();
					et_account.clearFocus();
					token = userList.get(position).getToken();
					passwdFlag = false;
					setDataByInner("******", "passwd");
					if (token.isEmpty()) {
						et_pwd.setText("");
					}
				}
			});

			pw_select_user = new PopupWindow(listview, pw, WindowManager.LayoutParams.WRAP_CONTENT, true);
			pw_select_user.setBackgroundDrawable(new ColorDrawable(0x00000000));
			pw_select_user.setContentView(listview);
			pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// Closing the popup by any means restores the down arrow and the normal field
				// background replaced in onClick.
				@Override
				public void onDismiss() {
					iv_userselect.setImageResource(
							MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
					rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_bt_in_edt_whi"));
				}
			});

		} else {
			pw_adapter.notifyDataSetChanged();
		}
		// Shown under the account field, 6 px higher, with the arrow flipped until the popup is
		// dismissed.
		pw_select_user.showAsDropDown(et_account, 0, -6);
		iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));

	}

	/**
	 * 账号选择 密码框
	 * 
	 */
	private class PwAdapter extends BaseAdapter {
		private ImageView iv_delete;

		@Override
		public int getCount() {
			// Rows mirror userList directly, so every removal must be followed by
			// notifyDataSetChanged.
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);
			}
			TextView tv_username = (TextView) convertView
					.findViewById(MResource.getIdentifier(context, "id", "tv_username"));
			// The field keeps only the button of the last bound row; each row's listener uses the
			// position captured when it was bound.
			iv_delete = ((ImageView) convertView.findViewById(MResource.getIdentifier(context, "id", "ib_delete")));
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing the account shown in the field also empties both fields. The
					// removal acts on userList; once it is empty the arrow is hidden and the popup
					// closed.
					if (et_account.getText().toString().trim().equals(userList.get(position).username)) {
						et_account.setText("");
						et_pwd.setText("");
						
					}
					userList.remove(position);
					if (pw_adapter != null) {
						pw_adapter.notifyDataSetChanged();
					}
					if (userList.size() <= 0) {
						iv_userselect.setVisibility(View.INVISIBLE);
						pw_select_user.dismiss();
					}
				}
			});

			tv_username.setText(userList.get(position).username);

			return convertView;
		}
	}

}
