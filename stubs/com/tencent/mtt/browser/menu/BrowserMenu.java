/* Stand-in for the host browser's menu: the stand-in host has no menu, so no listener is ever registered. */
package com.tencent.mtt.browser.menu;

public class BrowserMenu {
    public static void removeMenuStatusListener(MenuStatusListener listener) {
    }
}
