/*
 * Lazily creates two shared executors: a cached thread pool for background work, and an executor
 * that posts tasks to the main thread's Handler. It also offers a check for whether the caller is
 * already on the main thread.
 */
package com.calvotro.clover_app.helpers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CSThreadpoolHelper {
    private static ExecutorService INSTANCE = null;
    private static MainThreadExecutor MAIN_THREAD_INSTANCE = null;

    public static ExecutorService getInstance()
    {
        if (INSTANCE == null) {
            INSTANCE = Executors.newCachedThreadPool();
        }
        return INSTANCE;
    }

    public static MainThreadExecutor getMainThreadInstance(){
        if (MAIN_THREAD_INSTANCE == null) {
            MAIN_THREAD_INSTANCE = new MainThreadExecutor();
        }
        return MAIN_THREAD_INSTANCE;
    }

    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            // Tasks always queue and run later on the main looper in posting order, even when
            // execute is called from the main thread.
            handler.post(r);
        }
    }

    public static boolean isMainThread() {
        // myLooper is null on threads without a looper, and null compares unequal to the main
        // looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
