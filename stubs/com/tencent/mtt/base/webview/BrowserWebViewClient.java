/* Stand-in for the host browser's page-load client of a BrowserWebView: BrowserWebView calls it
 * from the android WebView's callbacks; the default bodies do nothing. */
package com.tencent.mtt.base.webview;

public class BrowserWebViewClient {
    public void onPageFinished(BrowserWebView view, String url) {
    }

    public void onReceivedError(BrowserWebView view, int errorCode, String description, String failingUrl) {
    }
}
