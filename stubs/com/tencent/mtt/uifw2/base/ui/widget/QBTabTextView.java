/* Stand-in for the host browser's text tab: a QBTabButton whose text colour follows the selected state. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;

public class QBTabTextView extends QBTabButton {
    public QBTabTextView(Context context) {
        super(context);
    }

    public void setTextColorIds(int normalColorId, int selectedColorId) {
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(selectedColorId, null), getResources().getColor(normalColorId, null)}));
    }

    // the badge's top-right corner is inset by rightInset and topInset, as for the other widgets
    public void showBadge(boolean show, String text, int rightInset, int topInset) {
        res.showBadge(show, text, rightInset, topInset);
    }
}
