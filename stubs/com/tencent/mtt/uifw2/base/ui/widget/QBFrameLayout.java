/* Stand-in for the host browser's skinnable FrameLayout: background from resource ids, re-applied on switchSkin(). */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class QBFrameLayout extends FrameLayout implements QBViewResources.Skinnable {
    final QBViewResources res = new QBViewResources(this);

    public QBFrameLayout(Context context) {
        super(context);
    }

    public void setBackgroundIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    public void setBackgroundColorIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    public void switchSkin() {
        res.apply();
        QBViewResources.switchChildren(this);
    }
}
