/*
 * Plays a timed auto-login screen and also provides static helpers for loading images into views.
 * After onCreate the first panel shows the username with a spinning icon. The handler swaps to the
 * success panel after 3.5 s and, 1.5 s later, dismisses the dialog and reports login success with
 * type 2. Tapping the first panel stops that sequence and returns to the login UI instead. The
 * image helpers try the memory cache, then the local cache, then a network fetch on a new thread
 * whose result is written to both caches.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.BitmapCache;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LruCacheUtils;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 登录动画弹窗
 */
public class ShowLoginAnimDialog extends Dialog {

    private static final String TAG = "-----ShowLoginAnimDialog-----";
    private ImageView loading;

    Context mContext;
    Activity mAcontext;

    RelativeLayout ll_login_anim1;
    RelativeLayout ll_login_anim2;
    TextView account;
    TextView successAccount;

    public ShowLoginAnimDialog(Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        this.mContext = context;
        this.mAcontext = activity;
    }

    public ShowLoginAnimDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a context nothing is built and no timer starts, so no login success is reported.
        if (mContext == null) {

            LogUtil.getInstance(TAG).d("登录动画-----ShowLoginAnimDialog========= ");
            return;
        }
        setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_login_anim"));

        setCanceledOnTouchOutside(false);//点击外部无操作
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        ll_login_anim1 = (RelativeLayout) findViewById(MResource.getIdentifier(mContext, "id", "ll_login_anim1"));
        ll_login_anim2 = (RelativeLayout) findViewById(MResource.getIdentifier(mContext, "id", "ll_login_anim2"));
        account = (TextView) findViewById(MResource.getIdentifier(mContext, "id", "account"));
        successAccount = (TextView) findViewById(MResource.getIdentifier(mContext, "id", "success_account"));
        loading = (ImageView) findViewById(MResource.getIdentifier(mContext, "id", "loading"));


    // A tap during the first 3.5 s cancels both pending messages, so the success step never runs.
    // It then clears the default sub-account for the current username, turns off automatic login
    // and shows the login UI.
    ll_login_anim1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CollectData.getInstance().collect(1001, 18, null);
            handler.removeCallbacksAndMessages(null);
            TokenKit.cleanSubAccountDefault(mContext, SDKAppService.yxfUserInfo.username);
            SDKAppService.isAutomatic = false;
            GameSDKApi.getInstance(mAcontext).showUiLogin();
            dismiss();
        }
    });
    //获取登录账号
    account.setText(SDKAppService.yxfUserInfo.username);
    successAccount.setText(SDKAppService.yxfUserInfo.username);

        loading.startAnimation(rotaAnimation());
        // Starts the sequence: message 0 after 3500 ms, which then schedules message 1 after
        // another 1500 ms.
        handler.sendEmptyMessageDelayed(0,3500);
}

/**
 * Created along with the dialog object and bound to that thread's Looper, so the dialog must be
 * constructed on a thread that has one, normally the main thread.
 */
private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what){
            case 0:
                ll_login_anim1.setVisibility(View.GONE);
                ll_login_anim2.setVisibility(View.VISIBLE);

                handler.sendEmptyMessageDelayed(1,1500);
                return true;
            case 1:
                dismiss();
                // Login success is reported only after the dialog has been dismissed.
                GameSDKApi.getInstance(mAcontext).LoginSuccess(mAcontext, 2);
                return true;
        }
        return false;
    }
});

/**
 * Spins around the view's centre from 0 to 355 degrees every 888 ms at constant speed. It restarts
 * forever until the view's animation is cleared.
 */
public static Animation rotaAnimation() {
    RotateAnimation ra = new RotateAnimation(0, 355, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    LinearInterpolator lr = new LinearInterpolator();
    ra.setInterpolator(lr);
    ra.setDuration(888);// 设置动画执行的时间
    ra.setRepeatCount(RotateAnimation.INFINITE);// 设置动画重复次数
    ra.setStartOffset(0);
    ra.setRepeatMode(RotateAnimation.RESTART);
    return ra; // 返回设置好属性的RotateAnimation
}

    /**
     * A memory-cache hit ends here with no network request. Otherwise a local-cache image is shown
     * right away, and the network copy is still fetched and replaces it when it arrives. With a
     * null view the fetched image is only cached. type is passed on to BitmapCache when the
     * download is saved.
     */
    public static void onNetAcition(final ImageView imageview, final String url, final int type) {
        Context ctx = null;
        if (imageview != null) {
            ctx = imageview.getContext();
        }
        Bitmap bitmap = LruCacheUtils.getInstance().getBitmapFromMemCache(url);
        if (bitmap != null) {
            if (imageview != null) {
                imageview.setImageBitmap(bitmap);
            }
        } else {

            Bitmap bitmapFromLocal = BitmapCache.getBitmapFromLocal(url, ctx);
            if (bitmapFromLocal != null) { //本地内存有图
                //设置图片
                imageview.setImageBitmap(bitmapFromLocal);
            }
            getBitmap4UrlCon(url, new OnGetBitmapCallBack() {
                @Override
                public void getBitmap(final Bitmap returnBitMap) {
                    if (imageview == null) {
                        LruCacheUtils.getInstance().addBitmapToMemoryCache(url, returnBitMap);
                        return;
                    }
                    // The callback runs on the download thread, so the view update is posted to
                    // the view's thread.
                    imageview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (returnBitMap != null) {
                                if (imageview != null) {
                                    //设置图片
                                    imageview.setImageBitmap(returnBitMap);
                                }
                                LruCacheUtils.getInstance().addBitmapToMemoryCache(url, returnBitMap);
                            }
                        }
                    });

                }
            }, ctx, type);
        }

    }

    /**
     * Does nothing for a null or empty url. Each call starts a new thread. The callback fires only
     * when the image decodes, so on an IOException or an undecodable response it is never called.
     * The stream and the connection are closed in finally either way.
     */
    public static void getBitmap4UrlCon(final String url, final ShowLoginAnimDialog.OnGetBitmapCallBack callBack, final Context context, final int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    URL bitMapUrl = new URL(url);
                    conn = (HttpURLConnection) bitMapUrl.openConnection();
                    conn.setUseCaches(true);
                    conn.setDoInput(true);
                    conn.connect();
                    inputStream = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    BitmapCache.setBitmap2Local(url, bitmap, context, type);
                    if (bitmap != null) {
                        callBack.getBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    public interface OnGetBitmapCallBack {
        void getBitmap(Bitmap returnBitMap);
    }

}
