/*
 * Shows tab entries in a four-column editable grid, switching between a committed list and a
 * working copy depending on edit mode. The constructor copies both committed lists (the shown ones
 * and the second, hidden ones) into working lists. Deletes and moves change only the copies until
 * commitEdits writes them back, or resetEdits throws them away. Outside edit mode, an item action
 * switches the panel's pager instead. View type 1 marks pinned entries while editing; they get no
 * delete icon and a different title color.
 */
package com.tencent.mtt.external.read;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBResource;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

import java.util.ArrayList;

public class ReadHistoryListAdapter extends com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter implements com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter.OnItemActionListener {
   /**
    * Resolved once when the class loads, so every adapter and holder shares the same pixel sizes.
    */
   private static final int itemWidth = DisplayUtils.getDimensionPixelSize(DimenRes.info_edit_item_width);
   private static final int itemHeight = DisplayUtils.getDimensionPixelSize(DimenRes.info_edit_item_height);
   private static final int itemSpacing = DisplayUtils.getDimensionPixelSize(DimenRes.info_edit_item_spacing);
   private ArrayList<com.tencent.mtt.browser.db.pub.InfoTabBean> mItems;
   private ArrayList<com.tencent.mtt.browser.db.pub.InfoTabBean> mSecondItems;
   /**
    * The working copies are new ArrayLists but hold the same bean objects, so visibility flags set
    * on them also change the committed entries.
    */
   private ArrayList<com.tencent.mtt.browser.db.pub.InfoTabBean> mEditItems;
   private ArrayList<com.tencent.mtt.browser.db.pub.InfoTabBean> mEditSecondItems;
   private InfoTabEditPage mPanel;
   private boolean mEditMode;
   private int mType;

   /**
    * Both lists must be non-null because they are copied at once. The adapter registers itself as
    * its own item action listener.
    */
   public ReadHistoryListAdapter(EditableRecyclerView recyclerView, ArrayList<com.tencent.mtt.browser.db.pub.InfoTabBean> items, ArrayList<com.tencent.mtt.browser.db.pub.InfoTabBean> secondItems, InfoTabEditPage panel, boolean editMode, int type) {
      super(recyclerView);
      this.mItems = items;
      this.mSecondItems = secondItems;
      this.mEditItems = new ArrayList<>(this.mItems);
      this.mEditSecondItems = new ArrayList<>(this.mSecondItems);
      this.mPanel = panel;
      this.mEditMode = editMode;
      this.mType = type;
      this.setOnItemActionListener(this);
   }

   public int getDisplayCount() {
      return this.mEditMode ? this.mEditItems.size() : this.mItems.size();
   }

   public com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder createViewHolder(ViewGroup parent, int viewType) {
      return new ItemHolder(viewType);
   }

   /**
    * Works as a delete while editing and as an open action otherwise. Any exception is swallowed,
    * so a bad position or a failing InfoManager call leaves the lists as far as they got.
    */
   public void deleteItem(View view, int position, com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder holder) {
      try {
         if(this.mEditMode) {
            // pinned items at the head of the list cannot be removed
            if(position >= InfoManager.getInstance().countPinned(this.mType)) {
               com.tencent.mtt.browser.db.pub.InfoTabBean item = this.mEditItems.get(position);
               this.mEditItems.remove(position);
               // The removed bean is kept in the local variable, so it can still be routed after
               // the refresh.
               this.refreshItems();
               // An added entry is deleted through InfoManager at once rather than at commitEdits.
               // An entry that was not added moves to the hidden working list.
               if(item.isAdded) {
                  InfoManager.getInstance().deleteItem(item);
               } else {
                  this.mEditSecondItems.add(item);
               }

               // Type 2 and every other type report different event keys for the same action.
               if(this.mType == 2) {
                  StatManager.getInstance().reportEvent("BLHR005");
               } else {
                  StatManager.getInstance().reportEvent("BLHT007");
               }
            }
         } else {
            // The grid position is used directly as the pager page index.
            this.mPanel.viewPager.switchToPage(position);
            BrowserEngine.getInstance().goBack();
            if(this.mType == 2) {
               StatManager.getInstance().reportEvent("BLHR003");
            } else {
               StatManager.getInstance().reportEvent("BLHT005");
            }
         }
      } catch (Throwable ignored) {
         ;
      }

   }

   public void onItemChecked(View view, int position, boolean checked) {
   }

   public void bindViewHolder(com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder holder, int position, int viewType) {
      // Must read the same list as getDisplayCount, or positions would fall outside the list being
      // bound.
      String title = this.mEditMode?this.mEditItems.get(position).title:this.mItems.get(position).title;
      ((ItemHolder)holder).bindTitle(title);
   }

   @Override
   public boolean moveItem(int from, int to) {
      // The target index applies to the list after removal. For example, [A,B,C,D,E] with from 1
      // and to 3 becomes [A,C,D,E] and then [A,C,D,B,E]. No pinned check is made here.
      com.tencent.mtt.browser.db.pub.InfoTabBean item = this.mEditItems.get(from);
      this.mEditItems.remove(from);
      this.mEditItems.add(to, item);
      if(this.mType == 2) {
         StatManager.getInstance().reportEvent("BLHR006");
      } else {
         StatManager.getInstance().reportEvent("BLHT008");
      }

      // The base class is told of the move only after the working list has been reordered.
      return super.moveItem(from, to);
   }

   /**
    * Always returns true. The sort panel is requested only when not already editing.
    */
   public boolean enterEditMode(View view, int position) {
      if(!this.mEditMode) {
         this.mPanel.showSortPanel();
      }

      return true;
   }

   /**
    * Row count is the item count divided by four, rounded up. For example, 9 items give 2 rows
    * plus 1 = 3 rows, so 3 * (itemHeight + itemSpacing). 0 items give 0.
    */
   public int getTotalHeight() {
      int rows = this.getDisplayCount() / 4;
      if(this.getDisplayCount() % 4 > 0) {
         ++rows;
      }

      return rows * (itemHeight + itemSpacing);
   }

   /**
    * Every position has the same extent, which matches the cell height set in ItemHolder.
    */
   public int getItemExtent(int position) {
      return itemHeight + itemSpacing;
   }

   @Override
   public int getSpanSize(int index, int count) {
      // Indices 0 and 2 take the item margin dimension; all other indices use the base class
      // value.
      return index != 0 && index != 2?super.getSpanSize(index, count):DisplayUtils.getDimensionPixelSize(DimenRes.info_edit_item_margin);
   }

   public void onItemDrop(View view, int position, com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder holder) {
   }

   // type 1 marks a pinned item while editing, every other item is type 2
   public int getItemType(int position) {
      // Outside edit mode the second branch always yields 2, because !mEditMode is true there, so
      // only pinned entries in edit mode get type 1.
      return this.mEditMode?(this.mEditItems.get(position).fixed && this.mEditMode?1:2):(!this.mItems.get(position).fixed || !this.mEditMode?2:1);
   }

   /**
    * Refills the lists given to the constructor in place, so the caller's references see the
    * result. Shown entries are marked visible and hidden ones invisible.
    */
   public void commitEdits() {
      this.mItems.clear();
      this.mItems.addAll(this.mEditItems);

      for(int index = 0; index < this.mItems.size(); ++index) {
         this.mItems.get(index).visible = true;
      }

      this.mSecondItems.clear();
      this.mSecondItems.addAll(this.mEditSecondItems);

      for(int index = 0; index < this.mSecondItems.size(); ++index) {
         this.mSecondItems.get(index).visible = false;
      }

   }

   /**
    * The reverse of commitEdits: the working lists are rebuilt from the committed ones, undoing
    * local deletes and moves.
    */
   public void resetEdits() {
      this.mEditItems.clear();
      this.mEditItems.addAll(this.mItems);

      for(int index = 0; index < this.mEditItems.size(); ++index) {
         this.mEditItems.get(index).visible = true;
      }

      this.mEditSecondItems.clear();
      this.mEditSecondItems.addAll(this.mSecondItems);

      for(int index = 0; index < this.mEditSecondItems.size(); ++index) {
         this.mEditSecondItems.get(index).visible = false;
      }

   }

   /**
    * Builds each cell in code; viewType and the adapter's edit mode at creation time decide the
    * decorations.
    */
   class ItemHolder extends com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder {
      private QBTextView titleView;

      public ItemHolder(int viewType) {
         QBFrameLayout layout = new QBFrameLayout(ReadHistoryListAdapter.this.mRecyclerView.getContext());
         // The cell includes the spacing on top of the item size, so getItemExtent and
         // getTotalHeight count spacing per row.
         FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ReadHistoryListAdapter.itemWidth + ReadHistoryListAdapter.itemSpacing, ReadHistoryListAdapter.itemHeight + ReadHistoryListAdapter.itemSpacing);
         layout.setBackgroundIds(QBResource.NONE, ColorRes.info_edit_item_bg_color);
         layout.setLayoutParams(layoutParams);
         this.mContentView = layout;
         QBImageView background = new QBImageView(ReadHistoryListAdapter.this.mRecyclerView.getContext());
         FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ReadHistoryListAdapter.itemHeight);
         backgroundParams.gravity = Gravity.CENTER;
         background.setBackgroundNormalIds(DrawableRes.info_edit_item_bg, QBResource.NONE);
         background.setLayoutParams(backgroundParams);
         layout.addView(background);
         // mEditMode is read when the holder is created. Pinned cells and every cell made outside
         // edit mode get no delete icon and stay not deletable or draggable.
         if(ReadHistoryListAdapter.this.mEditMode && viewType != 1) {
            QBImageView deleteIcon = new QBImageView(ReadHistoryListAdapter.this.mRecyclerView.getContext());
            int iconSize = DisplayUtils.getDimensionPixelSize(DimenRes.info_edit_delete_icon_size);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            deleteIcon.setBackgroundDrawable(DisplayUtils.getDrawable(DrawableRes.info_edit_delete_icon));
            deleteIcon.setUseMaskForNightMode(true);
            deleteIcon.setLayoutParams(iconParams);
            layout.addView(deleteIcon);
            this.setDeleteEnabled(true);
            this.setDragEnabled(true);
         }

         this.titleView = new QBTextView(ReadHistoryListAdapter.this.mRecyclerView.getContext());
         FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         titleParams.gravity = Gravity.CENTER;
         this.titleView.setLayoutParams(titleParams);
         if(viewType == 1) {
            this.titleView.setTextColorNormalIds(ColorRes.info_edit_title_pinned_color);
         } else {
            this.titleView.setTextColorNormalIds(ColorRes.info_edit_title_color);
         }

         // This is only the starting size; bindTitle sets the size again on every bind.
         this.titleView.setTextSize(DisplayUtils.getDimension(DimenRes.info_edit_title_text_size));
         this.titleView.setIncludeFontPadding(false);
         layout.addView(this.titleView);
      }

      public void bindTitle(String title) {
         // long titles get a smaller font and are cut to five characters
         if(title.length() >= 5) {
            this.titleView.setTextSize(DisplayUtils.getDimension(DimenRes.info_edit_title_small_text_size));
            // For example, "abcde" keeps its text with the small font, while "abcdefg" becomes
            // "abcde...".
            if(title.length() > 5) {
               title = title.substring(0, 5) + "...";
            }
         } else {
            // The normal size is restored explicitly because a reused holder may still carry the
            // small size from a longer title.
            this.titleView.setTextSize(DisplayUtils.getDimension(DimenRes.info_edit_title_text_size));
         }

         this.titleView.setText(title);
      }
   }
}
