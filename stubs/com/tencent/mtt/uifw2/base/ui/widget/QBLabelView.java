/* Stand-in for the host browser's label: a frame holding one QBTextView, with a badge drawn over it. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

public class QBLabelView extends QBFrameLayout {
    public final QBTextView textView;

    public QBLabelView(Context context) {
        super(context);
        textView = new QBTextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTextColorIds(int colorId) {
        textView.setTextColorIds(colorId);
    }

    /** A red dot (text empty) or a pill with the text, its top-right corner inset from the label's. */
    public void showBadge(boolean show, String text, int rightInset, int topInset) {
        res.showBadge(show, text, rightInset, topInset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        res.drawBadge(canvas);
    }
}
