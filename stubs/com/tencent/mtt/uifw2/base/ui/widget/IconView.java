/* Stand-in for the host browser's icon view: a QBImageView. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

public class IconView extends QBImageView {
    public IconView(Context context) {
        super(context);
    }
}
