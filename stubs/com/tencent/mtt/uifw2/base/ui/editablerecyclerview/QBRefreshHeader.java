/*
 * Stand-in for the host browser's pull-to-refresh header. Its host scrolls; the header decides what a
 * release does and draws a ball with the state's text in the pulled-down band. Pulling past the
 * refresh height and releasing starts a refresh: the host holds the content at that height and the
 * listener hears onRefresh. completeRefresh shows its text for a while, then the host scrolls back.
 */
package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.tencent.mtt.browser.setting.manager.SkinManager;
import com.tencent.mtt.uifw2.base.ui.widget.QBRefreshLayout;

public class QBRefreshHeader {
    // the members a refresh host's view provides
    public interface RefreshHost {
        // the host's scroll position: minus the pull, negative while pulled down
        int getScrollOffset();

        void scrollToWithCallback(int pullOffset, ScrollFinishCallback callback);

        void scrollToTopWithCallback(ScrollFinishCallback callback);

        void postCallbackDelayed(Runnable callback, long delayMillis);

        void cancelCallback(Runnable callback);

        void invalidate();

        int getWidth();

        Context getContext();
    }

    // what the refresh listener is given
    public static class RefreshEvent {
    }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int DONE = 2; // showing the completion text
    private static final int CLOSING = 3; // scrolling back after completion

    private final RefreshHost host;
    private final boolean showText;
    private final float density;
    private final int refreshHeight;
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable close = this::close;
    private int state = IDLE;
    private String doneText;
    private QBRefreshLayout.OnRefreshListener listener;

    public QBRefreshHeader(RefreshHost host, boolean showText) {
        this.host = host;
        this.showText = showText;
        density = host.getContext().getResources().getDisplayMetrics().density;
        refreshHeight = Math.round(60 * density);
        ballPaint.setColor(0xff4a90e2);
        textPaint.setTextSize(14 * density);
        onSwitchSkin();
    }

    public void setOnRefreshListener(QBRefreshLayout.OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshBallColor(int color) {
        ballPaint.setColor(color);
        host.invalidate();
    }

    public void onSwitchSkin() {
        textPaint.setColor(SkinManager.getInstance().isNightMode() ? 0xff5c6066 : 0xff999999);
        host.invalidate();
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    public void resetRefreshState() {
        host.cancelCallback(close);
        state = IDLE;
        doneText = null;
    }

    public void startRefresh(boolean isUserAction) {
        host.cancelCallback(close);
        state = REFRESHING;
        hold();
        if (isUserAction && listener != null) {
            listener.onRefresh(new RefreshEvent());
        }
    }

    // shows text (when showText and not empty) for durationMs, then scrolls back; the type (1 no hint, 2 hint) follows from the text
    public void completeRefresh(int type, String text, boolean showText, long durationMs) {
        host.cancelCallback(close);
        state = DONE;
        doneText = showText && !TextUtils.isEmpty(text) ? text : null;
        if (doneText != null && durationMs > 0) {
            hold();
            host.postCallbackDelayed(close, durationMs);
        } else {
            close();
        }
    }

    // finger motion is always allowed; a new pull ends a scroll back
    public boolean onScrolled() {
        if (state == CLOSING) {
            state = IDLE;
        }
        return true;
    }

    // the finger was lifted (userAction) or a host animation ended away from 0; true if the header keeps the pull
    public boolean onUpAction(boolean userAction) {
        if (state == REFRESHING || state == DONE) {
            hold();
            return true;
        }
        state = IDLE;
        int pulled = -host.getScrollOffset();
        if (userAction && pulled >= refreshHeight) {
            startRefresh(true);
            return true;
        }
        if (!userAction && pulled > 0) {
            host.scrollToTopWithCallback(null);
        }
        return false;
    }

    private void hold() {
        if (-host.getScrollOffset() != refreshHeight) {
            host.scrollToWithCallback(refreshHeight, null);
        }
        host.invalidate();
    }

    private void close() {
        if (-host.getScrollOffset() > 0) {
            state = CLOSING;
            host.scrollToTopWithCallback(() -> {
                if (state == CLOSING) {
                    state = IDLE;
                }
            });
        } else {
            state = IDLE;
        }
        host.invalidate();
    }

    // the canvas's y = 0 is the host's visible top; the band down to the pull is the header's
    public void onDraw(Canvas canvas) {
        int pulled = -host.getScrollOffset();
        if (pulled <= 0) {
            return;
        }
        String text;
        if (state == REFRESHING) {
            text = "正在刷新";
        } else if (state == DONE || state == CLOSING) {
            text = doneText;
        } else {
            text = pulled >= refreshHeight ? "松开刷新" : "下拉刷新";
        }
        float maxRadius = 5 * density;
        float radius = maxRadius * Math.min(1f, pulled / (float) refreshHeight);
        float cy = pulled - refreshHeight / 2f;
        float gap = 8 * density;
        float textWidth = showText && text != null ? textPaint.measureText(text) + gap : 0;
        float left = (host.getWidth() - 2 * maxRadius - textWidth) / 2;
        canvas.drawCircle(left + maxRadius, cy, radius, ballPaint);
        if (textWidth > 0) {
            canvas.drawText(text, left + 2 * maxRadius + gap, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
