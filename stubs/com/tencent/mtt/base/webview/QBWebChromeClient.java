/* Stand-in for the host browser's chrome client of a QBWebView: progress and title of the
 * android WebView reach it with the QBWebView as the view; the default bodies do nothing. */
package com.tencent.mtt.base.webview;

public class QBWebChromeClient {
    public QBWebChromeClient() {
    }

    public QBWebChromeClient(QBWebView view) {
    }

    public void onProgressChanged(QBWebView view, int newProgress) {
    }

    public void onReceivedTitle(QBWebView view, String title) {
    }
}
