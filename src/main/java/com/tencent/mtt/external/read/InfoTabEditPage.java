/*
 * Builds a channel-customization page for one container's bizId, with two stacked screens in the
 * same frame: a main view and a drag-to-sort overlay. The constructor loads the added and unadded
 * channel lists from InfoManager and hands the same list objects to two grid adapters, so edits
 * made through either adapter show in both. Tapping a row's add icon moves that channel into the
 * added list and saves it. Edit lays the sort panel over the main view; Done commits the drag
 * edits, saves both lists, rebuilds the main view and removes the panel. Neither grid scrolls
 * itself: each gets a fixed height from its adapter's total height, and the enclosing scroll view
 * does the scrolling.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.base.page.BasePage;
import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.stat.UserActionStat;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.browser.window.WindowFlagManager;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBViewPager;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLabelView;
import com.tencent.mtt.uifw2.base.ui.widget.QBLinearLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBScrollView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.uifw2.base.ui.widget.QBView;
import com.tencent.mtt.uifw2.base.ui.widget.ResourceIds;

import java.util.ArrayList;

/**
 * 定制频道页面: 显示已加入频道和未添加频道列表
 */
public class InfoTabEditPage extends BasePage {
    /**
     * Back button in the main title bar; onClick checks for it by identity and calls back on the
     * parent InfoContainer.
     */
    private QBFrameLayout backButton;
    /**
     * Opens the sort panel through showSortPanel; onClick matches it by reference.
     */
    private QBTextView editButton;
    /**
     * Vertical container for one row per unadded channel; refreshUnaddedChannels clears and
     * refills it, and the add-icon handler removes single rows from it.
     */
    private QBLinearLayout unaddedChannelsLayout;
    private EditableRecyclerView channelListView;
    /**
     * Adapter for the main, non-draggable channel grid (built with flag false); its getTotalHeight
     * sets the grid's height after every data change.
     */
    private com.tencent.mtt.external.read.ReadHistoryListAdapter channelAdapter;
    /**
     * Shared with both adapters and changed in place, so these list objects must never be
     * replaced, or the adapters would keep showing the old ones.
     */
    private ArrayList<InfoTabBean> addedChannels;
    private ArrayList<InfoTabBean> unaddedChannels;

    /**
     * Computed once when the class loads; used as the height of both title bars and as the top
     * margin that pushes each scroll view below its title bar.
     */
    private static final int titleBarHeight = DisplayUtils.getDimensionPixelSize(DimenRes.barHeight);
    /**
     * Copied from container.bizId; 1 selects the primary title-bar and status-bar color and any
     * other value the alternate one, and 2 selects which action id the add handler reports.
     */
    private int tabType;

    protected QBViewPager viewPager;
    private ReaderPagerAdapter pagerAdapter;
    
    // 排序面板
    private QBFrameLayout sortPanel;
    private EditableRecyclerView sortListView;
    /**
     * Adapter for the draggable grid (built with flag true); it holds pending reorder edits until
     * commitEdits or resetEdits is called.
     */
    private com.tencent.mtt.external.read.ReadHistoryListAdapter sortAdapter;
    /**
     * Sort-panel button whose click commits edits, saves and closes the panel.
     */
    private QBTextView doneButton;

    /**
     * 创建频道页面
     */
    public InfoTabEditPage(Context context, FrameLayout.LayoutParams params, InfoContainer container,
                           QBViewPager viewPager,
                           ReaderPagerAdapter pagerAdapter) {
        // The last argument is 1 on pads and 2 otherwise.
        super(context, params, container, DeviceUtils.isPad() ? 1 : 2);

        this.tabType = container.bizId;

        this.viewPager = viewPager;
        this.pagerAdapter = pagerAdapter;

        // getItems gives the added channels and loadItems the unadded ones for the same bizId;
        // both lists are used for the life of the page.
        addedChannels = InfoManager.getInstance().getItems(container.bizId);
        unaddedChannels = InfoManager.getInstance().loadItems(container.bizId);

        // initMainLayout must run first, because initSortPanel reads channelAdapter to size the
        // sort grid and would throw a NullPointerException if it ran before the adapter existed.
        initMainLayout(container.bizId);
        initSortPanel(container.bizId);

        // Both stat events are recorded once per page construction, not on each activation.
        StatManager.getInstance().countAction(944);
        ReaderStats.statEvent("INFO_OPEN_TAB_EDIT_PAGE");
    }

    /**
     * 初始化主页面布局
     */
    private void initMainLayout(int bizId) {
        setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);

        // 标题栏
        QBFrameLayout titleBar = new QBFrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The same tabType test picks the sort panel's title-bar color and getStatusBarColor's
        // result, so the bar and status bar match.
        if (tabType == 1) {
        	titleBar.setBackgroundIds(ResourceIds.NONE, ColorRes.titleBarBackground);
        } else {
        	titleBar.setBackgroundIds(ResourceIds.NONE, ColorRes.titleBarBackgroundAlt);
        }
        titleBar.setLayoutParams(layoutParams);
        addView(titleBar);

        // 返回按钮
        backButton = new QBFrameLayout(getContext());
        // The back button is as wide as the bar height and as tall as the title bar, so it is a
        // square tap area at the left edge.
        int backWidth = DisplayUtils.getDimensionPixelOffset(DimenRes.barHeight);
        layoutParams = new FrameLayout.LayoutParams(backWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButton.setOnClickListener(this);

        titleBar.addView(backButton, layoutParams);

        QBImageView image = new QBImageView(getContext());
        int backImageWidth = DisplayUtils.getDimensionPixelOffset(DimenRes.horizontalMargin);
        int backImageHeight = DisplayUtils.getDimensionPixelOffset(DimenRes.iconSize);
        layoutParams = new FrameLayout.LayoutParams(backImageWidth, backImageHeight);
        layoutParams.gravity = Gravity.CENTER;
        image.setLayoutParams(layoutParams);
        image.setBackgroundNormalIds(DrawableRes.backIcon, ResourceIds.NONE);
        image.setUseMaskForNightMode(true);
        backButton.addView(image);

        // 标题
        QBTextView text = new QBTextView(getContext());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        text.setLayoutParams(layoutParams);
        text.setTextColorIds(ColorRes.titleText);
        text.setTextSize(DisplayUtils.getTextSize(DimenRes.titleTextSize));
        text.setIncludeFontPadding(false);
        text.setText("频道");
        titleBar.addView(text);

        // 滚动列表
        QBScrollView scrollView = new QBScrollView(getContext());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title bar and scroll view are siblings in this frame; the top margin keeps scrolling
        // content from sliding under the title bar.
        layoutParams.topMargin = titleBarHeight;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        scrollView.setScrollbarEnabled(false);
        scrollView.setOverScrollEnabled(false);
        scrollView.setLayoutParams(layoutParams);
        addView(scrollView);

        // 线性布局
        QBLinearLayout linearLayout = new QBLinearLayout(getContext());
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(linearLayout);

        // 已添加标签栏
        QBFrameLayout addedTab = new QBFrameLayout(getContext());
        int addedTabHeight = DisplayUtils.getDimensionPixelSize(DimenRes.sectionHeaderHeight);
        LinearLayout.LayoutParams addedTabParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, addedTabHeight);
        addedTab.setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);
        linearLayout.addView(addedTab, addedTabParams);

        QBTextView addedText = new QBTextView(getContext());
        FrameLayout.LayoutParams ibParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ibParams.gravity = Gravity.LEFT;
        ibParams.leftMargin = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        ibParams.topMargin = DisplayUtils.getDimensionPixelSize(DimenRes.sectionTopMargin);
        addedText.setLayoutParams(ibParams);
        addedText.setTextColorIds(ColorRes.sectionText);
        addedText.setTextSize(DisplayUtils.getTextSize(DimenRes.sectionTextSize));
        addedText.setIncludeFontPadding(false);
        addedText.setText("已添加");

        addedTab.addView(addedText);

        editButton = new QBTextView(getContext());
        ibParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ibParams.gravity = Gravity.RIGHT;
        ibParams.rightMargin = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        ibParams.topMargin = DisplayUtils.getDimensionPixelSize(DimenRes.editButtonTopMargin);
        editButton.setLayoutParams(ibParams);
        editButton.setTextColorIds(ColorRes.editButtonText);
        editButton.setTextSize(DisplayUtils.getTextSize(DimenRes.editButtonTextSize));
        editButton.setIncludeFontPadding(false);
        editButton.setOnClickListener(this);
        editButton.setText("编辑");

        addedTab.addView(editButton);

        channelListView =  new EditableRecyclerView(getContext(),
                    4);

            // This adapter gets both lists, the listener, flag false and bizId; the sort adapter
            // below gets the same lists with flag true.
            channelAdapter = new com.tencent.mtt.external.read.ReadHistoryListAdapter(channelListView, addedChannels, unaddedChannels, this, false, bizId);
            channelListView.setGridAdapter(channelAdapter);
            channelListView.setDragEnabled(false);
            channelListView.setScrollbarEnabled(false, false);
            // With its own scrolling off, the grid must be as tall as all its rows; the height is
            // taken from getTotalHeight and has to be reset after each change, or rows would be
            // clipped.
            channelListView.setScrollEnabled(false);
            channelListView.setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);
            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, channelAdapter.getTotalHeight());
            listParams.leftMargin = DisplayUtils.getDimensionPixelSize(DimenRes.listMargin);
            listParams.rightMargin = DisplayUtils.getDimensionPixelSize(DimenRes.listMargin);
            linearLayout.addView(channelListView, listParams);

        // 未添加标签栏
        FrameLayout.LayoutParams untabParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        QBTextView untabView = new QBTextView(getContext());
        untabView.setGravity(Gravity.LEFT);
        untabView.setLayoutParams(untabParams);
        untabView.setTextColorIds(ColorRes.sectionText);
        untabView.setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);
        untabView.setTextSize(DisplayUtils.getTextSize(DimenRes.sectionTextSize));
        untabView.setIncludeFontPadding(false);
        int paddingLeft = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        int paddingTop = DisplayUtils.getDimensionPixelSize(DimenRes.iconSize);
        int paddingbBottom = DisplayUtils.getDimensionPixelSize(DimenRes.listMargin);
        // The vertical padding reuses the icon-size and list-margin dimensions as spacing above
        // and below the header text.
        untabView.setPadding(paddingLeft, paddingTop, 0, paddingbBottom);
        untabView.setText("未添加");
        linearLayout.addView(untabView);

        unaddedChannelsLayout = new QBLinearLayout(getContext());
        unaddedChannelsLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams listViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added as the last child so unadded rows follow the header; refreshUnaddedChannels fills
        // it once layout setup is done.
        linearLayout.addView(unaddedChannelsLayout, listViewParam);

        // 频道Item
        refreshUnaddedChannels();
    }

    /**
     * Builds the sort overlay but does not attach it; showSortPanel adds it as the page's top
     * child, and Done removes it again.
     */
    private void initSortPanel(int bizId) {
        sortPanel = new QBFrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        sortPanel.setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);
        sortPanel.setLayoutParams(layoutParams);
        
        // 标题栏
        QBFrameLayout titleBar = new QBFrameLayout(getContext()) {
			// 消费所有触摸事件，不传给下层页面
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// super still runs, so the Done button inside the bar keeps getting its clicks
				// even though the event is always reported as handled.
				super.dispatchTouchEvent(ev);
				return true;
			}
        };
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        if (tabType == 1) {
        	titleBar.setBackgroundIds(ResourceIds.NONE, ColorRes.titleBarBackground);
        } else {
        	titleBar.setBackgroundIds(ResourceIds.NONE, ColorRes.titleBarBackgroundAlt);
        }
        titleBar.setLayoutParams(layoutParams);
        sortPanel.addView(titleBar);
        
        // 标题
        QBTextView text = new QBTextView(getContext());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        text.setLayoutParams(layoutParams);
        text.setTextColorIds(ColorRes.titleText);
        text.setTextSize(DisplayUtils.getTextSize(DimenRes.titleTextSize));
        text.setIncludeFontPadding(false);
        text.setText("频道");
        titleBar.addView(text);

        // Done button
        doneButton = new QBTextView(getContext());
        FrameLayout.LayoutParams ibParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ibParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ibParams.rightMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.horizontalMargin);
        doneButton.setLayoutParams(ibParams);
        doneButton.setTextColorIds(ColorRes.titleText);
        doneButton.setTextSize(DisplayUtils.getTextSize(DimenRes.textSizeMedium));
        doneButton.setIncludeFontPadding(false);
        doneButton.setText("完成");
        doneButton.setOnClickListener(this);
        titleBar.addView(doneButton);
        
        // 滚动列表
        QBScrollView scrollView = new QBScrollView(getContext());
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // The scroll view fills the panel below the title bar; because the panel fills the page,
        // nothing of the main layout shows through.
        layoutParams.topMargin = titleBarHeight;
        scrollView.setScrollbarEnabled(false);
        scrollView.setOverScrollEnabled(false);
        sortPanel.addView(scrollView, layoutParams);
        
        // 线性布局
        QBLinearLayout linearLayout = new QBLinearLayout(getContext());
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(linearLayout);

        // 排序提示
        QBTextView textView = new QBTextView(getContext());
        int addedTabHeight = DisplayUtils.getDimensionPixelSize(DimenRes.sectionHeaderHeight);
        FrameLayout.LayoutParams addedTabParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, addedTabHeight);
        textView.setGravity(Gravity.LEFT);
        int leftPadding = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        int topPadding = DisplayUtils.getDimensionPixelSize(DimenRes.sectionTopMargin);
        textView.setPadding(leftPadding, topPadding, 0, 0);
        textView.setLayoutParams(addedTabParams);
        textView.setTextColorIds(ColorRes.sectionText);
        textView.setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);
        textView.setTextSize(DisplayUtils.getTextSize(DimenRes.sectionTextSize));
        textView.setIncludeFontPadding(false);
        textView.setText("拖拽可以排序");

        linearLayout.addView(textView);

        // 列表
        sortListView = new EditableRecyclerView(getContext(),
                4);

        // Uses the same two list objects as channelAdapter, so commitEdits here changes exactly
        // the lists the main grid and the save calls read.
        sortAdapter = new com.tencent.mtt.external.read.ReadHistoryListAdapter(sortListView, addedChannels, unaddedChannels, this, true, bizId);
        sortListView.setGridAdapter(sortAdapter);
        sortListView.setDragEnabled(true);
        sortListView.setScrollbarEnabled(false, false);
        sortListView.setScrollEnabled(false);
        sortListView.setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);

        // The initial height comes from channelAdapter; showSortPanel replaces it with
        // sortAdapter's total height before each display.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, channelAdapter.getTotalHeight());
        listParams.leftMargin = DisplayUtils.getDimensionPixelSize(DimenRes.sortListMargin);
        listParams.rightMargin = DisplayUtils.getDimensionPixelSize(DimenRes.sortListMargin);
        linearLayout.addView(sortListView, listParams);
    }

    /**
     * 创建添加频道View
     */
    private View createChannelView(final InfoTabBean channel) {
        // Declared final so the add-icon listener can remove this exact row from
        // unaddedChannelsLayout.
        final QBFrameLayout item = new QBFrameLayout(getContext());

        int addRowHeight = DisplayUtils.getDimensionPixelSize(DimenRes.barHeight);
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, addRowHeight);
        item.setBackgroundIds(ResourceIds.NONE, ColorRes.pageBackground);
        item.setLayoutParams(itemParams);

        // 频道名
        QBLabelView nameTextView = new QBLabelView(getContext());
        FrameLayout.LayoutParams nameTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameTextParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        nameTextParams.leftMargin = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        nameTextView.setLayoutParams(nameTextParams);
        nameTextView.setTextColorIds(ColorRes.channelNameText);
        nameTextView.setTextSize(DisplayUtils.getTextSize(DimenRes.textSizeMedium));
        nameTextView.textView.setIncludeFontPadding(false);
        nameTextView.setText(channel.title);
        int badgePadding = DisplayUtils.getDimensionPixelSize(DimenRes.badgePadding);
        nameTextView.setPadding(0, 0, badgePadding, 0);
        // The badge appears only for channels flagged new; the add handler clears the flag, so a
        // channel that is added and later returned to the unadded list is rebuilt without the
        // badge.
        if(channel.isNew) {
            nameTextView.showBadge(true, null, 0, badgePadding);
        }

        item.addView(nameTextView);

        // 添加按钮
        QBImageView addIcon = new QBImageView(getContext());
        FrameLayout.LayoutParams addIconParams = new FrameLayout.LayoutParams(DisplayUtils.getDimensionPixelOffset(DimenRes.iconSize),
                DisplayUtils.getDimensionPixelOffset(DimenRes.iconSize));
        addIconParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addIconParams.rightMargin = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        addIcon.setLayoutParams(addIconParams);
        addIcon.setImageNormalPressDisableDrawables(DisplayUtils.getDrawable(DrawableRes.addIcon), 102, -1);
        addIcon.setUseMaskForNightMode(true);
        addIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new channel goes in right after the pinned ones: with 2 pinned, sortId is 2
                // and the channel becomes the third entry. If this count is larger than
                // addedChannels' size, the add call below throws IndexOutOfBoundsException.
                int sortId = InfoManager.getInstance().countPinned(((InfoContainer) getContainer()).bizId);
                // Flags are set before either list is saved, so both saved lists hold the updated
                // visible and isNew values.
                channel.visible = true;
                channel.isNew = false;
                // The bean, the row view and the stored unadded list are all updated before the
                // insert, so the channel never appears in both lists.
                unaddedChannels.remove(channel);
                unaddedChannelsLayout.removeView(item);
                InfoManager.getInstance().saveItems(unaddedChannels);
                // The added list is changed only after the unadded list is saved, and is then
                // saved on its own.
                addedChannels.add(sortId, channel);
                ReaderStats.currentChannelId = channel.tabId;
                // After notifying the adapter, the grid's height is recomputed, because the
                // scroll-disabled grid would otherwise keep its old height and hide the new row.
                // For example, a grid that fills exactly one row grows by one row when the channel
                // is added.
                channelAdapter.notifyDataChanged();
                InfoManager.getInstance().saveItems(addedChannels);
                LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)channelListView.getLayoutParams();
                listParams.height = channelAdapter.getTotalHeight();
                ((QBLinearLayout)channelListView.getParent()).updateViewLayout(channelListView, listParams);
                // Only tabType 2 reports the first id; every other type reports the second.
                if (tabType == 2) {
                    UserActionStat.getInstance().report("BLHR004");
                } else {
                    UserActionStat.getInstance().report("BLHT006");
                }
            }
        });
        item.addView(addIcon);

        // 分割线
        QBView sepView = new QBView(getContext());
        sepView.setBackgroundIds(ResourceIds.NONE, ColorRes.divider);
        // The divider is one pixel tall, inset by the horizontal margin on both sides, and pinned
        // to the row's bottom edge.
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.leftMargin = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        dividerParams.rightMargin = DisplayUtils.getDimensionPixelSize(DimenRes.horizontalMargin);
        dividerParams.gravity = Gravity.BOTTOM;
        sepView.setLayoutParams(dividerParams);
        item.addView(sepView);

        return item;
    }

    /**
     * 刷新未添加频道列表
     */
    private void refreshUnaddedChannels() {
        // Clearing first makes this safe to call repeatedly: each call leaves exactly one row per
        // entry of unaddedChannels, and none when the list is empty.
        unaddedChannelsLayout.removeAllViews();

        // Rows follow list order, so the unadded section matches the saved list's order.
        for (int i = 0; i < unaddedChannels.size(); i++) {
            InfoTabBean channel = unaddedChannels.get(i);
            View itemView = createChannelView(channel);
            unaddedChannelsLayout.addView(itemView);
        }
    }

    @Override
    public void active() {
        // The flag is added before super.active and removed before super.deactive, so each
        // activation is balanced by one removal.
        WindowFlagManager.getInstance().addFlag(null, 32);
        super.active();
    }

    @Override
    public void deactive() {
        WindowFlagManager.getInstance().removeFlag(null, 32);
        super.deactive();
    }

    public void destroy() {
    }

    @Override
    public String getTitle() {
        return "频道";
    }

    public String getUrl() {
        return "qb://ext/read/portal?b_f=001203&bizid=1";
    }

    @Override
    public int getStatusBarColor() {
        // On phones the status bar takes the title bar's color for this tabType; pads keep the
        // base class color.
        if (!DeviceUtils.isPad()) {
            return tabType == 1 ? DisplayUtils.getColor(ColorRes.titleBarBackground) : DisplayUtils.getColor(ColorRes.titleBarBackgroundAlt);
        }
        return super.getStatusBarColor();
    }

    public String getPageName() {
        return "InfoTabEditPage";
    }

    @Override
    public void onClick(View view) {
        // Branches match by view identity; a click from any other view is ignored.
        if (view == backButton) {
            ((InfoContainer) getParent()).back(true);
            
        } else if (view == editButton) {
        	showSortPanel();
        	
        } else if (view == doneButton) {
        	// commitEdits must come before the saves, or the pending drag order would be lost and
        	// the old order written.
        	sortAdapter.commitEdits();
        	InfoManager.getInstance().saveItems(addedChannels);
        	InfoManager.getInstance().saveItems(unaddedChannels);
        	
        	// Both grids share the committed lists, so only the main grid needs a notify and the
        	// same height refresh used after an add.
        	channelAdapter.notifyDataChanged();
        	LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)channelListView.getLayoutParams();
        	listParams.height = channelAdapter.getTotalHeight();
        	((QBLinearLayout)channelListView.getParent()).updateViewLayout(channelListView, listParams);
        	
        	// Rebuilt from unaddedChannels because the committed edits may have changed which
        	// channels are unadded.
        	refreshUnaddedChannels();
        	
        	// Removing the overlay shows the refreshed main layout again; the panel object is kept
        	// for the next Edit tap.
        	removeView(sortPanel);
        }
    }

    public boolean pageUp(boolean fromToolBar) {
        // Paging is not handled on this page; both methods always return false.
        return false;
    }

    public boolean pageDown(boolean fromToolBar) {
        return false;
    }
    
    /**
     * 显示排序面板
     */
    protected void showSortPanel() {
    	// sortListView is attached to its linear layout in initSortPanel, so after construction
    	// this test passes and the panel is shown.
    	if (sortListView.getParent() != null) {
    		// Dropping any uncommitted edits from an earlier visit means the panel always opens on
    		// the currently saved order.
    		sortAdapter.resetEdits();
    		sortAdapter.notifyDataChanged();
    		LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)sortListView.getLayoutParams();
    		// The sort grid also has scrolling off, so its height is reset to sortAdapter's total
    		// every time it opens.
    		listParams.height = sortAdapter.getTotalHeight();
    		((QBLinearLayout)sortListView.getParent()).updateViewLayout(sortListView, listParams);
    		
    		// Detaching the panel from any earlier parent first prevents the IllegalStateException
    		// that addView throws for a child that still has a parent.
    		ViewParent parent = sortPanel.getParent();
    		if (parent != null) {
    			((ViewGroup)parent).removeView(sortPanel);
    		}
    		// Added last, the panel is drawn above the main layout and covers the whole page.
    		addView(sortPanel);
		}
    }
}
