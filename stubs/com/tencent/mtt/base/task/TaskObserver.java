/* Stand-in for the host browser's task observer: the life-cycle callbacks of a Task. */
package com.tencent.mtt.base.task;

public interface TaskObserver {
    void onTaskCreated(Task task);

    void onTaskStarted(Task task);

    void onTaskProgress(Task task);

    void onTaskFailed(Task task);

    void onTaskExtEvent(Task task);

    void onTaskCompleted(Task task);
}
