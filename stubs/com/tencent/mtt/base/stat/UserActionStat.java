/* Stand-in for the host browser's user action statistics: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

public class UserActionStat {
    private static final UserActionStat sInstance = new UserActionStat();

    public static UserActionStat getInstance() {
        return sInstance;
    }

    public void report(String action) {
        Log.i("UserActionStat", action);
    }
}
