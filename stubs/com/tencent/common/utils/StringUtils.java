/* Stand-in for the host browser's string helpers. */
package com.tencent.common.utils;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
