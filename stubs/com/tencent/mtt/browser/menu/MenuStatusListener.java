/* Stand-in for the host browser's menu-status listener; the stand-in host has no menu, so it tells nothing. */
package com.tencent.mtt.browser.menu;

public interface MenuStatusListener {
}
