/* Stand-in for the host browser's executors: tasks for the main thread. */
package com.tencent.common.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class BrowserExecutorSupplier {
    private static final BrowserExecutorSupplier sInstance = new BrowserExecutorSupplier();

    public static BrowserExecutorSupplier getInstance() {
        return sInstance;
    }

    public Executor forMainThreadTasks() {
        return task -> new Handler(Looper.getMainLooper()).post(task);
    }
}
