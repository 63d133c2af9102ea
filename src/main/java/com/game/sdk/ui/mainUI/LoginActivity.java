/*
 * Hosts a three-page login screen (phone, account/password, register) in a ViewPager, with a tab
 * bar whose titles and indicators are restyled whenever the selected page changes. jump reads the
 * last login type from TokenKit and passes it as an intent extra, and switchLastLoginPage opens
 * the screen on that page. The quick-login link is shown only when Util.canQuickLogin allows it;
 * tapping it records a collect event and hands off to LoginQuickActivity. Touches outside a
 * focused EditText hide the keyboard, and Back reports a cancellation to the global login listener
 * before closing.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoginTopBar;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

/**
 * 功能描述：合并登陆、注册界面
 */
public class LoginActivity  extends FragmentActivity implements View.OnClickListener ,ILoginOperate {
  /**
   * Intent extra read by switchLastLoginPage; jump writes the same key as the literal "type".
   */
  public static final String KEY_TYPE = "type";
  private static final String TAG = "LoginActivity";
  private TextView quickLogin;
  private View indicate;
  private View layout;
  private View registerIndicate;
  private View phoneIndicate;
  private View accountIndicate;
  private TextView phoneTitle;
  private TextView accountTitle;
  private TextView registerTitle;
  private ViewPager viewPager;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GameSDKApi.setOrientation(this);
    setContentView(MResource.getLayoutID(this, "a_sdk_activity_login"));
    initView();
    initData();
    // Runs after initView because the adapter and the starting page both need the ViewPager that
    // findView looks up.
    setViewData();
  }



  private void initView() {
    findView();
    if (!Util.canQuickLogin(this)) {
      quickLogin.setVisibility(View.GONE);
      // With the quick-login link gone, the tab bar gets 14dp of extra top padding and 8dp of
      // extra bottom padding.
      indicate.setPadding( indicate.getPaddingLeft(),indicate.getPaddingTop()+ DimensionUtil.dip2px(this,14), indicate.getPaddingRight(), indicate.getPaddingBottom()+ DimensionUtil.dip2px(this,8));
    }

  }

  private void findView() {
    indicate = findViewById(MResource.getIdentifier(this, "id", "top_bar"));
    viewPager = findViewById(MResource.getIdentifier(this, "id", "content"));
    quickLogin = findViewById(MResource.getIdentifier(this, "id", "quick"));
    layout = findViewById(MResource.getIdentifier(this, "id", "layout"));
    phoneTitle = findViewById(MResource.getIdentifier(this, "id", "login_topbar_tv1"));
    accountTitle = findViewById(MResource.getIdentifier(this, "id", "login_topbar_tv2"));
    registerTitle = findViewById(MResource.getIdentifier(this, "id", "login_topbar_tv3"));
    phoneIndicate = findViewById(MResource.getIdentifier(this, "id", "login_topbar_v1"));
    accountIndicate = findViewById(MResource.getIdentifier(this, "id", "login_topbar_v2"));
    registerIndicate = findViewById(MResource.getIdentifier(this, "id", "login_topbar_v3"));
    // Each returned view uses this activity as its click listener; onClick maps the ids
    // login_topbar_ll1 to ll3 onto pages 0 to 2.
    View[] views = LoginTopBar.top_bar(this, 1);
    for (View view : views) {
      view.setOnClickListener(this);
    }
    quickLogin.setOnClickListener(this);
    // Keeps the titles in sync when the user swipes, not only when a tab is tapped.
    viewPager.addOnPageChangeListener(
        new ViewPager.SimpleOnPageChangeListener() {
          @Override
          public void onPageSelected(int position) {
            switchTitleState(position);
          }
        });
  }

  private void setViewData() {
    viewPager.setAdapter(new LoginAdapter(getSupportFragmentManager()));
    switchLastLoginPage();
  }

  /**
   * position indexes both arrays, so it must be 0 to 2, in the adapter's order of phone, password
   * and register. The selected tab becomes black, bold and 16dp; every other tab becomes grey,
   * normal and 14dp, and its indicator is made INVISIBLE so the bar keeps its spacing.
   */
  private void switchTitleState(int position) {
    TextView[] textViews = {phoneTitle,accountTitle,registerTitle};
    View[] views = {phoneIndicate,accountIndicate,registerIndicate};
    views[position].setVisibility(View.VISIBLE);
    textViews[position].setTextColor(MResource.getColorInt(this,"youxiaofu_sdk_font_black"));
    textViews[position].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    textViews[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
    for (int i = 0; i < textViews.length; i ++){
      if (i != position){
        views[i].setVisibility(View.INVISIBLE);
        textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textViews[i].setTextColor(MResource.getColorInt(this,"yxf_sdk_gray_result"));
      }
    }
  }

  private void initData() {}

  @Override
  public void onClick(View view) {
    if (view.getId() == MResource.getIdentifier(this, "id", "login_topbar_ll1")){
      viewPager.setCurrentItem(0, true);
    }else if (view.getId() == MResource.getIdentifier(this, "id", "login_topbar_ll2")){
      viewPager.setCurrentItem(1, true);
    }else if (view.getId() == MResource.getIdentifier(this, "id", "login_topbar_ll3")){
      viewPager.setCurrentItem(2, true);
    }else if (view == quickLogin){
      // Logs event 1001/9, carrying the page that was open as a string such as "1".
      CollectData.getInstance()
          .collect(1001, 9, String.valueOf(viewPager.getCurrentItem()));
      LoginQuickActivity.jump(this);
      // Finishes so this screen does not stay behind the quick-login screen.
      this.finish();
    }
  }


  public static void jump(Context context) {
    int type = TokenKit.getLastType(context);
    // -1 means no type is recorded, so the phone page is used. For example, a stored type of 1
    // logs the username/password label and opens page 1.
    if (type == -1) {
      type = 0;
    }
    LogUtil.getInstance(TAG)
        .business("启动页面类型 = " + (type == 1 ? "用户名密码" : "手机号"));
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  private void switchLastLoginPage() {
    Intent intent = getIntent();
    int type = intent.getIntExtra(KEY_TYPE, 0);
    // Type 3 has no page of its own, so it falls back to the phone page 0.
    if(type == 3){
      type = 0;
    }
    // Styled directly because selecting page 0 while the pager is already on 0 does not fire
    // onPageSelected.
    switchTitleState(type);
    viewPager.setCurrentItem(type);
  }


  @Override
  public void setLayoutVisible(boolean visible) {
      // Part of ILoginOperate; INVISIBLE hides the content but keeps its space in the layout.
      layout.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Checked only on ACTION_DOWN, and the event always reaches super, so the fields still receive
    // the touch.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideKeyboard(v, event)) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Tests the touch against the focused field's box in window coordinates. A touch on the edge
   * counts as outside: with left 100 and width 200, right is 300, so x = 300 fails x < right and
   * the keyboard hides.
   */
  private boolean isShouldHideKeyboard(View view, MotionEvent event) {
    if (view != null && (view instanceof EditText)) {
      int[] leftTop = {0, 0};
      //获取输入框当前的location位置
      view.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + view.getHeight();
      int right = left + view.getWidth();
      return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top)
          || !(event.getY() < bottom);
    }
    // 如果焦点不是EditText则忽略
    return false;
  }
  @Override
  public void onBackPressed() {
    if(GameSDKApi.sLoginListener != null) {
      // Tells the game that login was cancelled, with code 10011, before the activity closes.
      GameSDKApi.sLoginListener.loginError(new LoginErrorMsg(10011, "取消登陆"));
    }
    super.onBackPressed();
  }

  static class LoginAdapter extends FragmentPagerAdapter{
    /**
     * Created once per adapter; the array order sets the page indices 0, 1 and 2 used by onClick
     * and switchTitleState.
     */
    private Fragment[]fragments = {
        new LoginPhoneFragment(),new LoginPwdFragment(),new LoginRegisterFragment()
    };

    public LoginAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int i) {
      return fragments[i];
    }

    @Override
    public int getCount() {
      return fragments.length;
    }


  }


}
