/* Stand-in for the host browser's progress bar: a thin bar that shows its ProgressState (a third of the
   width when started, two thirds while loading, gone when finished). */
package com.tencent.mtt.browser.bar.controller.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ProgressBarView extends View {
    private final Paint paint = new Paint();
    private ProgressState state;

    public ProgressBarView(Context context) {
        super(context);
        paint.setColor(0xFF2F8CF5);
    }

    public int getBarHeight() {
        return (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void bindState(ProgressState state) {
        this.state = state;
        state.view = this;
        showState();
    }

    void showState() {
        setVisibility(state.getState() == 1 ? View.GONE : View.VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int thirds = state != null && state.getState() == 2 ? 2 : 1;
        canvas.drawRect(0, 0, getWidth() * thirds / 3f, getHeight(), paint);
    }
}
