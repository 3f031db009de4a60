/* Stand-in for the host browser's web-page event listener. */
package com.tencent.mtt.browser.window;

public interface PageEventListener {
    void onPageAttached(WebPage page);

    void onPageSwitched(WebPage page, boolean active);

    void onPageDetached(WebPage page);
}
