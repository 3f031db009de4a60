/*
 * Stand-in for the host browser's per-view resource holder: a QB view keeps the resource ids it was
 * given here, resolves them through the view's context resources, and applies them again on
 * switchSkin(), darkening masked views in night mode. Also draws the small top-right badge.
 */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mtt.browser.setting.manager.SkinManager;

import java.util.function.Supplier;

public class QBViewResources {
    public static final int NONE = 0;
    private static final ColorFilter NIGHT_MASK = new LightingColorFilter(0xFF808080, 0);
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] ANY = {};

    /** A view that re-applies its skin resources; groups pass the call on to their children. */
    public interface Skinnable {
        void switchSkin();
    }

    private final View view;
    private Supplier<Drawable> background;
    private Supplier<Drawable> image;
    private Supplier<ColorStateList> textColor;
    private boolean useMask;
    private boolean badge;
    private String badgeText;
    private int badgeRightInset;
    private int badgeTopInset;

    QBViewResources(View view) {
        this.view = view;
    }

    /** Calls switchSkin() on the Skinnable views below group (through plain view groups too). */
    public static void switchChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Skinnable) {
                ((Skinnable) child).switchSkin();
            } else if (child instanceof ViewGroup) {
                switchChildren((ViewGroup) child);
            }
        }
    }

    /** The drawable tinted with the colour; a colour alone gives a colour drawable; NONE for both gives null. */
    Drawable drawable(int drawableId, int colorId) {
        Resources r = view.getResources();
        if (drawableId == NONE) {
            return colorId == NONE ? null : new ColorDrawable(r.getColor(colorId, null));
        }
        Drawable d = r.getDrawable(drawableId, null).mutate();
        if (colorId != NONE) {
            d.setTint(r.getColor(colorId, null));
        }
        return d;
    }

    static StateListDrawable states(Drawable pressed, Drawable disabled, Drawable normal) {
        StateListDrawable s = new StateListDrawable();
        s.addState(PRESSED, pressed);
        s.addState(DISABLED, disabled);
        s.addState(ANY, normal);
        return s;
    }

    void setBackgroundIds(int drawableId, int colorId) {
        background = () -> drawable(drawableId, colorId);
        applyBackground();
    }

    void setBackgroundStates(int normalDrawable, int normalColor, int pressedDrawable, int pressedColor) {
        background = () -> states(drawable(pressedDrawable, pressedColor), null, drawable(normalDrawable, normalColor));
        applyBackground();
    }

    void setImage(Supplier<Drawable> image) {
        this.image = image;
        ((ImageView) view).setImageDrawable(image.get());
    }

    void setImageStates(int normalDrawable, int normalColor, int pressedDrawable, int pressedColor,
            int disabledDrawable, int disabledAlpha) {
        setImage(() -> {
            Drawable disabled = drawable(disabledDrawable != NONE ? disabledDrawable : normalDrawable, normalColor);
            disabled.setAlpha(disabledAlpha);
            return states(drawable(pressedDrawable != NONE ? pressedDrawable : normalDrawable, pressedColor),
                    disabled, drawable(normalDrawable, normalColor));
        });
    }

    void setTextColor(int colorId) {
        textColor = () -> ColorStateList.valueOf(view.getResources().getColor(colorId, null));
        ((TextView) view).setTextColor(textColor.get());
    }

    void setUseMaskForNightMode(boolean useMask) {
        if (this.useMask && !useMask) {
            setMask(null);
        }
        this.useMask = useMask;
        applyMask();
    }

    private void applyBackground() {
        view.setBackground(background.get());
        applyMask();
    }

    private void applyMask() {
        if (useMask) {
            setMask(SkinManager.getInstance().isNightMode() ? NIGHT_MASK : null);
        }
    }

    private void setMask(ColorFilter filter) {
        if (view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(filter);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(filter);
        }
    }

    /** Re-resolves every stored id (a skin or night-mode change) and re-applies the mask. */
    void apply() {
        if (background != null) {
            view.setBackground(background.get());
        }
        if (image != null) {
            ((ImageView) view).setImageDrawable(image.get());
        }
        if (textColor != null) {
            ((TextView) view).setTextColor(textColor.get());
        }
        applyMask();
    }

    /** A red dot (or a red pill holding text) whose top-right corner is inset from the view's. */
    void showBadge(boolean show, String text, int rightInset, int topInset) {
        badge = show;
        badgeText = text;
        badgeRightInset = rightInset;
        badgeTopInset = topInset;
        view.invalidate();
    }

    void drawBadge(Canvas canvas) {
        if (!badge) {
            return;
        }
        float dp = view.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        float right = view.getScrollX() + view.getWidth() - badgeRightInset;
        float top = view.getScrollY() + badgeTopInset;
        if (TextUtils.isEmpty(badgeText)) {
            float radius = 4 * dp;
            canvas.drawCircle(right - radius, top + radius, radius, paint);
            return;
        }
        paint.setTextSize(10 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        float height = 14 * dp;
        float width = Math.max(height, paint.measureText(badgeText) + 8 * dp);
        canvas.drawRoundRect(right - width, top, right, top + height, height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(badgeText, right - width / 2, top + height / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
