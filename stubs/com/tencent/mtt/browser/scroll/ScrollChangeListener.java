/* Stand-in for the host browser's listener of a view's scroll position (old position first). */
package com.tencent.mtt.browser.scroll;

public interface ScrollChangeListener {
    void onScrollChanged(int oldX, int oldY, int x, int y);
}
