/* Stand-in for the host browser's editable grid adapter: makes and binds the items of an EditableRecyclerView and hears its item actions. */
package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

public abstract class EditableRecyclerAdapter {
    public interface OnItemActionListener {
        // a tap on an item
        void deleteItem(View view, int position, EditableViewHolder holder);

        void onItemChecked(View view, int position, boolean checked);

        // a long press on an item
        boolean enterEditMode(View view, int position);

        // an item was dragged to position and moved there
        void onItemDrop(View view, int position, EditableViewHolder holder);
    }

    protected EditableRecyclerView mRecyclerView;
    OnItemActionListener listener;

    public EditableRecyclerAdapter(EditableRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public abstract int getDisplayCount();

    public abstract EditableViewHolder createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(EditableViewHolder holder, int position, int viewType);

    public abstract int getItemType(int position);

    // the height of the row that holds position
    public abstract int getItemExtent(int position);

    // extra horizontal space before column index of count columns
    public int getSpanSize(int index, int count) {
        return 0;
    }

    // the subclass has moved its data; the grid shows the new order
    public boolean moveItem(int from, int to) {
        notifyDataChanged();
        return true;
    }

    public void notifyDataChanged() {
        if (mRecyclerView.adapter == this) {
            mRecyclerView.rebuild();
        }
    }

    public void refreshItems() {
        notifyDataChanged();
    }
}
