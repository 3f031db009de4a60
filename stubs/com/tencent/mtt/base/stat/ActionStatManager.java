/* Stand-in for the host browser's action statistics: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

public class ActionStatManager {
    private static final ActionStatManager sInstance = new ActionStatManager();

    public static ActionStatManager getInstance() {
        return sInstance;
    }

    public void recordAction(int id) {
        Log.i("ActionStatManager", "record " + id);
    }

    public void reportAction(int id) {
        Log.i("ActionStatManager", "report " + id);
    }
}
