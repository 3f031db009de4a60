/* Stand-in for the host browser's preference helper: applies an editor's changes. */
package com.tencent.mtt.base.utils;

import android.content.SharedPreferences;

public class PreferenceUtils {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
