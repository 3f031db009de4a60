/* Stand-in for the host browser's page callback of an X5 client extension (see
 * BrowserWebViewClientExtension); without the X5 engine nothing calls it. */
package com.tencent.mtt.base.page;

import com.tencent.mtt.base.webview.BrowserWebView;

public class PageClientCallback {
    public PageClientCallback(BrowserWebView view) {
    }
}
