/* Stand-in for the host browser's error reporter: records each error in the log. */
package com.tencent.mtt.browser.report;

import android.util.Log;

public class ErrorReporter {
    private static final ErrorReporter sInstance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return sInstance;
    }

    public void reportError(Throwable error) {
        Log.e("ErrorReporter", "reported", error);
    }
}
