/* Stand-in for the host browser's image area view: a QBImageView whose background alpha can be set. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

public class ImageAreaView extends QBImageView {
    public ImageAreaView(Context context) {
        super(context);
    }

    /** alpha from 0 (transparent) to 1. */
    public void setBackgroundAlpha(float alpha) {
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(Math.round(alpha * 255));
        }
    }
}
