/* Stand-in for the host browser's action counter: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

public class ActionStat {
    private static final ActionStat sInstance = new ActionStat();

    public static ActionStat getInstance() {
        return sInstance;
    }

    public void count(int id) {
        Log.i("ActionStat", "count " + id);
    }

    public void report(String action) {
        Log.i("ActionStat", "report " + action);
    }
}
