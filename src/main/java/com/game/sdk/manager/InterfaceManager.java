/*
 * Wraps three SDK features for game code: asking the server whether a function is available,
 * reporting a click on a red-dot button, and opening a web page for a key. checkSupportFunc runs a
 * GetJumpLinkTask and stores the returned jump URL in the static jumpUrlMap under that key.
 * openVipWeb later reads that map, so it finds a URL only for keys that checkSupportFunc has
 * already fetched successfully. Results reach callers through listener onResult calls, with code 1
 * used for local and request failures.
 */
package com.game.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.JumpLinkBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RedPointListener;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.task.GetCommunityTimeTask;
import com.game.sdk.task.GetJumpLinkTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

import java.util.HashMap;

public class InterfaceManager {
    private static final String TAG = "InterfaceManager";

    //activity 跳转链接
    public static HashMap<String,String> jumpUrlMap = new HashMap<>();

    /**
     * 查询功能是否可用
     *
     * @param key 自定义的key
     * @param supportFunListener 回调
     */
    public static void checkSupportFunc(final String key, final SupportFunListener supportFunListener){
        LogUtil.getInstance(TAG).e("checkSupportFunc,key = " + key);
        new GetJumpLinkTask(new IBaseCallBack<JumpLinkBean>() {
            @Override
            public void onSuccess(JumpLinkBean jumpLinkBean) {
                // Only status 1 counts as supported, but the URL is stored and the server's code
                // and message are passed on either way.
                boolean isSupport = jumpLinkBean.status == 1;
                //保存服务端返回的链接地址
                jumpUrlMap.put(key,jumpLinkBean.jumpUrl);
                supportFunListener.onResult(jumpLinkBean.code,jumpLinkBean.message,isSupport);
            }

            @Override
            public void onFail(String error) {
                // On failure the listener gets code 1, the error text and false, and the map is
                // left unchanged.
                supportFunListener.onResult(1,error,false);
            }
        },key).execute();
    }

    /**
     * 用户点击带有小红点的按钮，调用此方法通知sdk
     * @param key
     * @param mRedPointListener 获取接口返回的时间戳
     */
    public static void invokeRedPoint(final String key, final RedPointListener mRedPointListener){
        LogUtil.getInstance(TAG).e("invokeRedPoint");
        new GetCommunityTimeTask(new IBaseCallBack<GetCommunityTimeTask.TimeBean>() {
                @Override
                public void onSuccess(GetCommunityTimeTask.TimeBean timeBean) {
                    // The server's timestamp is passed through as it is.
                    mRedPointListener.onResult(timeBean.code,timeBean.message,timeBean.time);
                }

                @Override
                public void onFail(String error) {
                    // A failed request reports code 1 with a time of 0.
                    mRedPointListener.onResult(1,error,0L);
                }
            },key).execute();
    }

    /**
     * 跳转链接，需要处理结果
     * @param activity 上下文对象
     * @param key 根据检查接口返回的key传入
     * @param listener 跳转结果
     */
    public static void openVipWeb(Activity activity,String key,SupportFunListener listener){
        LogUtil.getInstance(TAG).e("openVipWeb");
        // Each early exit shows a toast and reports code 1 with the same text, so the listener
        // hears exactly once on every path.
        if (!SDKAppService.isLogin) {
            DialogUtil.getInstance().toast(activity, "请先登录！");
            listener.onResult(1,"请先登录！",false);
            return;
        }

        //获取webView要跳转的链接
        String url = jumpUrlMap.get(key);
        // An empty result means checkSupportFunc has not stored a URL for this key, or the server
        // sent an empty one.
        if (TextUtils.isEmpty(url)){
            DialogUtil.getInstance().toast(activity, "webView链接为空,请输入对应的key");
            listener.onResult(1,"webView链接为空,请输入对应的key",false);
            return;
        }
        if (!NetworkImpl.isNetWorkConneted(activity)) {
            DialogUtil.getInstance().toast(activity, Tip.NET_WORSE);
            listener.onResult(1,Tip.NET_WORSE,false);
            return;
        }
        // Success is reported before the activity is launched.
        listener.onResult(0,"跳转成功",true);
        // Opens the stored URL in FloatWebActivity with long-press image saving on and outside
        // touches not closing it.
        FloatWebActivity.jump(activity,url, Settings.create().isCenter("protocol").
                        setCanLongTouchSaveImage(true).orientation("s")
                        .canFinishTouchOutside(false)
                ,false);
    }
}
