/*
 * Keeps one process-wide helper that runs logcat, filtered to this process's pid, on a background
 * thread and appends each line to a file named after the start day. start creates the directory
 * and thread only when none is running. stop ends the loop and kills logcat, so a later start
 * opens a fresh dumper.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's logcat into files/sdk_log/&lt;yyyyMMdd&gt;.log of the app, from start() to
 * stop().
 */
public class LogcatHelper {
    @SuppressLint("StaticFieldLeak")
    private static LogcatHelper sInstance;
    private final File mLogDir;
    private LogDumper mDumper;

    private LogcatHelper(Context context) {
        // Using the application context keeps the singleton from holding the caller's activity or
        // service; the directory is fixed by the first getInstance call.
        mLogDir = new File(context.getApplicationContext().getFilesDir(), "sdk_log");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogcatHelper(context);
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mDumper != null) {
            return;
        }
        mLogDir.mkdirs();
        // The day is taken once at start, so a session running past midnight keeps writing to the
        // earlier day's file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        mDumper = new LogDumper(String.valueOf(android.os.Process.myPid()), new File(mLogDir, day + ".log"));
        mDumper.start();
    }

    public synchronized void stop() {
        if (mDumper != null) {
            mDumper.stopLogs();
            mDumper = null;
        }
    }

    private static class LogDumper extends Thread {
        private final String mPid;
        private final File mFile;
        /**
         * volatile so the write from stopLogs on the caller's thread is seen by the reading loop.
         */
        private volatile boolean mRunning = true;
        private Process mProcess;

        LogDumper(String pid, File file) {
            mPid = pid;
            mFile = file;
        }

        void stopLogs() {
            mRunning = false;
            if (mProcess != null) {
                // Destroying logcat ends its output, which makes a blocked readLine return or
                // throw, so the loop ends even when no new lines arrive.
                mProcess.destroy();
            }
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            FileOutputStream out = null;
            try {
                mProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + mPid});
                reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                // Opened in append mode so that a restart on the same day adds to the existing
                // file.
                out = new FileOutputStream(mFile, true);
                String line;
                while (mRunning && (line = reader.readLine()) != null) {
                    out.write((line + "\n").getBytes());
                }
            } catch (IOException e) {
                LogUtil.getInstance("LogcatHelper").e("logcat unavailable: " + e);
            } finally {
                if (mProcess != null) {
                    mProcess.destroy();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
