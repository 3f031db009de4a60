/* Stand-in for the host browser's skinnable ViewGroup base: switchSkin() passes on to the children. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class SkinnableViewGroup extends ViewGroup implements QBViewResources.Skinnable {
    public SkinnableViewGroup(Context context) {
        super(context);
    }

    public void switchSkin() {
        QBViewResources.switchChildren(this);
    }
}
