/* Stand-in for the host browser's QB web view: a BrowserWebView whose QB-style clients hear the
 * android WebView's page callbacks with this view as the view argument. No X5 engine. */
package com.tencent.mtt.base.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.export.internal.interfaces.IX5WebView;

public class QBWebView extends BrowserWebView {
    public interface HistoryCallback {
        void onHistoryItem(IX5WebHistoryItem item);
    }

    /** set by the module's clients */
    public boolean pageFinished;
    private QBWebViewClient qbClient;
    private QBWebChromeClient qbChromeClient;
    private HistoryCallback historyCallback;

    public QBWebView(Context context) {
        super(context);
    }

    @Override
    void pageStarted(String url, Bitmap favicon) {
        super.pageStarted(url, favicon);
        if (qbClient != null) qbClient.onPageStarted(this, url, favicon);
    }

    @Override
    void pageFinished(String url) {
        super.pageFinished(url);
        if (qbClient != null) qbClient.onPageFinished(this, url);
    }

    @Override
    void receivedError(int errorCode, String description, String failingUrl) {
        super.receivedError(errorCode, description, failingUrl);
        if (qbClient != null) qbClient.onReceivedError(this, errorCode, description, failingUrl);
    }

    @Override
    void progressChanged(int progress) {
        if (qbChromeClient != null) qbChromeClient.onProgressChanged(this, progress);
    }

    @Override
    void receivedTitle(String title) {
        if (qbChromeClient != null) qbChromeClient.onReceivedTitle(this, title);
    }

    @Override
    void visitedHistory(String url) {
        if (historyCallback != null) historyCallback.onHistoryItem(() -> url);
    }

    public void setWebViewClient(QBWebViewClient client) {
        qbClient = client;
    }

    public void setWebChromeClient(QBWebChromeClient client) {
        qbChromeClient = client;
    }

    public void setHistoryCallback(HistoryCallback callback) {
        historyCallback = callback;
    }

    public QBWebSettings getQBSettings() {
        return getSettings();
    }

    public boolean isX5Core() {
        return false;
    }

    public IX5WebView getX5WebView() {
        return null;
    }

    public void setEventHandler(WebViewEventHandler handler) {
        // an X5 engine hook: the android WebView handles its own events
    }

    public void setFeatureHandler(WebViewFeatureHandler handler) {
        // an X5 engine hook: the android WebView has no engine features to handle
    }

    public void setScrollMode(int mode) {
        // an X5 engine setting: the android WebView always scrolls its content itself
    }

    public String getCurrentUrl() {
        return web.getUrl();
    }

    public void applyWebColor() {
        updateSkin();
    }

    public void onSkinChanged() {
        updateSkin();
    }
}
