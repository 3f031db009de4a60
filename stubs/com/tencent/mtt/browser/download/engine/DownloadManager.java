/* Stand-in for the host browser's download manager: runs each download on its own thread and
   tells every observer, on the main thread, when it completes or fails. */
package com.tencent.mtt.browser.download.engine;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {
    private static final DownloadManager sInstance = new DownloadManager();

    private final List<TaskObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public DownloadTask startDownload(DownloadInfo info) {
        DownloadTask task = new DownloadTask(info);
        new Thread(() -> {
            task.run();
            mainHandler.post(() -> {
                for (TaskObserver observer : observers) {
                    if (task.getStatus() == Task.STATUS_COMPLETED) {
                        observer.onTaskCompleted(task);
                    } else {
                        observer.onTaskFailed(task);
                    }
                }
            });
        }, "download").start();
        return task;
    }

    public void addTaskObserver(TaskObserver observer) {
        observers.add(observer);
    }

    public void removeTaskObserver(TaskObserver observer) {
        observers.remove(observer);
    }
}
