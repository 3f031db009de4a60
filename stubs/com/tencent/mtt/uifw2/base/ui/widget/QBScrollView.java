/* Stand-in for the host browser's ScrollView with switches for its scroll bar and over-scroll glow. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.ScrollView;

public class QBScrollView extends ScrollView implements QBViewResources.Skinnable {
    public QBScrollView(Context context) {
        super(context);
    }

    public void setScrollbarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void switchSkin() {
        QBViewResources.switchChildren(this);
    }
}
