/* Stand-in for the host browser's X5 web page; without the X5 engine there is none. */
package com.tencent.mtt.browser.x5.x5webview;

import android.view.View;

import com.tencent.mtt.browser.window.IWebView;

public abstract class X5WebPage implements IWebView {
    public abstract View getFlipperView();
}
