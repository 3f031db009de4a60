/* Stand-in for the host browser's user behaviour statistics: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

public class BehaviorStatManager {
    private static final BehaviorStatManager sInstance = new BehaviorStatManager();

    public static BehaviorStatManager getInstance() {
        return sInstance;
    }

    public void reportUserAction(String action) {
        Log.i("BehaviorStatManager", action);
    }
}
