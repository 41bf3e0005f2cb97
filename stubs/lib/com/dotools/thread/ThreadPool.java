// Stand-in for the common library (com.dotools.*), which no registry serves: called members only.
package com.dotools.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    private static Handler uiHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void runOnUi(Runnable r) {
        uiHandler().post(r);
    }

    public static void runOnPool(Runnable r) {
        sPool.execute(r);
    }

    public static void postOnUiDelayed(Runnable r, long delayMillis) {
        uiHandler().postDelayed(r, delayMillis);
    }
}
