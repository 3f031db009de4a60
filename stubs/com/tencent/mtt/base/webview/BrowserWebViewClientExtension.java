/* Stand-in for the host browser's X5 client extension of a BrowserWebView; without the X5 engine
 * it has nothing to extend. */
package com.tencent.mtt.base.webview;

import com.tencent.mtt.base.page.PageClientCallback;

public class BrowserWebViewClientExtension {
    public BrowserWebViewClientExtension(BrowserWebView view, int type, PageClientCallback callback) {
    }
}
