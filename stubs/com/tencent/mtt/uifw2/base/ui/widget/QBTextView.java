/*
 * Stand-in for the host browser's skinnable TextView: text colours and background from resource ids
 * (re-applied on switchSkin()), text sizes in pixels.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class QBTextView extends TextView implements QBViewResources.Skinnable {
    final QBViewResources res = new QBViewResources(this);

    public QBTextView(Context context) {
        super(context);
    }

    /** The host's callers pass pixel sizes. */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColorId(int colorId) {
        res.setTextColor(colorId);
    }

    public void setTextColorIds(int colorId) {
        res.setTextColor(colorId);
    }

    public void setTextColorNormalIds(int colorId) {
        res.setTextColor(colorId);
    }

    public void setBackgroundIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    public void switchSkin() {
        res.apply();
    }
}
