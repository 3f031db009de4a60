/* Stand-in for the host browser's second statistics channel: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

public class StatManager2 {
    private static final StatManager2 sInstance = new StatManager2();

    public static StatManager2 getInstance() {
        return sInstance;
    }

    public void stat(int id) {
        Log.i("StatManager2", String.valueOf(id));
    }
}
