/*
 * Stand-in for the host browser's skinnable ImageView: image and background from resource ids
 * (re-applied on switchSkin()), an optional night-mode darkening mask, a top-right badge.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class QBImageView extends ImageView implements QBViewResources.Skinnable {
    final QBViewResources res = new QBViewResources(this);

    public QBImageView(Context context) {
        super(context);
    }

    public void setBackgroundNormalIds(int drawableId, int colorId) {
        res.setBackgroundIds(drawableId, colorId);
    }

    /** Both drawables tinted with colorId (if not NONE); the second shows while pressed. */
    public void setBackgroundNormalPressIntIds(int normalDrawableId, int pressedDrawableId, int colorId) {
        res.setBackgroundStates(normalDrawableId, colorId, pressedDrawableId, colorId);
    }

    public void setImageNormalIds(int drawableId) {
        res.setImage(() -> res.drawable(drawableId, QBViewResources.NONE));
    }

    /** The drawable as is, with the given alphas while pressed and while disabled (-1: not shown). */
    public void setImageNormalPressDisableDrawables(Drawable drawable, int pressedAlpha, int disabledAlpha) {
        res.setImage(() -> QBViewResources.states(withAlpha(drawable, pressedAlpha), withAlpha(drawable, disabledAlpha), drawable));
    }

    private Drawable withAlpha(Drawable drawable, int alpha) {
        if (alpha < 0) {
            return null;
        }
        Drawable copy = drawable.getConstantState().newDrawable(getResources()).mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    public void setUseMaskForNightMode(boolean useMask) {
        res.setUseMaskForNightMode(useMask);
    }

    public void setNeedTopRightIcon(boolean need) {
        res.showBadge(need, null, 0, 0);
    }

    /** A red pill with the text (a dot if it is empty) at the top-right corner. */
    public void setNeedTopRightIcon(boolean need, String text) {
        res.showBadge(need, text, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        res.drawBadge(canvas);
    }

    public void switchSkin() {
        res.apply();
    }
}
