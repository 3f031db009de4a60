/* Stand-in for the host browser's client identity sent with server requests. */
package com.tencent.mtt.base.utils;

import android.os.Build;

import com.tencent.mtt.AppContext;

public class ClientInfoUtils {
    public static String getClientInfo(int type) {
        return "app=" + AppContext.getAppContext().getPackageName() + "&sdk=" + Build.VERSION.SDK_INT + "&type=" + type;
    }
}
