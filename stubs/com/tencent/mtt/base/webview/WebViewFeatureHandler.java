/* Stand-in for the host browser's X5 feature handler of a QBWebView; without the X5 engine there
 * are no engine features to handle. */
package com.tencent.mtt.base.webview;

import com.tencent.mtt.base.extension.WebViewExtensionHelper;

public class WebViewFeatureHandler {
    public WebViewFeatureHandler(QBWebView view, int type, WebViewExtensionHelper helper) {
    }
}
