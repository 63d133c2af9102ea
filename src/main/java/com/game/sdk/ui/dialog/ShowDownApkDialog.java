/*
 * Offers a download of an APK from a URL. Declining closes the dialog and logs the user out.
 * Accepting closes it and either downloads the file inside the app or hands the URL to the
 * browser, depending on method and storage permission. Both buttons report a click event, and the
 * window is sized to the activity dimensions from DimensionUtil.
 */
package com.game.sdk.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

/**
 * 下载apk弹窗
 */
public class ShowDownApkDialog extends Dialog {
    private static final String TAG = "-----ShowVertifyDialog-----";
    /**
     * 0 blocks dismissal by outside taps; any other value keeps the Dialog default.
     */
    public int shut = 0;

    Context mContext;
    Button btn_no;
    Button btn_yes;

    Activity mAcontext;
    String url;

    /**
     * "0" asks for an in-app download when storage allows it. Any other value, null included, uses
     * the browser.
     */
    public String method;

    public ShowDownApkDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public ShowDownApkDialog(@NonNull Context context, @StyleRes int themeResId, int shut, Activity activity, String url, String method) {
        super(context, themeResId);
        this.mContext = context;
        this.shut = shut;
        this.mAcontext = activity;
        this.url = url;
        this.method = method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no context the dialog gets no content view and no listeners.
        if (mContext == null) {
            LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyDialog========= ");
            return;
        }
        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_downapk"));

        if (shut == 0) {
            setCanceledOnTouchOutside(false);//点击外部无操作
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimensionUtil.getWidth(mAcontext); // 设置宽度
        lp.height = DimensionUtil.getHeight(mAcontext); // 设置高度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);


        btn_no = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_no"));
        btn_yes = (Button) findViewById(MResource.getIdentifier(mContext, "id", "btn_yes"));

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowDownApkDialog.this.dismiss();
                GIOReportEvent.CancelDialogClick();
                // Sleeps 150 ms on the UI thread after dismiss. logOut sits in finally, so it runs
                // even if the sleep is interrupted.
                try {
                    Thread.sleep(150);
                } catch (Exception e) {
                    LogUtil.getInstance(TAG).e("休眠错误,e = " + e.toString());
                } finally {
                    GameSDKApi.getInstance(mAcontext).logOut(true);
                }
            }

        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowDownApkDialog.this.dismiss();

                if ("0".equals(method)) {

                    // The browser is used only when write permission is missing and
                    // Util.hasRequestStorePermission returns true for the store path. In every
                    // other case the APK is downloaded inside the app.
                    if (ContextCompat.checkSelfPermission(mAcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                            Util.hasRequestStorePermission(Util.getStorePath())) {
                        GetDataImpl.getInstance(mContext).useBrowserDownApk(mContext, url);
                    } else {
                        // The file name is the MD5 of the URL, so the same URL always maps to the
                        // same file under FILE_PATH_DOWN.
                        String downAddress = Constants.FILE_PATH_DOWN + KeFuUtil.stringToMD5(url) + ".apk";
                        LogUtil.getInstance(TAG).d("downAddress : " + downAddress);
                        GetDataImpl.getInstance(mContext).downloadAPK(url, downAddress, mAcontext, mAcontext);
                    }

                } else {
                    GetDataImpl.getInstance(mContext).useBrowserDownApk(mContext, url);
                }

                // Reported after either download path has been started, for both method values.
                GIOReportEvent.DownDialogClick();

            }
        });
    }


}
