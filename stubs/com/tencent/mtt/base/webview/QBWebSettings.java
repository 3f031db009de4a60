/* Stand-in for the host browser's web settings, in both its styles (getUserAgent and
 * getUserAgentString, ...), backed by the real android.webkit.WebSettings. */
package com.tencent.mtt.base.webview;

import android.webkit.WebSettings;

public class QBWebSettings {
    private final WebSettings ws;

    QBWebSettings(WebSettings ws) {
        this.ws = ws;
    }

    public String getUserAgent() {
        return ws.getUserAgentString();
    }

    public void setUserAgent(String ua) {
        ws.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return ws.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        ws.setUserAgentString(ua);
    }

    /** size: the default font size in CSS px */
    public void setFontSize(int size) {
        ws.setDefaultFontSize(size);
    }

    /** mode 0 shows pictures, any other mode is the no-picture mode */
    public void setImageMode(int mode) {
        ws.setBlockNetworkImage(mode != 0);
    }

    /** setting 0 loads pictures, any other value blocks network pictures */
    public void applyLoadImageSetting(int setting) {
        ws.setBlockNetworkImage(setting != 0);
    }

    public void applyImageQualitySetting(int quality) {
        // the android WebView has no picture quality setting
    }

    public void setAutoLoadImages(boolean load) {
        ws.setLoadsImagesAutomatically(load);
    }

    public void setBlockImages(boolean block) {
        ws.setBlockNetworkImage(block);
    }

    public void setUseWideViewPort(boolean use) {
        ws.setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        ws.setSupportZoom(support);
    }
}
