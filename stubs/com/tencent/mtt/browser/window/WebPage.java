/* Stand-in for the host browser's web page of a browser window. */
package com.tencent.mtt.browser.window;

public interface WebPage {
    IWebView getWebView();
}
