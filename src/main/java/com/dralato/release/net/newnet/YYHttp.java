/*
 * Runs each GET on a new thread with 10-second connect and read timeouts, parses the body as a
 * JSON envelope and posts the outcome to the main looper. A non-200 status, a nonzero or missing
 * code, an I/O error or bad JSON all become an RError. Only code 0 yields an RResult, whose data
 * is the raw text of the data field. Callers can therefore touch UI in their callbacks, but they
 * never get a result on the calling thread.
 */
package com.dralato.release.net.newnet;

import android.os.Handler;
import android.os.Looper;

import com.dralato.release.net.newnet.bean.RError;
import com.dralato.release.net.newnet.bean.RResult;
import com.dralato.release.net.newnet.interfaces.YYNetCallBack;
import com.dralato.release.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the release layer. The request runs on its own thread; the answer comes back on
 * the main thread. An answer with code 0 is a success, anything else a failure.
 */
public class YYHttp {
    private static final String TAG = "YYHttp";
    /**
     * Bound to the main looper when the class loads, so callbacks run on the UI thread whichever
     * thread called Get.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns at once and uses the url exactly as given, so query parameters must already be in
     * it, for example through NetTextUtils.getRqstUrl.
     */
    public static void Get(final String url, final YYNetCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // result stays null on every failure path, and each branch below assigns error, so
                // the pair can be handed to the main thread together.
                RResult result = null;
                RError error;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        error = new RError(status, "HTTP " + status);
                    } else {
                        JSONObject json = new JSONObject(read(conn.getInputStream()));
                        // A missing code reads as -1, so an answer without one counts as a
                        // failure, never as a success.
                        int code = json.optInt("code", -1);
                        String msg = json.optString("msg");
                        if (code == 0) {
                            // optString turns a JSON object in data into its text, and a missing
                            // data field becomes "".
                            result = new RResult(code, msg, json.optString("data"));
                            error = null;
                        } else {
                            error = new RError(code, msg);
                        }
                    }
                } catch (IOException | JSONException e) {
                    // -1 marks that no usable answer came, whether the connection, the read or the
                    // parse failed; the message is the exception's and may be null.
                    error = new RError(-1, e.getMessage());
                } finally {
                    // Done in finally so the connection is released on the error paths too.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Logs only the part of the url before '?', which keeps query values out of the
                // log; for getuid these include the token.
                SDKLog.e(TAG, "Get " + url.split("\\?")[0] + " -> " + (error == null ? "ok" : error.toString()));
                // Copied into final locals so the posted Runnable can capture them.
                final RResult r = result;
                final RError err = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            callBack.onSucces(r);
                        } else {
                            callBack.onFail(err);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, closes it even when a read fails, and
     * decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
