/* Stand-in for the host browser's skinnable plain View (dividers): background from resource ids. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.View;

public class QBView extends View implements QBViewResources.Skinnable {
    final QBViewResources res = new QBViewResources(this);

    public QBView(Context context) {
        super(context);
    }

    public void setBackgroundIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    public void switchSkin() {
        res.apply();
    }
}
