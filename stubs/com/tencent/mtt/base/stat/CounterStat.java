/* Stand-in for the host browser's counter statistics: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

public class CounterStat {
    private static final CounterStat sInstance = new CounterStat();

    public static CounterStat getInstance() {
        return sInstance;
    }

    public void count(int id) {
        Log.i("CounterStat", String.valueOf(id));
    }
}
