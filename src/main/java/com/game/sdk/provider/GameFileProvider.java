/*
 * FileProvider subclass that shares SDK files by content URI under an authority made of the
 * package name plus ".sdkinsapk". When Android creates the provider, it keeps the context in a
 * static field and passes it to GameSDKApi.onProviderCreate, so the SDK receives a context early.
 * check compares the authority declared in the manifest with the expected one and, if they differ
 * and GameSDKApi allows it, shows an error toast.
 */
package com.game.sdk.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.game.sdk.GameSDKApi;

import java.io.File;

/**
 * 游戏SDK使用的FileProvider
 */
public class GameFileProvider extends FileProvider {

    private static final String TAG = "GameFileProvider";
    @SuppressLint("StaticFieldLeak")
    static Context sContext;

    /**
     * 获取FileProvider授权标识
     * @param context
     * @return 返回应用包名.sdkinsapk
     */
    public static String getAuthorityFullName(Context context) {
        // For package com.example.game this yields com.example.game.sdkinsapk, and the manifest
        // must declare exactly that authority.
        return context.getPackageName() + ".sdkinsapk";
    }

    /**
     * 文件转换成uri
     * @param context
     * @param file
     * @return
     */
    public static Uri getUriForFile(Context context, File file) {
        // Delegates to FileProvider's static getUriForFile with the derived authority, so it
        // relies on the manifest entry that checkFileProvider verifies.
        return getUriForFile(context, getAuthorityFullName(context), file);
    }

    /**
     * 创建时保存上下文并通知SDK
     */
    @Override
    public boolean onCreate() {
        Log.e(TAG, "onCreate() called");
        // The context is stored before the SDK is notified, so sContext is already set while
        // onProviderCreate runs.
        sContext = getContext();
        GameSDKApi.onProviderCreate(sContext);
        return super.onCreate();
    }

    /**
     * 检验清单文件配置的provider的authorities是否是对的
     * @param activity
     */
    public static void check(final Activity activity) {
        boolean b = GameFileProvider.checkFileProvider(activity);
        if (GameSDKApi.isShowFileProviderErrorToast() && !b) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Handler is created inside the UI-thread runnable, so the toast is posted
                    // to the main looper 10 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "-GameFileProvider的authorities未按照规定配置-", Toast.LENGTH_LONG).show();
                        }
                    }, 10);
                }
            });
        }
    }


    /**
     * 检测清单文件配置的provider是否是对的
     *
     * @param context
     * @return
     */
    public static boolean checkFileProvider(Context context) {

        // On versions below API 24 no check is made and the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName cn = new ComponentName(context, GameFileProvider.class);
            try {
                ProviderInfo info = context.getPackageManager()
                        .getProviderInfo(cn, PackageManager.GET_META_DATA);
                if (info == null) {
                    return false;
                } else {
                    // Passes only when the declared authority equals the expected name exactly.
                    if (TextUtils.equals(info.authority, GameFileProvider.getAuthorityFullName(context))) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A provider not declared in the manifest throws this exception, and the check
                // then fails.
                return false;
            }
        } else {
            return true;
        }
    }


}
