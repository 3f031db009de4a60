/* Stand-in for the host browser's scroll-notification types: a listener told that a view scrolled. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.view.View;

public interface ScrollNotifier {
    interface Listener {
        void onScrollNotify(View view);
    }
}
