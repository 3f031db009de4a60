/* Stand-in for the host browser's scrollable-host types: a view that tells whether it can scroll. */
package com.tencent.mtt.uifw2.base.ui.widget;

public interface ScrollableHost {
    interface CanScrollChecker {
        boolean horizontalCanScroll(int direction);

        boolean verticalCanScroll(int direction);
    }
}
