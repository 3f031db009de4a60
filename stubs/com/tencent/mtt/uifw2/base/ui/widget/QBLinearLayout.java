/* Stand-in for the host browser's skinnable LinearLayout: background from resource ids, re-applied on switchSkin(). */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class QBLinearLayout extends LinearLayout implements QBViewResources.Skinnable {
    final QBViewResources res = new QBViewResources(this);

    public QBLinearLayout(Context context) {
        super(context);
    }

    public void setBackgroundIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    public void setBackgroundColorIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    public void setBackgroundColorId(int colorId) {
        res.setBackgroundIds(QBViewResources.NONE, colorId);
    }

    public void switchSkin() {
        res.apply();
        QBViewResources.switchChildren(this);
    }
}
