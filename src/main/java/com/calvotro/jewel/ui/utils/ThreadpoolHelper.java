/*
 * Lazily created shared executors: a cached thread pool for background work, and one that posts
 * tasks to the main thread's looper.
 */
package com.calvotro.jewel.ui.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadpoolHelper {

    private static ExecutorService executor;
    private static MainThreadExecutor mainThreadExecutor;

    public static ExecutorService getInstance() {
        if (executor == null) {
            // A cached pool reuses idle threads and creates new ones as needed.
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static MainThreadExecutor getMainThreadInstance() {
        if(mainThreadExecutor == null) {
            mainThreadExecutor = new MainThreadExecutor();
        }
        return mainThreadExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            // Runs r later on the main thread, never inline.
            handler.post(r);
        }
    }
}
