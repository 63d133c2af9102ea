/*
 * Holds one shared cached thread pool for background work, created on the first getInstance call;
 * all its threads are named "sdk-pool".
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolManager {
    private static ThreadPoolManager sInstance;
    /**
     * A cached pool starts a new thread whenever none is idle and has no upper bound, so many long
     * tasks at once mean as many threads.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-pool");
            // Daemon threads do not hold the JVM open when it exits.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }

    public void addTask(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
