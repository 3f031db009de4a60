/* Stand-in for the host browser's text widget: a QBTextView. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

public class TextWidget extends QBTextView {
    public TextWidget(Context context) {
        super(context);
    }
}
