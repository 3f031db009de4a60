/* Stand-in for the host browser's statistics reporter: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

public class StatReporter {
    private static final StatReporter sInstance = new StatReporter();

    public static StatReporter getInstance() {
        return sInstance;
    }

    public void report(int id) {
        Log.i("StatReporter", String.valueOf(id));
    }
}
