/* Stand-in for the host browser's tab strip button: a QBTextView tab that can show a "new" flag (the widgets' top-right badge). */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;

public class QBTabButton extends QBTextView {
    public QBTabButton(Context context) {
        super(context);
    }

    public void setNewFlagVisible(boolean visible) {
        res.showBadge(visible, null, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        res.drawBadge(canvas);
    }
}
