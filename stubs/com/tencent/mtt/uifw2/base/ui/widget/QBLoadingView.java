/* Stand-in for the host browser's loading indicator: a spinning icon beside (or above) a text. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QBLoadingView extends LinearLayout implements QBViewResources.Skinnable {
    public enum Type { DEFAULT }

    final QBViewResources res = new QBViewResources(this);
    private final ImageView icon;
    private final TextView text;

    public QBLoadingView(Context context, Type type, boolean vertical) {
        super(context);
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        text = new TextView(context);
        addView(icon);
        addView(text);
    }

    public void setBackgroundIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setTextSize(int px) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setIconSize(int size) {
        icon.setLayoutParams(new LayoutParams(size, size));
    }

    public void startLoading() {
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        icon.startAnimation(spin);
    }

    public void stopLoading() {
        icon.clearAnimation();
    }

    public void switchSkin() {
        res.apply();
    }
}
