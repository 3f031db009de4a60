/* Stand-in for the host browser's X5 event handler of a QBWebView; the android WebView handles
 * its own events, so it has nothing to do. */
package com.tencent.mtt.base.webview;

public class WebViewEventHandler {
    public WebViewEventHandler(QBWebView view) {
    }
}
