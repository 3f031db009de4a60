/* Stand-in for the host browser's image button: a QBImageView with a normal/pressed/disabled image from ids. */
package com.tencent.mtt.uifw2.base.ui.widget;

import android.content.Context;

public class QBImageButton extends QBImageView {
    public QBImageButton(Context context) {
        super(context);
        setFocusable(true);
    }

    /**
     * Each drawable is tinted with its colour id unless NONE; a NONE pressed or disabled drawable
     * reuses the normal one. The disabled image is drawn with disabledAlpha.
     */
    public void setImageNormalPressDisableIntIds(int normalDrawableId, int normalColorId, int pressedDrawableId,
            int pressedColorId, int disabledDrawableId, int disabledAlpha) {
        res.setImageStates(normalDrawableId, normalColorId, pressedDrawableId, pressedColorId, disabledDrawableId,
                disabledAlpha);
    }
}
