/* Stand-in for the host browser's main statistics manager: records each event in the log, nothing more. */
package com.tencent.mtt.base.stat;

import android.util.Log;

import java.util.Map;

public class StatManager {
    private static final StatManager sInstance = new StatManager();

    public static StatManager getInstance() {
        return sInstance;
    }

    public void reportEvent(String event) {
        Log.i("StatManager", "event " + event);
    }

    public void reportEvent(String event, Map<String, String> params) {
        Log.i("StatManager", "event " + event + " " + params);
    }

    public void recordEvent(String event) {
        Log.i("StatManager", "event " + event);
    }

    public void reportAction(int id) {
        Log.i("StatManager", "action " + id);
    }

    public void countAction(int id) {
        Log.i("StatManager", "count " + id);
    }

    public void addUserAction(String action) {
        Log.i("StatManager", "user action " + action);
    }

    public void statAction(String action) {
        Log.i("StatManager", "user action " + action);
    }
}
