/* Stand-in for the host browser's background task: work run off the main thread whose
   outcome (its status) observers are told about. */
package com.tencent.mtt.base.task;

public abstract class Task implements Runnable {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_FAILED = 5;

    protected volatile int status = STATUS_WAITING;

    public int getStatus() {
        return status;
    }
}
