package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.game.sdk.ui.mainUI.FloatWebActivity;

/**
 * Web file choosers: the callback waits in UploadMsg / UploadMsg2 until the activity's
 * onActivityResult (request code 5173) hands it the picked file. A page shown in a dialog has no
 * activity result of its own, so it goes through FloatWebActivity.jumpByChoiceFile.
 */
public class MyChromeClient extends WebChromeClient {
    private static final int FILE_CHOOSER_REQUEST_CODE = 5173;
    public static String mCameraFilePath;
    public static ValueCallback<Uri> UploadMsg;
    public static ValueCallback<Uri[]> UploadMsg2;

    private final Activity mActivity;
    private final boolean mInDialog;

    public MyChromeClient(Activity activity) {
        this(activity, false);
    }

    public MyChromeClient(Context context, boolean inDialog) {
        this.mActivity = (Activity) context;
        this.mInDialog = inDialog;
    }

    /**
     * Android 4.1+ (hidden API, called by the WebView).
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (UploadMsg != null) {
            UploadMsg.onReceiveValue(null);
        }
        UploadMsg = uploadMsg;
        openChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (UploadMsg2 != null) {
            UploadMsg2.onReceiveValue(null);
        }
        UploadMsg2 = filePathCallback;
        openChooser();
        return true;
    }

    private void openChooser() {
        if (mInDialog) {
            FloatWebActivity.jumpByChoiceFile(mActivity);
        } else {
            mActivity.startActivityForResult(Util.createDefaultOpenableIntent(), FILE_CHOOSER_REQUEST_CODE);
        }
    }
}
