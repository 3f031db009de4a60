/* Stand-in for the host browser's page-load client of a QBWebView: QBWebView calls it from the
 * android WebView's callbacks with itself as the view; the default bodies do nothing. */
package com.tencent.mtt.base.webview;

import android.graphics.Bitmap;

public class QBWebViewClient {
    public QBWebViewClient() {
    }

    public QBWebViewClient(QBWebView view) {
    }

    public void onPageStarted(QBWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(QBWebView view, String url) {
    }

    public void onReceivedError(QBWebView view, int errorCode, String description, String failingUrl) {
    }
}
