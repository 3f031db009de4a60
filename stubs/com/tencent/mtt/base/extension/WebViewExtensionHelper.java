/* Stand-in for the host browser's X5 extension helper of a web view; without the X5 engine it
 * has nothing to help with. */
package com.tencent.mtt.base.extension;

import com.tencent.mtt.base.webview.QBWebView;

public class WebViewExtensionHelper {
    public WebViewExtensionHelper(QBWebView view) {
    }
}
