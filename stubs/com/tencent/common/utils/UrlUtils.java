/* Stand-in for the host browser's url helpers. */
package com.tencent.common.utils;

import android.webkit.URLUtil;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class UrlUtils {
    public static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    public static boolean isWebUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static boolean isJavascript(String url) {
        return URLUtil.isJavaScriptUrl(url);
    }
}
