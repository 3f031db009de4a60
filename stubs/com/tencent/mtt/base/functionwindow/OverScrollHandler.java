/* Stand-in for the host browser's handler of a child view's over-scrolls (View.overScrollBy's
 * arguments). */
package com.tencent.mtt.base.functionwindow;

public interface OverScrollHandler {
    void onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
