/* Stand-in for the host browser's scroll-container types: a container that tells whether it can scroll. */
package com.tencent.mtt.uifw2.base.ui.widget;

public interface ScrollContainer {
    interface ScrollCapability {
        boolean horizontalCanScroll(int direction);

        boolean verticalCanScroll(int direction);
    }
}
