/* Stand-in for the host browser's default chrome client of a BrowserWebView (no callbacks of
 * its own are overridden by the module). */
package com.tencent.mtt.base.webview;

public class BrowserWebChromeClient {
    public BrowserWebChromeClient(BrowserWebView view) {
    }
}
