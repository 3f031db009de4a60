/* Stand-in for the host browser's editable grid item holder: the item's view and whether it may be dragged or deleted. */
package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.view.View;

public class EditableViewHolder {
    public View mContentView;
    boolean dragEnabled;

    // the adapter decides what a tap deletes and draws its own delete mark; the grid needs no flag
    public void setDeleteEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }
}
