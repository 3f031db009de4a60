/* Stand-in for the host browser's listener told when a page's content height changes. */
package com.tencent.mtt.base.ui;

public interface ContentHeightListener {
    void onContentHeightChanged(int height);
}
