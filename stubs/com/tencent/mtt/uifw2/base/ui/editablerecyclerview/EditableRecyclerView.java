/*
 * Stand-in for the host browser's editable grid: lays the adapter's item views out in columns (rows as
 * tall as getItemExtent), as tall as its rows. A tap on an item goes to the listener's deleteItem, a
 * long press to enterEditMode; dragging a draggable item onto another draggable one moves it there.
 */
package com.tencent.mtt.uifw2.base.ui.editablerecyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class EditableRecyclerView extends ViewGroup {
    private final int columns;
    private final int touchSlop;
    private final ArrayList<EditableViewHolder> holders = new ArrayList<>();
    EditableRecyclerAdapter adapter;
    private boolean dragEnabled = true;
    private int downPosition = -1;
    private float downX;
    private float downY;
    private boolean dragging;

    public EditableRecyclerView(Context context, int columns) {
        super(context);
        this.columns = columns;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGridAdapter(EditableRecyclerAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScrollbarEnabled(boolean vertical, boolean horizontal) {
        setVerticalScrollBarEnabled(vertical);
        setHorizontalScrollBarEnabled(horizontal);
    }

    // the grid is as tall as its rows and never scrolls itself; a parent scroll view scrolls it
    public void setScrollEnabled(boolean enabled) {
    }

    public void setBackgroundIds(int drawableId, int colorId) {
        if (drawableId != 0) {
            setBackgroundResource(drawableId);
        } else {
            setBackgroundColor(getResources().getColor(colorId, null));
        }
    }

    void rebuild() {
        removeAllViews();
        holders.clear();
        for (int i = 0; i < adapter.getDisplayCount(); i++) {
            int type = adapter.getItemType(i);
            EditableViewHolder holder = adapter.createViewHolder(this, type);
            adapter.bindViewHolder(holder, i, type);
            final int position = i;
            holder.mContentView.setOnClickListener(v -> adapter.listener.deleteItem(v, position, holder));
            holder.mContentView.setOnLongClickListener(v -> adapter.listener.enterEditMode(v, position));
            holders.add(holder);
            addView(holder.mContentView);
        }
    }

    private int columnLeft(int column, int cellWidth) {
        int left = getPaddingLeft() + column * cellWidth;
        for (int c = 0; c <= column; c++) {
            left += adapter.getSpanSize(c, columns);
        }
        return left;
    }

    private int cellWidth(int width) {
        int free = width - getPaddingLeft() - getPaddingRight();
        for (int c = 0; c < columns; c++) {
            free -= adapter.getSpanSize(c, columns);
        }
        return free / columns;
    }

    private int rowHeight(int first) {
        int height = 0;
        for (int i = first; i < first + columns && i < holders.size(); i++) {
            height = Math.max(height, adapter.getItemExtent(i));
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = adapter != null ? cellWidth(width) : 0;
        int height = getPaddingTop() + getPaddingBottom();
        for (int first = 0; first < holders.size(); first += columns) {
            int row = rowHeight(first);
            for (int i = first; i < first + columns && i < holders.size(); i++) {
                holders.get(i).mContentView.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(row, MeasureSpec.EXACTLY));
            }
            height += row;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellWidth(r - l);
        int top = getPaddingTop();
        for (int first = 0; first < holders.size(); first += columns) {
            int row = rowHeight(first);
            for (int i = first; i < first + columns && i < holders.size(); i++) {
                int left = columnLeft(i - first, cell);
                holders.get(i).mContentView.layout(left, top, left + cell, top + row);
            }
            top += row;
        }
    }

    private int positionAt(float x, float y) {
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).mContentView;
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private boolean canDrag(int position) {
        return dragEnabled && position >= 0 && holders.get(position).dragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = positionAt(downX, downY);
                dragging = false;
                if (canDrag(downPosition)) {
                    getParent().requestDisallowInterceptTouchEvent(true); // keep a scrolling parent from taking the drag
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag(downPosition) && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    holders.get(downPosition).mContentView.bringToFront(); // drawn above the others while it follows the finger
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        View dragged = holders.get(downPosition).mContentView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragged.setTranslationX(ev.getX() - downX);
                dragged.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragged.setTranslationX(0);
                dragged.setTranslationY(0);
                int to = ev.getActionMasked() == MotionEvent.ACTION_UP ? positionAt(ev.getX(), ev.getY()) : -1;
                if (to != downPosition && canDrag(to) && adapter.moveItem(downPosition, to)) {
                    adapter.listener.onItemDrop(holders.get(to).mContentView, to, holders.get(to));
                } else {
                    requestLayout();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
