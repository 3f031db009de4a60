/* Stand-in for the host browser's second context holder: the application context that AppContext keeps. */
package com.tencent.mtt;

import android.content.Context;

public class ContextHolder {
    public static Context getAppContext() {
        return AppContext.getAppContext();
    }
}
