/* Stand-in for the host browser's service proxy: debug stat events are logged. */
package com.tencent.common.wup;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class QBServiceProxy {
    private static final QBServiceProxy sInstance = new QBServiceProxy();

    public static QBServiceProxy getInstance(Context context) {
        return sInstance;
    }

    public void statDebugEvent(String name, Map<String, String> params) {
        Log.i("QBServiceProxy", name + " " + params);
    }
}
