/* Stand-in for the host browser's Application: gives the host singletons their context at app start. */
package com.tencent.mtt;

import android.app.Application;

public class ReadApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
