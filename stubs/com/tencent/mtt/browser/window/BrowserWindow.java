/* Stand-in for the host browser's browser window (a tab of web pages); WindowManager has none to give. */
package com.tencent.mtt.browser.window;

public class BrowserWindow {
    public WebPage getCurrentPage() {
        return null;
    }
}
