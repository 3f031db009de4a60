/* Stand-in for the host browser's toast helper (another name for Toaster). */
package com.tencent.mtt.base.ui;

public class ToastHelper {
    public static void show(CharSequence text, int duration) {
        Toaster.show(text, duration);
    }
}
