/*
 * Static helpers for session expiry, payment signing and the floating ball's visibility.
 * LoginOutDialog shows a non-cancelable notice once, guarded by the static isExit flag; its button
 * sends the user to the home screen and ends the process. sign builds a fixed parameter map, and
 * signParamsByMD5 sorts it by key, joins it as key=value& pairs, appends the app token and hashes
 * the result as lowercase hex MD5. setFloatStatus and getFloatStatus share two SharedPreferences
 * keys, so a hidden float ball comes back by itself three days after it was hidden.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.ui.dialog.ShowPickFloatViewDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class JSUtils {
    private static final String TAG = "JSUtils";

    /**
     * Set by the first LoginOutDialog(Activity) call, so later calls return without showing a
     * second dialog.
     */
    public static boolean isExit = false;

    public static void LoginOutDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (isExit) {
            return;
        }
        // The flag is set before the UI work is queued, so a second call made before the dialog
        // appears is ignored too.
        isExit = true;


        // Building the dialog is posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginOutDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A finishing activity gets neither the home jump nor the exit.
                        if (!activity.isFinishing()) {
                            goHome(activity);
                            activity.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the dialog from a layout and view ids looked up by name. The tv_tip_none view is
     * optional and hidden; the title, content and button views must exist.
     */
    public static void LoginOutDialog(Activity activity, final View.OnClickListener onClickListener) {
        final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        View view = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_float_tip_hide_dialog"), null);
        Button btn_cancel = (Button) view.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));
        View vHide = view.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_none"));
        if (vHide !=null){
            vHide.setVisibility(View.GONE);
        }
        TextView tvTitle = view.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_title"));
        tvTitle.setText("登录失效");
        TextView tvContent = view.findViewById(MResource.getIdentifier(activity, "id", "tv_tip_content"));
        tvContent.setText("请退出游戏重新登录");

        // Looks up the same btn_cancel view again to relabel it; it is the only button that gets a
        // listener.
        Button btnOne = view.findViewById(MResource.getIdentifier(activity, "id", "btn_cancel"));
        btnOne.setText("我知道了");

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the caller's action runs, and that action
                // may end the process.
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }

            }
        });
        // Neither back nor an outside touch closes the dialog, so the button is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    public static void goHome(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(mHomeIntent);
        // System.exit(0) does not return, so any code after goHome in the caller, such as
        // finish(), is never reached.
        System.exit(0);
    }

    /**
     * Maps the payment fields to the parameter names used for signing, with orderNo placed under
     * attach, and signs them with apptoken.
     */
    public static String sign(String uid, String rid, String productPrice, String orderNo,
                              String serverId, String apptoken) {
        Map<String, Object> map = new HashMap<>();
        map.put("uId", uid);
        map.put("roleId", rid);
        map.put("money", productPrice);
        map.put("serverId", serverId);
        map.put("attach", orderNo);
        return JSUtils.signParamsByMD5(map, apptoken);
    }

    public static String signParamsByMD5(Map<String, Object> params, String appToken) {
        if (params == null || params.isEmpty()) {
            throw new RuntimeException("params can't be empty");
        }
        // Keys are ordered by String.compareTo. The five keys from sign therefore come out as
        // attach, money, roleId, serverId, uId.
        TreeMap<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        treeMap.putAll(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            // Values are joined by string concatenation, so a null value becomes the text null.
            // The trailing & stays, and the token follows it directly, e.g.
            // attach=A&money=6&...&uId=U&TOKEN.
            String a = entry.getKey() + "=" + entry.getValue() + "&";
            sb.append(a);
        }
        return md5(sb.toString().concat(appToken));
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters. q.getBytes uses the platform default
     * charset, which is UTF-8 on Android.
     */
    private static String md5(String q) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        StringBuilder sb = new StringBuilder();

        md.reset();
        md.update(q.getBytes());
        byte[] bytes = md.digest();
        int i;
        sb.setLength(0);
        for (int index = 0; index < bytes.length; index++) {
            // Masking with 0xFF turns the signed byte into 0..255, e.g. byte -1 becomes 255 and
            // prints as ff. Values below 0x10 get a leading zero, so 0x0A prints as 0a.
            i = bytes[index] & 0xFF;
            if (i < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(i));
        }

        Log.e(TAG, "md5()q = [" + sb.toString() + "]");
        return sb.toString();
    }

    /**
     * A null activity is only logged. Otherwise the picker dialog is built and shown centered on
     * the UI thread.
     */
    public static void showSetFloatBallShowStatusDialog(final Activity activity) {
        if (activity == null) {
            Log.e(TAG, "showSetFloatBallShowStatusDialog() called with: activity = [" + activity + "]");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int style = MResource.getIdentifier(activity,"style","YXFcustomDialog");
                ShowPickFloatViewDialog showAnnouncementDialog = new ShowPickFloatViewDialog(style,activity);

                showAnnouncementDialog.getWindow().setGravity(Gravity.CENTER);
                showAnnouncementDialog.show();
            }
        });
    }

    /**
     * Stores the choice. Showing resets float_time to 0; hiding records the current time, which
     * getFloatStatus uses for the automatic restore.
     */
    public static void setFloatStatus(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("canshowfloat", isShow);
        if (isShow)
            editor.putLong("float_time", 0);
        else
            editor.putLong("float_time", System.currentTimeMillis());
        editor.apply();
    }

    // description: 获取浮标显示状态
    public static boolean getFloatStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("yiyuan_config", Context.MODE_PRIVATE);
        boolean flag = sp.getBoolean("canshowfloat", true);
        long time = sp.getLong("float_time", 0);
        // A float_time of 0 means the ball was never hidden or was shown again, so the stored flag
        // is returned as is.
        if (time != 0) {//非第一次
            // 3*24*60*60 = 259200 seconds. Once that much time has passed since hiding, the status
            // is written back to shown, which also zeroes float_time.
            if ((System.currentTimeMillis() - time) / 1000 >= (3 * 24 * 60 * 60)) {//3天后隐藏自动恢复
                setFloatStatus(context, true);//恢复
                return true;
            }

        }
        // Defaults to true, so with no saved preference the float ball is shown.
        return flag;

    }
}
