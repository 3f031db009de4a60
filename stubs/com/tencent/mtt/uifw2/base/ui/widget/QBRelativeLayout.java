/* Stand-in for the host browser's skinnable RelativeLayout: background from resource ids, re-applied on switchSkin(). */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class QBRelativeLayout extends RelativeLayout implements QBViewResources.Skinnable {
    final QBViewResources res = new QBViewResources(this);

    public QBRelativeLayout(Context context) {
        super(context);
    }

    public void setBackgroundIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    /** The drawable (tinted with pressedColorId) shows while pressed, normalColorId otherwise. */
    public void setBackgroundPressIds(int pressedDrawableId, int normalColorId, int pressedColorId) {
        res.setBackgroundStates(QBViewResources.NONE, normalColorId, pressedDrawableId, pressedColorId);
    }

    public void switchSkin() {
        res.apply();
        QBViewResources.switchChildren(this);
    }
}
