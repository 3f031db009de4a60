/* Stand-in for the host browser's toast helper: a plain Toast on the application context. */
package com.tencent.mtt.base.ui;

import android.widget.Toast;

import com.tencent.mtt.AppContext;

public class Toaster {
    // duration: Toast.LENGTH_SHORT/LONG, or milliseconds (over 2000 shows long)
    public static void show(CharSequence text, int duration) {
        boolean longToast = duration == Toast.LENGTH_LONG || duration > 2000;
        Toast.makeText(AppContext.getAppContext(), text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
