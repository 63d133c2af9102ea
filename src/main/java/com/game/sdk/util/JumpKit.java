/*
 * Routes in-app link actions by a numeric jump way: web links open in a floating web dialog or a
 * web activity, and scheme links launch another app. A scheme launch first checks storage
 * permission. It then appends the current SDK user id and token when the link carries neither,
 * reports the jump and starts the parsed intent. If no app handles the intent, a download dialog
 * or a toast is shown instead. parseMessageUrl strips the message URL prefix and reuses the same
 * scheme launch with game type 7.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.task.GamePutReportTask;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.TipDownloadDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;

public class JumpKit {
    private static String Tag = "-----JumpKit-----";

    /**
     * Ways 2, 3 and 4 share one path, 5 launches by scheme and 6 opens a web activity; any other
     * value does nothing. type is used only by way 5.
     */
    public static void jump(Activity activity, int jumpWay, String linkUrl, int type) {
        switch (jumpWay) {

            case 2:
            case 3:
            case 4:
                // For ways 2 to 4, linkUrl is appended to Constants.WEBVIEWURL, and a null
                // activity skips the dialog.
                if (activity != null) {
                    //创建设置参数
                    Settings settings = Settings.create().isCenter("false");
                    //显示
                    FloatWebDialog.showSDK(activity, Constants.WEBVIEWURL + linkUrl, settings, true);
                }
                break;



            case 5:
                jumpBuffWithScheme(activity,linkUrl,type);
                break;

            case 6:

                // Way 6 passes linkUrl unchanged, without the web base prefix.
                Settings setting = Settings.create().orientation("s");
                FloatWebActivity.jump(activity,linkUrl,setting,false);
                break;
        }
    }


    /**
     * 检查存储权限后通过scheme跳转
     *
     * @param linkUrl
     */
    public static void jumpBuffWithScheme(Activity activity, String linkUrl,int gameType) {

        PermissionHelper phlper = new PermissionHelper(false);
        boolean requestPermission = phlper.checkPermission(activity);

        // A request is made only when the permission check fails and Util reports that the store
        // path needs permission. In that case this call ends after the request and does not jump.
        if (!requestPermission && Util.hasRequestStorePermission(Util.getStorePath())) {
            phlper.requestPermission(activity, null);
        } else {
            jumpAppWithScheme(activity, linkUrl,gameType);
        }

    }


    /**
     * 检查APP是否安装，安装后启动该app，都没有，提示下载
     *
     * @param linkUrl
     */
    public static void jumpAppWithScheme(Activity activity, String linkUrl,int gameType) {
        // Repeats the permission check, so callers that enter here directly, such as
        // parseMessageUrl, are covered too.
        PermissionHelper phlper = new PermissionHelper();
        boolean requestPermission = phlper.checkPermission(activity);

        if (!requestPermission && Util.hasRequestStorePermission(Util.getStorePath())) {
            phlper.requestPermission(activity, null);
            return;

        }
        if (activity == null) {
            return;
        }

        if (!linkUrl.contains("sdkuserid") && !linkUrl.contains("sdktoken")) {
            if (!linkUrl.contains("?")) {
                linkUrl = linkUrl + "?";
            }

            if (!linkUrl.endsWith("?")) {
                linkUrl = linkUrl + "&";
            }
            linkUrl = linkUrl + "sdkuserid=" + SDKAppService.yxfUserInfo.userid + "&sdktoken=" + SDKAppService.yxfUserInfo.getToken();
        }
        LogUtil.getInstance("TAG").e("Uri " + linkUrl);
        try {
            //检测是否安装,安装，直接启动,没有，提示下载APP
            GamePutReportTask gamePutReportTask = new GamePutReportTask(2);
            // The report task starts before the intent is parsed, so it runs even if the launch
            // then fails.
            gamePutReportTask.execute();
            // The link is parsed as an intent URI. Adding BROWSABLE and clearing the component and
            // selector limits the launch to activities that accept browsable links.
            Intent intent = Intent.parseUri(linkUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException err) {
            //当前apk 还没有安装，或者无法启动 提示下载
             if (!showDownLoadApkDialog(activity,gameType)) {
                 // When no dialog could be shown, a toast names the app to install, chosen by
                 // Constants.isSouFuPlatform.
                 if (Constants.isSouFuPlatform) {
                     ToastUtils.showToast(activity, "请先安装搜服神器手游");
                 } else {
                     ToastUtils.showToast(activity, "请先安装游小福手游");
                 }
            }
        } catch (Exception err) {
            // Other failures, such as a malformed URI thrown by parseUri, are only logged.
            err.printStackTrace();
        }
    }

    /**
     * 弹出下载的dialog
     *
     */
    private static boolean showDownLoadApkDialog(Activity activity,int gameType) {
        // Prefers an APK that is already downloaded: if the file named by ApkInfoUtil is present,
        // the dialog opens with mode 2. Otherwise, if a download URL exists, it opens with mode 1.
        // It returns false when neither is available, so the caller falls back to a toast.
        ApkInfoUtil info = ApkInfoUtil.getInstance(activity);
        if (!TextUtils.isEmpty(info.getFileName()) && CheckApkUtils.isHasApk(info.getFileName(), activity)) {//有游小福apk 安装
            TipDownloadDialog tipDownloadDialog = new TipDownloadDialog(activity, 2,gameType);
            tipDownloadDialog.show();
            return true;
        } else if (StringUtil.isNotEmpty(info.getUrl())) {
            //弹出下载dialog
            TipDownloadDialog tipDownloadDialog = new TipDownloadDialog(activity, 1,gameType);
            tipDownloadDialog.show();
            return true;
        }


        return false;
    }

    /**
     * 消息链接跳转
     *
     * @param messageUrl
     * @return
     */
    public static boolean parseMessageUrl(Activity activity, String messageUrl) {
        // 解析链接
        String subContent = getSubContent(messageUrl);
        boolean isSuccess = false;
        // For a link made of the message prefix plus id=5, the jump URL becomes
        // ...sdkMessage?id=5&sdkfrom=sdk&sdkgameid=<game id>.
        if (!TextUtils.isEmpty(subContent)) {
            // 拼接跳转链接
            String jumpUrl = String.format("soufushenqi://sfyuewan/sdkMessage?%s&sdkfrom=sdk&sdkgameid=%s", subContent, SDKAppService.gameid);
            // 检测是否安装并跳转
            JumpKit.jumpAppWithScheme(activity, jumpUrl, 7);
            // True means a launch was attempted, not that an app was opened.
            isSuccess = true;
        }

        return isSuccess;

    }

    /**
     * 解析消息内容
     *
     * @param linkUrl
     * @return
     */

    private static String getSubContent(String linkUrl) {
        // Returns the text after Constants.MESSAGE_URL. It returns an empty string when the link
        // is shorter than the prefix, starts with something else, or is exactly the prefix.
        if (linkUrl.length() < Constants.MESSAGE_URL.length()) {
            return "";
        } else if (!linkUrl.startsWith(Constants.MESSAGE_URL)) {
            return "";
        } else {
            String content = linkUrl.substring(Constants.MESSAGE_URL.length());
            if (TextUtils.isEmpty(content)) {
                return "";
            } else {
                return content;
            }
        }

    }
}
