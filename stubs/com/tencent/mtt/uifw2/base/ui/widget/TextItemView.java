/* Stand-in for the host browser's text item view: a QBTextView. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

public class TextItemView extends QBTextView {
    public TextItemView(Context context) {
        super(context);
    }
}
