/*
 * Supplies ReaderPageView pages and tab title views to a pager from the tab list InfoManager
 * returns for the container's business id. refreshPages reloads that list and keeps the old one in
 * previousPages, so getItemPosition can tell the pager which pages kept their index. destroyItem
 * only marks a view recycled; instantiateItem reuses the same tab's view, or else any recycled
 * view updated for the new tab, and creates a view only when neither exists. Page views call back
 * into activateAll to show every page still waiting for its first load.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBPagerAdapter;
import com.tencent.mtt.uifw2.base.ui.widget.QBTabTextView;

import java.util.ArrayList;

public class ReaderPagerAdapter extends QBPagerAdapter {
  private InfoPortalPage portalPage;
  /**
   * Tab spacing in pixels, split evenly as left and right padding on each title view.
   */
  private final int pageGap;
  private Context context;
  /**
   * Every page view ever created; views are only added, so the loops below also reach recycled
   * views.
   */
  private ArrayList<ReaderPageView> pageViews;
  private InfoContainer pageConfig;
  private ArrayList<InfoTabBean> pages;
  /**
   * Snapshot of the tab list taken before the last refreshPages, used only by getItemPosition.
   */
  private ArrayList<InfoTabBean> previousPages;
  public int currentIndex;
  /**
   * Set by activateAll and cleared when a page that still needs loading is activated.
   */
  public boolean reloadPending;

  public ReaderPagerAdapter(Context context, InfoContainer config) {
    this.pageGap = DisplayUtils.getDimensionPixelSize(DimenRes.tabPadding);

    this.context = context;
    this.pageConfig = config;
    this.previousPages = new ArrayList<InfoTabBean>();
    this.pages = new ArrayList<InfoTabBean>();
    this.pageViews = new ArrayList<ReaderPageView>();
  }

  /**
   * Entries with an empty tabId never match; returns -1 when no tab has the key.
   */
  private int indexOfItemKey(ArrayList<InfoTabBean> pages, String key) {
    for(int i = 0; i < pages.size(); i ++) {
      if (!TextUtils.isEmpty(pages.get(i).tabId) && pages.get(i).tabId.equals(key)) return i;
    }
    return -1;
  }

  /**
   * Prefers the view already bound to this tab name and falls back to the first recycled view;
   * null means the caller must create one.
   */
  private ReaderPageView findViewByKey(String key) {
    for(int i = 0; i < pageViews.size(); i ++) {
      if (pageViews.get(i).tabName.equals(key)) return pageViews.get(i);
    }

    for(int i = 0; i < pageViews.size(); i ++) {
      if (pageViews.get(i).recycled) return pageViews.get(i);
    }

    return null;
  }

  private void detachView(View view) {
    if (view.getParent() != null) {
      ((ViewGroup)view.getParent()).removeView(view);
    }
  }

  @Override
  public int getCount() {
    return pages != null ? pages.size() : 0;
  }

  @Override
  public int getItemPosition(Object object) {
    // Example: a tab that moved from index 0 to 2 gives NONE, so the pager destroys and
    // re-instantiates it. A tab absent from both lists gives -1 on each side and counts as
    // unchanged.
    ReaderPageView pageView = (ReaderPageView)object;

    return indexOfItemKey(this.pages, pageView.tabName) == indexOfItemKey(this.previousPages,pageView.tabName) ? POSITION_UNCHANGED : POSITION_NONE;
  }

  public int indexOfKey(String tabName) {
    for(int i = 0; i < pages.size(); i ++) {
      if (pages.get(i).tabId.equals(tabName)) return i;
    }
    return -1;
  }

  @Override
  public View makeTitleView(int position) {
    if (position < 0 || position >= pages.size()) return null;

    InfoTabBean pageItem = pages.get(position);

    QBTabTextView titleView = new QBTabTextView(context);
    titleView.setGravity(Gravity.CENTER);
    titleView.setTextSize(DisplayUtils.getDimension(DimenRes.tabTextSize));
    if (pageConfig.bizId == 1) {
      titleView.setTextColorIds(ColorRes.tabText, ColorRes.tabTextSelected);
    }
    else {
      titleView.setTextColorIds(ColorRes.tabText, 2131362499);
    }
    titleView.setText(pageItem.title);
    titleView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.MATCH_PARENT));
    titleView.setPadding(pageGap / 2, 0, pageGap / 2, 0);
    titleView.setId(position);
    if (pageItem.isNew) {
      int size = DisplayUtils.getDimensionPixelSize(DimenRes.tabBadgeSize);
      titleView.showBadge(true,"",size,size);
    }

    return titleView;
  }

  @Override
  public Object instantiateItem(ViewGroup collection, int position) {
    // Positions outside the current list yield null.
    if (position < 0 || position >= pages.size()) return null;

    InfoTabBean pageItem = pages.get(position);

    ReaderPageView pageView = findViewByKey(pageItem.tabId);
    if (pageView == null) {
      // new added item
      pageView = new ReaderPageView(context,pageItem.url, pageItem.listUrl, pageItem.code,pageConfig,this,pageItem.tabId, pageItem.title);
      pageViews.add(pageView);
    }
    else {
      // A reused view is refreshed for this position's tab, forced when it is the current page,
      // and detached from any old parent before being added again.
      pageView.recycled = false;
      pageView.update(pageItem.url, pageItem.listUrl, pageItem.code, pageItem.tabId, pageItem.title, this.currentIndex == position);
      detachView(pageView);
    }

    pageView.attachPager(collection);
    collection.addView(pageView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

    // The portal page is looked up once and cached for later calls.
    if (this.portalPage == null){
      this.portalPage = pageConfig.getPortalPage();
    }
    if (this.portalPage != null) {
      this.portalPage.setBackgroundColor(Color.TRANSPARENT);
    }

    return pageView;
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof ReaderPageView) {
      ReaderPageView pageView = (ReaderPageView)object;
      container.removeView(pageView);
      pageView.recycled = true;
    }
  }
  /**
   * Every tab with this id gets the new title and urls; the whole list is saved and a forced
   * refresh makes the pager rebuild its tabs.
   */
  public void updateEntry(String title,String url,String refreshUrl) {
    for(int i = 0; i < pages.size(); i ++) {
      InfoTabBean pageItem = pages.get(i);

      if (pageItem.tabId.equals("12098")) {
        pageItem.title = title;
        pageItem.url = url;
        pageItem.listUrl = refreshUrl;

        InfoManager.getInstance().saveItems(pages);
        refreshPages(true); // force tabs
      }
    }
  }
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * Compares tab ids position by position. Example: old [a, b] and new [a, c] differ, so the pager
   * is notified and true is returned; an identical list notifies only when forceTabRefresh is set.
   * An empty new list still notifies but returns false.
   */
  public boolean refreshPages(boolean forceTabRefresh) {
    boolean changed = false;

    ArrayList<InfoTabBean> oldItems = new ArrayList<InfoTabBean>();
    oldItems.addAll(this.pages);

    this.previousPages.clear();
    this.previousPages.addAll(this.pages);
    this.pages.clear();

    this.pages.addAll(InfoManager.getInstance().getItems(pageConfig.bizId));

    if (this.pages != null && this.pages.size() > 0) {
      boolean refreshItems = false;

      if (oldItems.size() == this.pages.size()) {
        int i = 0;
        for(InfoTabBean item : oldItems) {
          if (i < this.pages.size()) {
            if (!TextUtils.equals(item.tabId, this.pages.get(i).tabId)) {
              refreshItems = true;
            }
          }
          else {
            refreshItems = true;
          }

          i ++;
        }
      }
      else {
        refreshItems = true;
      }

      if (refreshItems || forceTabRefresh) {
        notifyDataSetChanged();
        changed = true;
      }
    }
    else {
      notifyDataSetChanged();
    }

    return changed;
  }

  public InfoTabBean getPageItem(int pos) {
    if (pos >= 0 && pos < pages.size()) return pages.get(pos);
    return null;
  }

  public void pauseAll() {
    if (pageViews != null) {
      for(ReaderPageView page : pageViews) {
        page.onPause();
      }
    }
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position) {
    // Records the shown position; instantiateItem uses it to force a refresh of the current page.
    this.currentIndex = position;
    super.setPrimaryItem(container, position);
  }

  public void applySettings() {
    if (pageViews != null) {
      for(ReaderPageView page : pageViews) {
        page.applySettings();
      }
    }
  }

  @Override
  public CharSequence getPageTitle(int position) {
    if (position < 0 || position >= pages.size()) return "";

    return  pages.get(position).title;
  }

  public void refreshWebViews() {
    if (pageViews != null) {
      for(ReaderPageView page : pageViews) {
        page.refreshWebView();
      }
    }
  }

  public void stopPulls() {
    if (pageViews != null) {
      for(ReaderPageView page : pageViews) {
        page.stopPull();
      }
    }
  }

  /**
   * Shows every view, recycled ones included, whose needsLoad flag is still set.
   */
  public void activateAll() {
    reloadPending = true;

    if (pageViews != null) {
      for(ReaderPageView page : pageViews) {
        if (page.needsLoad) page.show();
      }
    }
  }
}
