/*
 * Hosts one tab of a paged reader: a pull-to-refresh layout that wraps a web view, whose user
 * agent, script bridge and load callbacks are set up at construction. The pager adapter creates or
 * reuses these views, calls update when a reused view is given another tab, and calls onActivated,
 * onDeactivated and onPause as the user moves between tabs. show starts a refresh animation and a
 * load; a load error posts a delayed message that asks the adapter to show every page still marked
 * needsLoad. Timing and result fields are gathered per load and sent as one summary event before
 * they are reset.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.webview.QBWebChromeClient;
import com.tencent.mtt.base.webview.QBWebView;
import com.tencent.mtt.base.webview.QBWebViewClient;
import com.tencent.mtt.browser.report.ChannelReporter;
import com.tencent.mtt.browser.setting.manager.BrowserSettings;
import com.tencent.mtt.browser.setting.manager.SkinManager;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.QBRefreshHeader;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBViewPager;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBRefreshLayout;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;

import java.util.HashMap;

public class ReaderPageView extends QBFrameLayout implements QBRefreshLayout.OnRefreshListener {
  private InfoContainer config;
  private ReaderPagerAdapter owner;
  private QBViewPager viewPager;
  private PageItemView webView;
  public String tabName;
  public String tabTitle;
  public String url;
  public String refreshUrl;
  public String channelId;
  private final boolean enabled = false;
  private RefreshLayout pullRefreshView;
  /**
   * Zero means no load has been timed since the last reset; loadUrl and show send a summary only
   * when this is non-zero, so the very first load sends none.
   */
  private long loadStartTime;
  private long pageFinishTime;
  private int pageResultCode;
  private String pageResultDescription;
  public long dataFinishTime;
  public int dataResultCode;
  public String dataResultDescription;
  public boolean pageLoaded;

  /**
   * Counts user pull-refreshes for the summary; resetStats does not clear it, so it keeps growing
   * across loads.
   */
  private int refreshCount;
  /**
   * Set by the adapter's destroyItem; the adapter's lookup hands a recycled view to any tab that
   * has no view of its own.
   */
  public boolean recycled;

  public boolean usedPreloadUrl = false;
  public boolean loadFailed = false;
  /**
   * True until show runs; the adapter's activateAll calls show only on views where this is still
   * set, and update sets it again when the view is given another tab.
   */
  public boolean needsLoad = true;
  boolean pendingFlag = false;
  /**
   * Lets onActivated run its work once per visit; onDeactivated and onPause clear it so the next
   * activation runs again.
   */
  boolean entered = false;
  private Handler handler = null;
  private boolean ready = true;
  private boolean scrollPending = false;

  public ReaderPageView(Context context, String url, String refreshUrl,String channelId,
                        InfoContainer config, ReaderPagerAdapter owner,
                        String tabName, String tabTitle) {
    super(context);

    // The handler must exist before any load can fail, because onLoadError posts to it.
    createHandler();

    this.config = config;
    this.owner = owner;
    this.tabName = tabName;
    this.tabTitle = tabTitle;
    this.url = url;
    this.refreshUrl = refreshUrl;
    this.channelId = channelId;
    this.entered = false;

    pullRefreshView = new RefreshLayout(getContext());
    pullRefreshView.setRefreshEnabled(true);

    // Business id 1 gets the primary theme color for the refresh ball, any other id the secondary
    // one.
    if (config.bizId == 1) {
      pullRefreshView.setRefreshBallColor(DisplayUtils.getColor(ColorRes.info_theme_color));
    }
    else {
      pullRefreshView.setRefreshBallColor(DisplayUtils.getColor(ColorRes.info_theme_color_secondary));
    }

    pullRefreshView.setRefreshEnabled(true);
    pullRefreshView.setOnRefreshListener(this);
    addView(pullRefreshView,new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

    webView = new PageItemView(ReaderStats.getContext(), null);
    setupWebView(webView);

    if(!SkinManager.getInstance().isNightMode())
    	webView.getContentView().setBackgroundColor(DisplayUtils.getColor(2131362484));
    else
    	webView.getContentView().setBackgroundColor(DisplayUtils.getColor(2131362484));

    // viewPager is still unassigned at this point, so the web view gets null here; attachPager
    // passes the real pager later.
    webView.setViewPager(viewPager);
    webView.interceptEnabled = false;
    pullRefreshView.setContentView(webView);
  }

  private void setupWebView(QBWebView wv) {
    wv.setWebChromeClient(new QBWebChromeClient(wv));
    // The bridge is reachable from page scripts as window.reader.
    wv.addJavascriptInterface(new NewsJsBridge(this.config,this,wv,null), "reader");

    // Example: "Mozilla/5.0 QbInfoApp" becomes "Mozilla/5.0" and then "Mozilla/5.0 QbInfoApp"
    // again, so the marker appears once however often this runs.
    String ua = webView.getSettings().getUserAgent();
    String uaValue = ua.replace(" QbInfoApp",""); // remove it first so it is not appended twice
    uaValue += " QbInfoApp";

    webView.getSettings().setUserAgent(uaValue);

    // The scroll bar is set on whichever underlying view the active core uses.
    if (webView.isX5Core()) {
      webView.getX5View().setVerticalScrollBarEnabled(true);
    }
    else {
      webView.getSystemView().setVerticalScrollBarEnabled(true);
    }

    webView.setWebViewClient(new QBWebViewClient() {
      @Override
      public void onReceivedError(QBWebView view, int errorCode, String description, String failingUrl) {
        // Records the error for the summary and sets loadFailed, so the next pull-down reloads the
        // whole url instead of calling the page's refresh script.
        ReaderPageView.this.onLoadError();
        StatManager.getInstance().reportAction(927);

        pageResultCode = errorCode;
        pageResultDescription = description;

        loadFailed = true;
        showHint(null);
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public void onPageStarted(QBWebView view, String pageUrl, Bitmap favicon) {
        // Each new navigation clears the failure flag, so a later successful load restores
        // script-based refresh.
        loadFailed = false;
        super.onPageStarted(view, pageUrl, favicon);
      }

      @Override
      public void onPageFinished(QBWebView view, String pageUrl) {
        pageFinishTime = System.currentTimeMillis();
        // Once set, onActivated syncs the tab click at once instead of after its 2 second delay.
        pageLoaded = true;

        super.onPageFinished(view, pageUrl);
      }
    });

    webView.setHistoryCallback(new QBWebView.HistoryCallback() {
      @Override
      public void onHistoryItem(IX5WebHistoryItem item) {
      }
    });

    webView.applySkin();
    webView.refreshState();
  }

  /**
   * Clears only per-load timing and result fields; refreshCount, pageLoaded and loadFailed keep
   * their values.
   */
  private void resetStats() {
    this.loadStartTime = 0;
    this.pageFinishTime = 0;
    this.pageResultCode = 0;
    this.pageResultDescription = "";
    this.dataFinishTime = 0;
    this.dataResultCode = 0;
    this.dataResultDescription = "";
  }

  /**
   * Sends load_time as the raw start timestamp in milliseconds, not a duration. onPause calls this
   * without checking loadStartTime, so it can report zeros.
   */
  private void reportSummary() {
    HashMap<String,String> map = new HashMap<String,String>();

    map.put("event","QB_INFO_SUMMARY");
    map.put("title",this.tabTitle);
    map.put("url",this.url);
    map.put("load_time", String.valueOf(this.loadStartTime));
    map.put("page_finish_time",String.valueOf(this.pageFinishTime));
    map.put("page_result_code",String.valueOf(this.pageResultCode));
    map.put("page_result_description",this.pageResultDescription);
    map.put("data_finish_time",String.valueOf(this.dataFinishTime));
    map.put("data_result_code",String.valueOf(this.dataResultCode));
    map.put("data_result_description",this.dataResultDescription);
    map.put("refresh_count",String.valueOf(this.refreshCount));
    map.put("channel_id",config.channel);

    ReaderStats.statEventMap(map);
  }

  /**
   * Only acts when the container's current page is the portal page. Example: moving from tab "a"
   * to tab "b", href is "a", the page is asked to run x5TabClick('b','a'), and the portal then
   * stores "b" as its current value.
   */
  private void syncTabClick() {
    if (config.getCurrentPage() instanceof InfoPortalPage) {
      InfoPortalPage portalPage = (InfoPortalPage)config.getCurrentPage();
      String href = portalPage.getCurrentUrl();

      String javascript = "javascript:try{window.x5TabClick('" + this.tabName + "','" + href + "')}catch(e){}";
      webView.loadUrl(javascript);

      portalPage.setCurrentUrl(this.tabName);
    }
  }
  /**
   * Bound to the main looper so messages run on the UI thread whatever thread posts them;
   * onLoadError sends what 1 after 300 ms.
   */
  public void createHandler() {
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        switch(msg.what) {
          case 1: { // activate pages that still need loading
            if (owner != null) owner.activateAll();
            break;
          }
          case 2: { // show page
            ready = true;
            show();
            webView.setVisibility(VISIBLE);
            break;
          }
        }
      }
    };
  }
  /**
   * Called by the adapter's instantiateItem before the view is added to the pager.
   */
  public void attachPager(ViewGroup collection) {
    this.viewPager = (QBViewPager)collection;
    webView.setViewPager(this.viewPager);
  }

  @Override
  public void onRefresh(QBRefreshHeader.RefreshEvent event) {
    StatManager.getInstance().reportAction(931);
    ReaderStats.statEvent("INFO_SUMMARY_USER_REFRESH");
    refreshCount ++;

    if (!loadFailed) {
      webView.loadUrl("javascript:try{window.x5PullFresh('down')}catch(e){}");
    }
    else {
      webView.loadUrl(url);
    }
  }

  /**
   * An empty or unchanged url is ignored, so the same url is never reloaded here. For a new url
   * the previous load's summary is sent before the stats are reset and timing restarts.
   */
  public void loadUrl(String url) {
    if (TextUtils.isEmpty(url)) return;

    if (!url.equals(this.url)) {
      this.url = url;
      StatManager.getInstance().reportAction(925);

      if (this.loadStartTime != 0) reportSummary();
      this.resetStats();

      this.loadStartTime = System.currentTimeMillis();
      webView.loadUrl(url);
    }
  }

  /**
   * A different tab name means this reused view now serves another tab: it takes the new fields
   * and stays hidden and unloaded until show runs. The same tab name only reapplies the skin, and
   * forceRefresh (the adapter passes true for the current position) asks the adapter to show all
   * pending pages.
   */
  public void update(String url, String refreshUrl,String channelId,String tabName, String tabTitle,boolean forceRefresh) {
    if (!this.tabName.equals(tabName)) {
      this.tabName = tabName;
      this.tabTitle = tabTitle;
      this.url = url;
      this.refreshUrl = refreshUrl;
      this.channelId = channelId;

      this.pageLoaded = false;
      this.needsLoad = true;

      webView.setVisibility(INVISIBLE);
      this.ready = false;
    }
    else {
      webView.applySkin();

      if (forceRefresh && owner != null) {
        owner.activateAll();
      }
    }
  }

  public void startRefresh(boolean enabled) {
    pullRefreshView.refresh(false);
  }

  /**
   * Sends the old summary before resetting, so the previous load is reported. Example: the first
   * show of tab "x" with a refreshUrl loads refreshUrl and adds "x" to the shared tabNames set;
   * later shows of "x" load url. An empty refreshUrl always means url. webView.loadUrl is called
   * directly, so this.url and its change check are left alone.
   */
  public void show() {
    this.scrollPending = false;
    if (this.webView != null && this.webView.getVisibility() == INVISIBLE) {
      this.webView.setVisibility(VISIBLE);
    }
    ReaderStats.showTime = System.currentTimeMillis();

    this.needsLoad = false;
    StatManager.getInstance().reportAction(925);

    if (loadStartTime != 0) {
      reportSummary();
    }

    resetStats();
    loadStartTime = System.currentTimeMillis();
    startRefresh(true);

    ReaderStats.loadTime = System.currentTimeMillis();

    // the refresh url is only used the first time a tab is loaded
    if (!InfoManager.getInstance().tabNames.contains(this.tabName) && !TextUtils.isEmpty(refreshUrl)) {
      usedPreloadUrl = true;
      webView.loadUrl(refreshUrl);
      InfoManager.getInstance().tabNames.add(this.tabName);
    }
    else {
      webView.loadUrl(url);
    }
  }

  /**
   * A null or empty hint ends the refresh with no text (mode 1, last argument 0); any other text
   * uses mode 2 with the text shown and a last argument of 1200.
   */
  public void showHint(String hint) {
    if (TextUtils.isEmpty(hint)) {
      pullRefreshView.completeRefresh(1, hint, false, 0);
    }
    else {
      pullRefreshView.completeRefresh(2, hint, true, 1200);
    }
  }

  public String getChannelId() {
    return this.channelId;
  }

  public String getUrl() {
    return this.url;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  /**
   * The entered guard stops a second activation from syncing or reporting again. If the page has
   * not finished loading, the tab sync waits 2000 ms. A page still needing its first load clears
   * the adapter's reloadPending and shows itself; otherwise the adapter is asked to show any other
   * pending pages. Font and image settings are then pushed to the web view and the tab title is
   * passed to the container.
   */
  public void onActivated() {
    if (entered) return;
    entered = true;

    if (pageLoaded) {
      syncTabClick();
    }
    else {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          syncTabClick();
        }
      },2000);
    }

    ChannelReporter.getInstance().reportChannelShow(this.tabTitle,this.channelId);

    if (this.needsLoad) {
      if (owner != null) {
        owner.reloadPending = false;
      }

      startRefresh(true);
      show();
    }
    else {
      if (owner != null) owner.activateAll();
    }

    if (webView != null) {
      webView.getSettings().setFontSize(BrowserSettings.getInstance().getFontSize());
      webView.getSettings().setImageMode(BrowserSettings.getInstance().getImageMode());

      webView.updateSettings();
    }

    if(config!=null&&null != config.getCurrentPage() && tabTitle != null) {
      config.onReceivedTitle(config.getCurrentPage(), tabTitle);

    }
  }

  public void refreshSettings() {
    if (webView != null) {
      webView.getSettings().setFontSize(BrowserSettings.getInstance().getFontSize());
      webView.getSettings().setImageMode(BrowserSettings.getInstance().getImageMode());

      webView.updateSettings();
    }
  }

  /**
   * Stops any refresh scrolling and deactivates the web view, then allows the next onActivated to
   * run in full.
   */
  public void onDeactivated() {
    if (pullRefreshView != null) pullRefreshView.stopScrolling();
    if (webView != null) webView.deactivate();

    this.entered = false;
  }

  public void onIdle() {
  }

  /**
   * Waits 300 ms, then asks the adapter to show pages still waiting for their first load; any
   * exception here is swallowed.
   */
  public void onLoadError() {
    try {
      this.showHint(null);
      handler.sendEmptyMessageDelayed(1,300);
    }
    catch(Throwable t) {

    }
  }

  /**
   * Unlike refreshSettings this does not call updateSettings, so it only changes the stored
   * settings values.
   */
  public void applySettings() {
    if (webView != null) {
      webView.getSettings().setFontSize(BrowserSettings.getInstance().getFontSize());
      webView.getSettings().setImageMode(BrowserSettings.getInstance().getImageMode());
    }
  }

  public void refreshWebView() {
    if (webView != null) {
      webView.refreshState();
    }
  }

  public void scrollToTop() {
    if (webView != null) {
      webView.scrollTo(0,0);
    }
  }

  /**
   * Always calls the page's refresh script, even after a failed load, unlike onRefresh.
   */
  public void pullRefresh() {
    pullRefreshView.refresh(false);

    webView.loadUrl("javascript:try{window.x5PullFresh('down')}catch(e){}");
  }

  @Override
  public void switchSkin() {
    if(webView != null) {
      webView.applySkin();
    }

    super.switchSkin();
  }

  public PageItemView getWebView() {
    return this.webView;
  }

  public void stopPull() {
    if (pullRefreshView != null) pullRefreshView.stopAndScrollTo(0);
  }

  /**
   * Reports the summary without a loadStartTime check and clears entered, so returning to the tab
   * runs onActivated again.
   */
  public void onPause() {
    if (pullRefreshView != null) pullRefreshView.releaseContent();
    this.entered = false;
    reportSummary();
  }

  /**
   * Scrolls by this view's height; both paging methods always return true.
   */
  public boolean pageDown() {
    webView.pageDown(false, this.getHeight());

    return true;
  }

  public boolean pageUp() {
    webView.pageUp(false, this.getHeight());

    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean handled = false;

    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      webView.pageDown(false, this.getHeight());
      handled = true;
    }
    else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      webView.pageUp(false, this.getHeight());
      handled = true;
    }
    else {
      return super.onKeyUp(keyCode, event);
    }

    return handled;
  }
}
