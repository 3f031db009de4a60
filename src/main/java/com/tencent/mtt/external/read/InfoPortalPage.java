/*
 * Builds a tabbed news portal screen from a QBTabViewPager fed by a ReaderPagerAdapter, with a
 * channel-management button and badge added to the tab bar. The constructor registers the page
 * with InfoManager and AccountManager, and destroy removes it. InfoManager status callbacks and
 * idle pager states choose the visible tab and keep currentPage and currentTabId in step with the
 * pager. Refresh requests from activation, tab selection and reload all go through the nested
 * RefreshScheduler. It posts its first request to a main-looper Handler with a 250 ms delay and
 * runs later ones directly unless that message is still pending.
 */
package com.tencent.mtt.external.read;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.resource.DisplayUtils;
import com.tencent.mtt.base.stat.ActionStatManager;
import com.tencent.mtt.base.stat.BehaviorStatManager;
import com.tencent.mtt.base.ui.dialog.ConfirmDialog;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.browser.plugin.jar.SnapshotHelper;
import com.tencent.mtt.browser.setting.manager.SkinManager;
import com.tencent.mtt.browser.setting.manager.UserSettingManager;
import com.tencent.mtt.browser.share.ShareBundle;
import com.tencent.mtt.browser.window.IWebView;
import com.tencent.mtt.external.res.ColorRes;
import com.tencent.mtt.external.res.DimenRes;
import com.tencent.mtt.external.res.DrawableRes;
import com.tencent.mtt.external.res.StringRes;
import com.tencent.mtt.external.read.MTT.NewsBarRsp;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBTabViewPager;
import com.tencent.mtt.uifw2.base.ui.viewpager.QBViewPager;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBImageView;
import com.tencent.mtt.uifw2.base.ui.widget.QBTabButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every listener callback below acts on the same pager, adapter and current-page fields, so they
 * must run on the UI thread that owns these views.
 */
public class InfoPortalPage extends ReadPage implements AccountManager.LoginListener,InfoManager.NewsBarListener,InfoManager.StatusListener,QBViewPager.OnPageChangeListener,QBTabViewPager.TabListener
{
	private Handler handler;
	/**
	 * The scheduler reads this page's handler field, so initHandler must run before the first
	 * scheduleRefresh; the constructor calls it before initViews for that reason.
	 */
	RefreshScheduler refresher;
	/**
	 * Points at the most recently constructed page; destroy clears it only when it still points at
	 * that page, so destroying an older page leaves a newer one in place.
	 */
	public static InfoPortalPage instance;
	private ArrayList<String> tabNames;
	public InfoContainer pageContainer;
	public QBTabViewPager pager;
	public ReaderPagerAdapter tabAdapter;
	/**
	 * Pixel sizes are resolved once, when the class is loaded, not per page.
	 */
	public final static int headerHeight = DisplayUtils.getDimensionPixelSize(DimenRes.info_header_height);
	public final static int tabHeight = DisplayUtils.getDimensionPixelSize(DimenRes.info_tab_height);
	public final static int itemHeight = DisplayUtils.getDimensionPixelSize(DimenRes.info_item_height);
	private QBImageView accountButton;
	private QBImageView badgeView;
	private QBFrameLayout channelManageView;
	private QBImageView searchButton;
	private QBImageView titleButton;
	private QBTabButton reloadButton;
	private ReaderPageView currentPage;
	/**
	 * Holds the tabName of currentPage as last recorded by onPageStateChanged; it is empty until
	 * the pager first settles.
	 */
	private String currentTabId;
	private String currentUrl;
	private int mode;
	/**
	 * A tab key to jump to on the first idle pager state; it is set to null once used, whether or
	 * not the key was found.
	 */
	private String specifiedTab;
	/**
	 * Set true at the end of initViews so that the first active() skips a refresh, because
	 * loadTabs has already requested the data.
	 */
	private boolean needsInit;	
	private String channelId;
	private static boolean firstLaunch = true;
	
	
	public InfoPortalPage(Context context, FrameLayout.LayoutParams params, InfoContainer container,String specifiedTab, int mode, String channelId) {
		// Passes 1 to ReadPage in landscape and 2 otherwise.
		super(context, params, container, DeviceUtils.isLandscape() ? 1 : 2);
		currentTabId = "";
		currentUrl = "";
		this.pageContainer = container;
		this.specifiedTab = specifiedTab;
		this.mode = mode;
		this.needsInit = false;
		this.channelId = channelId;
		this.refresher = new RefreshScheduler(this);
		this.tabNames = new ArrayList<String>();
		// Each registration made here is undone in destroy; until then the managers keep a
		// reference to this page.
		InfoManager.getInstance().addStatusListener(this);
		InfoManager.getInstance().addNewsBarListener(this);
		
		AccountManager.getInstance().addLoginListener(this);
		
		instance = this;
		initHandler();
		initViews();
		if(SkinManager.getInstance().isNightMode())
			setBackgroundColor(DisplayUtils.getColor(ColorRes.info_page_bg));
		else 
			setBackgroundColor(DisplayUtils.getColor(ColorRes.info_page_bg));
	}
	
	
	
	/**
	 * Shows the at-message count as a corner label on accountButton only for a logged-in user with
	 * a positive count, and returns whether the label is shown. For example, a count of 3 while
	 * logged in gives the label "3" and true, but a count of 3 while logged out hides the label
	 * and returns false. A null accountButton returns false and changes nothing.
	 */
	private boolean updateTopRightIcon(boolean needRet)
	{
		if(this.accountButton != null)
		{	
			AccountInfo info = AccountManager.getInstance().getCurrentUserInfo();
			boolean bLogin = info != null && info.isLogined();	
			
			int at = UserSettingManager.getInstance().getAtMessageCount();
			if(at > 0 && bLogin)
			{
					String tip = at + "";
					accountButton.setNeedTopRightIcon(true, tip);
					if(needRet)
						BehaviorStatManager.getInstance().reportUserAction("BLHT030");
					return true;
			}
			else
				accountButton.setNeedTopRightIcon(false);
		}
		return false;
	}
	/**
	 * Returns at once unless the settings flag asks for the dialog, then reads the city url, name
	 * and code before building it.
	 */
	private void showCitySwitchDialog(final InfoTabBean tab)
	{
		if(!InfoTabSettings.getInstance().isNeedShowSwitchCity())
			return;
		final String cityUrl = InfoTabSettings.getInstance().getReadPushCity();
		final String cityName = InfoTabSettings.getInstance().getReadPushCityName();
		final String cityCode = InfoTabSettings.getInstance().getPushDirectCity();
		final ConfirmDialog dialog = new ConfirmDialog(FunctionWindowManager.getInstance().getMainActivity(), null,
    			DisplayUtils.getString(StringRes.dialog_ok),DisplayUtils.getString(StringRes.dialog_cancel));
    	dialog.setMessage("是否切换到当前城市-"+cityName);
    	dialog.setOnButtonClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View view) 
			{
				dialog.dismiss();
				switch(view.getId())
				{
					// Only a click on the view with id 100 applies the switch; any other button
					// just dismisses the dialog.
					case 100:
						// Updates both the passed bean and the adapter entry so they agree, then
						// loads the new url in whatever page is current. It clears the
						// user-selected-city flag, whereas switchCity sets it.
						tab.title = cityName;
						tab.url = cityUrl;
						tab.listUrl = cityCode;
						tabAdapter.updateEntry(cityName,cityUrl,cityCode);
						InfoTabSettings.getInstance().setReadUserSelectCity(false);
						ReaderPageView rpv = (ReaderPageView) pager.getCurrentPage();						
						rpv.loadUrl(cityUrl);
						break;
				}
			}
    	});
		dialog.show();
		// The flag is cleared as soon as the dialog is shown, so it appears once per flag even if
		// the user cancels.
		InfoTabSettings.getInstance().setNeedShowSwitchCity(false);
	}
	/**
	 * Reports whether the portal opened on a specified tab, then lets the adapter rebuild its
	 * pages. Only when refreshPages(false) reports true does it look up the current page's tabId
	 * in InfoManager under the container's bizId and move the pager to the found item's tab. It is
	 * called from initViews, from onStatusChanged and by the scheduler for SWITCH_TAB.
	 */
	private void selectInitialTab()
	{
		if(TextUtils.isEmpty(this.specifiedTab))
		{
			ActionStatManager.getInstance().reportAction(922);
			ReaderStats.statEvent("INFO_OPEN_DEFAULT");
		}
		else
		{
			ActionStatManager.getInstance().reportAction(923);
			ReaderStats.statEvent("INFO_OPEN_SPECIFIED_TAB");			
		}
		
		int index = pager.getCurrentIndex();
		InfoTabBean page = null;
		boolean needRequest = false;
		// Without an adapter or container, page stays null and needRequest stays false, so nothing
		// moves.
		if(tabAdapter != null && pageContainer != null )
		{
			page = tabAdapter.getPageItem(index);
			needRequest = tabAdapter.refreshPages(false);
		}
		if(needRequest && page != null && pageContainer != null)
		{
			InfoTabBean cityItem = InfoManager.getInstance().findItemByCode(this.pageContainer.bizId, page.tabId);
			if(cityItem != null)
				pager.setCurrentTab(tabAdapter.indexOfKey(cityItem.tabId));
		}
	}
	/**
	 * The adapter is attached before loadTabs asks InfoManager for tabs, and selectInitialTab runs
	 * last, once the pager, adapter and tab bar exist.
	 */
	private void initViews() {
		this.pager = new QBTabViewPager(this.getContext()) {
			@Override
			public void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
			}
		};
		pager.getPager().setOnPageChangeListener(this);
		pager.getPager().setScrollEnabled(true);
		this.tabAdapter = new ReaderPagerAdapter(this.getContext(),(InfoContainer)this.getContainer());		
		pager.setAdapter(this.tabAdapter);
		this.loadTabs();		
		this.needsInit = true;
		pager.setTabHeight(tabHeight);		
		pager.setTabScrollEnabled(true);
		pager.setTabSwitchAnimationEnabled(false);
		pager.getTabHost().setFillWidth(true);		
		pager.getTabHost().setMaxWidth(DeviceUtils.getScreenWidth());
		pager.setTabIndicatorColorIds(0, ColorRes.info_tab_indicator);
		pager.setTabListener(this);		
		pager.setTabDividerEnabled(false);
		pager.setShadowEnabled(false);
		FrameLayout.LayoutParams pagerlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		pagerlp.gravity = Gravity.LEFT | Gravity.TOP;
		addView(pager,pagerlp);
		pager.getTabHost().setBackgroundColorIds(0, ColorRes.info_tab_bar_bg);
		channelManageView = new QBFrameLayout(getContext());
		int channelManageViewWidth = DisplayUtils.getDimensionPixelOffset(DimenRes.info_channel_manage_width);
		LinearLayout.LayoutParams imageButtonParam = new LinearLayout.LayoutParams(channelManageViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		channelManageView.setLayoutParams(imageButtonParam);
		channelManageView.setBackgroundColorIds(0, ColorRes.info_tab_bar_bg);        
		// Clicks reach this page's onClick, which tells the buttons apart by comparing view
		// references.
		channelManageView.setOnClickListener(this);
		
		channelManageView.setContentDescription("频道管理");
		
					QBImageView imageButtonIcon = new QBImageView(getContext());
					imageButtonIcon.setBackgroundNormalIds(DrawableRes.info_channel_manage_icon, 0);
					
					FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					fp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
					imageButtonIcon.setLayoutParams(fp);
					imageButtonIcon.setUseMaskForNightMode(true);
					channelManageView.addView(imageButtonIcon);
					
					titleButton = new QBImageView(getContext());
					titleButton.setBackgroundNormalPressIntIds(DrawableRes.info_channel_manage_title, DrawableRes.info_channel_manage_title, 0);				
		
					FrameLayout.LayoutParams titlefp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					titlefp.gravity = Gravity.CENTER;
					titlefp.leftMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.info_channel_title_margin);
					titlefp.rightMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.info_channel_title_margin);
					titleButton.setLayoutParams(titlefp);
					titleButton.setUseMaskForNightMode(true);
					channelManageView.addView(titleButton);
					
					badgeView = new QBImageView(getContext());
					badgeView.setBackgroundNormalPressIntIds(DrawableRes.info_channel_badge, DrawableRes.info_channel_badge, 0);				
					FrameLayout.LayoutParams bfp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					bfp.gravity = Gravity.RIGHT|Gravity.TOP;
					bfp.topMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.info_badge_margin);
					bfp.rightMargin = DisplayUtils.getDimensionPixelOffset(DimenRes.info_badge_margin);
					channelManageView.addView(badgeView,bfp);
					// Badge rule: mode 2 checks the Weixin tips flag, mode 1 checks the read-tab
					// flag, and the global red-dot flag counts in any mode. onPageSelected repeats
					// the same rule, so keep both in step.
					if((mode == 2 && InfoTabSettings.getInstance().isWeixinTabAddTips()) ||
					   (mode == 1 && InfoTabSettings.getInstance().isReadTabAddTips()) ||
					    InfoTabSettings.getInstance().isInfoTabAddButtonShowRedhot() )
					{
						badgeView.setVisibility(VISIBLE);
					}
					else
					{
						badgeView.setVisibility(INVISIBLE);
					}
					badgeView.setUseMaskForNightMode(true);
		
		// The channel-management view is inserted into the tab bar at child position 1.
		pager.addTabBarView(channelManageView,1);
		selectInitialTab();
	}
	
	/**
	 * Appends text to tabNames only when no equal string is already present, so containsTab sees
	 * each name at most once.
	 */
	public void addSelectedTab(String text){
		
		for ( int i = 0; i < tabNames.size();++i )
		{
			if ( tabNames.get( i ).equals( text ) )
				return;
		}
		tabNames.add( text );
	}
	
	public void initHandler()
	{
		// Messages are handled on the main looper whichever thread posts them, and every message
		// is passed to the refresher.
		this.handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message m)
			{
				refresher.onRefreshMessage( m );
			}
		};
	}
	
	@Override
	public void active() {
		// The first activation after construction skips the refresh and clears needsInit; later
		// activations ask the scheduler for one.
		if(!needsInit)
			refresher.requestRefresh();
		needsInit = false;
		// A non-empty ReaderStats.currentChannelId names a tab to show on activation; it is reset
		// to an empty string so the next activation does not jump again.
		if(!StringUtils.isEmpty(ReaderStats.currentChannelId))
		{
			this.tabAdapter.refreshPages(false); // the tab just added is in InfoManager, not yet in the pages
			int index = this.tabAdapter.indexOfKey(ReaderStats.currentChannelId);
			pager.setCurrentTab(index);
			ReaderStats.currentChannelId = "";
		}
		// The parent is activated before the current page is told it became active.
		super.active();
		if(this.currentPage != null)
		{
			this.currentPage.onActivated();
		}
	}

        
	/**
	 * Returns true for action codes 1 to 9 and 11, and false for any other code, including 0 and
	 * 10.
	 */
	public boolean can(int action) 
	{
		boolean ret = false;
		switch (action) {
			case 1:
				ret = true;
				break;
			case 2:
				ret = true;
				break;
	        case 3:
				ret = true;
	        	break;
	        case 4:
	        	ret = true;
	        	break;
			case 5:
	            //fallthrough
	        case 6:
	            ret = true;
	            break;
	        case 7:
	        case 8:
	            ret = true;
	            break;
	        case 9:
	            ret = true;
	            break;
	        case 11:
	            ret = true;
	            break;
	        default:
	            break;
		}
		return ret;
	}
	
	@Override
	public void deactive() 
	{
		if(this.currentPage != null)
		{
			this.currentPage.onDeactivated();
			
			// Logs the tab name and url when the page is left before its content finished loading.
			if(!this.currentPage.pageLoaded)
			{
				HashMap<String,String> info = new HashMap<String,String>();
				info.put("event", "INFO_SUMMARY_DEACTIVE_BEFORE_FINISH");
				info.put("tabName", this.currentPage.tabName);
				info.put("url", this.currentPage.url);						
				ReaderStats.statEventMap(info);
			}			
		}
		
		super.deactive();
		
	}
	
	/**
	 * Removes the three listeners, pauses all adapter pages and drops every pending handler
	 * message, including a delayed first refresh, so the scheduler does not call back into this
	 * page afterwards.
	 */
	@Override
	public void destroy() 
	{
		InfoManager.getInstance().removeStatusListener(this);
		InfoManager.getInstance().removeNewsBarListener(this);
		AccountManager.getInstance().removeLoginListener(this);
		if(this.tabAdapter != null)
			this.tabAdapter.pauseAll();
		if(instance == this)
			instance = null;
		this.handler.removeCallbacksAndMessages(null);
	}
	
	private String getCurrentTabName() {
		ReaderPageView v = (ReaderPageView) this.pager.getCurrentPage();
		// Returns null when the pager has no current page.
		return v != null ? v.tabTitle : null;
	}

	public String getPageName() {
		return "InfoPortalPage";
	}

	public String getRestoreUrl() {
		return pageContainer.url;
	}

	/**
	 * The title comes from the adapter title at the current index and the content from the current
	 * page's tabTitle.
	 */
	public ShareBundle getShareBundle() {
		ShareBundle bundle = new ShareBundle();
		bundle.setTitle(getTitle()).setContent(this.getCurrentTabName());
		bundle.setShareType(0);
		return bundle;
	}

	@Override
	public String getTitle() {
		return (String) this.tabAdapter.getPageTitle(this.pager.getCurrentIndex());
	}

	public String getUrl() {
		ReaderPageView v = (ReaderPageView) this.pager.getCurrentPage();
		// Falls back to the portal's base url when no page is shown.
		return v != null ? v.getUrl() : "qb://ext/read/";
	}

	@Override
	public int getThemeColor() {
		// In portrait the colour depends on mode: mode 1 gets the main theme colour and any other
		// mode the secondary one. Landscape defers to the parent.
		if(!DeviceUtils.isLandscape())
		{
			return mode == 1 ? DisplayUtils.getColor(ColorRes.info_theme_color) : DisplayUtils.getColor(ColorRes.info_theme_color_secondary);
		}
		return super.getThemeColor();
	}
	
	public void onImageLoadConfigChanged() {
		this.tabAdapter.applySettings();
	}
	
	/**
	 * Rechecks the login state instead of assuming success, picks the matching account icon, and
	 * requests the news bar. Its reply arrives in onNewsBarInfo, which refreshes the count label.
	 * Nothing happens when accountButton is null.
	 */
	public void onLoginSuccess() 
	{
		if(this.accountButton != null)
		{	
			AccountInfo info = AccountManager.getInstance().getCurrentUserInfo();
			boolean bLogin = info != null && info.isLogined();	
			if(!bLogin)
				accountButton.setImageNormalIds(DrawableRes.info_account_default);
			else
				accountButton.setImageNormalIds(DrawableRes.info_account_logged_in);
			accountButton.invalidate();
			InfoManager.getInstance().requestNewsBar(this.channelId);
		}
	
	}
	
	@Override
	public void onNewsBarInfo(NewsBarRsp rsp) {
		updateTopRightIcon(false);
	}

	// tabs loaded from the store or merged from the server: the strip follows InfoManager
	@Override
	public void onStatusChanged(int statusCode) {
		// Status code 0 reselects the initial tab; other codes are ignored.
		if (statusCode == 0)
			selectInitialTab();
	}

	public void onLoginFailed(int reasonCode, String message) 
	{
	}
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	/**
	 * Acts only when the pager settles idle. It first clears and saves the tab's new flag. Then it
	 * swaps currentPage when the pager shows a different view or tab id, deactivating the old page
	 * before activating the new one. When a specified tab is pending it jumps there instead and
	 * runs once more. Any throwable is swallowed, so a failure leaves the previous currentPage in
	 * place.
	 */
	public void onPageStateChanged(int oldState, int state) 
	{
		
		try
		{					
			if(state == QBViewPager.SCROLL_STATE_IDLE)
			{
				InfoTabBean tab = tabAdapter.getPageItem(this.pager.getCurrentIndex());
				// The inner catch lets a failure while clearing the flag, such as the child not
				// being a QBTabButton, skip the save without skipping the page switch.
				try
				{
					QBTabButton btn = (QBTabButton) this.pager.getTabContainer().getChildAt(this.pager.getCurrentIndex());
					btn.setNewFlagVisible(false);
					tab.isNew = false;					
					InfoManager.getInstance().saveItem(tab);
				}
				catch(Throwable e){}
				if (TextUtils.isEmpty(this.specifiedTab))
				{
					ReaderPageView v = (ReaderPageView) this.pager.getCurrentPage();
					// Tab ids are compared without regard to case.
					if ((v != this.currentPage) || TextUtils.isEmpty(this.currentTabId) || (!this.currentTabId.equalsIgnoreCase(v.tabName)))
					{
						if (this.currentPage != null)
							this.currentPage.onDeactivated();
						this.currentPage = ((ReaderPageView) this.pager.getCurrentPage());
						this.currentTabId = this.currentPage.tabName;
						this.currentPage.onActivated();

						// 12098 is the city tab
						if (("12098".equals(tab.tabId)) && (InfoTabSettings.getInstance().isNeedShowSwitchCity()))
							showCitySwitchDialog(tab);
					}
				}
				else
				{
					int index = this.tabAdapter.indexOfKey(this.specifiedTab);
					// Cleared before the second call so that call takes the first branch and the
					// recursion stops after one level.
					this.specifiedTab = null;
					// An unknown key leaves the pager where it is, but the key is still used up.
					if(index >= 0)
					{
						this.pager.setCurrentTab(index);
					}
					onPageStateChanged(oldState, state); // the tab shown now becomes the current page
				}
			}
		}catch(Throwable e){}
	}
	
	/**
	 * Loads the city url in the current page, updates the adapter entry, and records that the user
	 * chose the city.
	 */
	public void switchCity(String cityName, String cityUrl, String cityCode)
	{
		((ReaderPageView) this.pager.getCurrentPage()).loadUrl(cityUrl);
		this.tabAdapter.updateEntry(cityName, cityUrl, cityCode);
		InfoTabSettings.getInstance().setReadUserSelectCity(true);
	}
	
	/**
	 * The event map with title and url is sent only when the adapter has an item at position; the
	 * action counter is reported either way.
	 */
	public void reportTabSwitch(int position)
	{
		InfoTabBean tab = tabAdapter.getPageItem(position);
		
		if(tab != null )
		{
			HashMap<String,String> info = new HashMap<String,String>();
			info.put("event", "INFO_TAB_SWITCH");
			info.put("tabName", tab.title);
			info.put("url", tab.url);						
			ReaderStats.statEventMap(info);
		}
		ActionStatManager.getInstance().reportAction(933);
	}
	/**
	 * Reports a mode-specific stat, then pulls down and starts a refresh on the current page when
	 * there is one.
	 */
	public void onTabReselected(int position) 
	{
		if(mode == 2)
			BehaviorStatManager.getInstance().reportUserAction("BLHR008");
		else
			BehaviorStatManager.getInstance().reportUserAction("BLHT013");
		ReaderPageView	v = (ReaderPageView) this.pager.getCurrentPage();
		if(v != null)
		{
			v.pullRefresh();
			v.startRefresh(true);
		}
	}

	@Override
	public boolean onVolumeDown() {
		// Volume keys page through the current page; with no current page the parent handles them.
		return this.currentPage != null ? this.currentPage.pageDown() : super.onVolumeDown();
	}

	@Override
	public boolean onVolumeUp() {
		return this.currentPage != null ? this.currentPage.pageUp() : super.onVolumeUp();
	}

	
	public boolean containsTab(String tab)
	{
		boolean found = false;
		for ( int i = 0; i < tabNames.size();++i )
		{
			if ( tabNames.get( i ).equals( tab ) )
			{
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * Each selection schedules a SWITCH_TAB refresh and recomputes the badge with the same rule as
	 * initViews.
	 */
	@Override
	public void onPageSelected(int position) 
	{
		reportTabSwitch(position);
		
		refresher.tabChanged = true;
		refresher.scheduleRefresh(RefreshScheduler.SWITCH_TAB);
		if((mode == 2 && InfoTabSettings.getInstance().isWeixinTabAddTips()) ||
		    	(mode == 1 && InfoTabSettings.getInstance().isReadTabAddTips()) ||
		    	 InfoTabSettings.getInstance().isInfoTabAddButtonShowRedhot())
			this.badgeView.setVisibility(VISIBLE);
		else
			this.badgeView.setVisibility(INVISIBLE);
	}
	
	
	
	
	public void setCurrentUrl(String url)
	{	
		currentUrl = url;
	}
	
	@Override
	public boolean pageDown(boolean onlyPageTurning)
	{
		// Returns false when no page has been activated yet.
		return this.currentPage != null ? this.currentPage.pageDown() : false;
	}

	@Override
	public boolean pageUp(boolean onlyPageTurning)
	{
		return this.currentPage != null ? this.currentPage.pageUp() : false;
	}
	
	@Override
	public void onSkinChanged()
	{
		super.onSkinChanged();
		// Only the visible page is reskinned here, and all pulls in the adapter are stopped.
		Object currentView = pager.getCurrentPage();
		if(currentView != null)
			((ReaderPageView)currentView).switchSkin();
		if(tabAdapter != null)
			this.tabAdapter.stopPulls();
	}
	
	public void onWebColorChanged() {
		this.tabAdapter.refreshWebViews();
	}
	
	/**
	 * Results come back asynchronously through onStatusChanged and onNewsBarInfo.
	 */
	public void loadTabs()
	{
		InfoManager.getInstance().requestPortal(mode,channelId);
		InfoManager.getInstance().requestNewsBar(channelId);
	}
	
	@Override
	public void reload()
	{
		Object currentView = pager.getCurrentPage();
		// With no current page, reload does nothing, not even the scheduler call.
		if(currentView != null)		
		{
			refresher.scheduleRefresh(RefreshScheduler.RELOAD);
			((ReaderPageView)currentView).pullRefresh();
		}
		
	}
	
	public String getCurrentTabTitle() {
		return (String) this.tabAdapter.getPageTitle(this.pager.getCurrentIndex());
	}

	@Override
	public void onClick(View v)
	{
		// Opens the tab editor on the same container, pager and adapter, then clears this mode's
		// tips flag and the global red-dot flag and hides the badge, so onPageSelected keeps it
		// hidden afterwards.
		if(v == channelManageView)
		{
			InfoTabEditPage page = new InfoTabEditPage(getContext(),new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT),this.pageContainer,this.pager,this.tabAdapter);
			pageContainer.addPage(page);
			pageContainer.forward();
			
			//顺利点进频道管理时，消除N标记
			if(mode == 2)
			{
				InfoTabSettings.getInstance().setWeixinTabAddTips(false);
				BehaviorStatManager.getInstance().reportUserAction("BLHR002");
			}
			else
			{
				InfoTabSettings.getInstance().setReadTabAddTips(false);
				BehaviorStatManager.getInstance().reportUserAction("BLHT004");
			}
			InfoTabSettings.getInstance().setInfoTabAddButtonShowRedhot(false);
			badgeView.setVisibility(INVISIBLE);
		}
		else if(v == searchButton)
		{
			BehaviorStatManager.getInstance().reportUserAction("BLHT010");
			ActionStatManager.getInstance().reportAction(939);
			ReaderStats.statEvent("INFO_OPEN_SEARCH_PAGE");
			String url = InfoTabSettings.getInstance().getInfoSearchUrl();
			InfoSearchPage page = new InfoSearchPage(this.pageContainer.getContext(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT), this.pageContainer, url, true, "搜索",0);
			this.pageContainer.addPage(page);
			this.pageContainer.forward();
		}
		else if(v == accountButton)
		{
			// Called before the count is reset, so the stat records whether the label was showing;
			// the call also refreshes the label.
			if(!updateTopRightIcon(false))
				BehaviorStatManager.getInstance().reportUserAction("BLHT028");
			else
				BehaviorStatManager.getInstance().reportUserAction("BLHT029");
			UserSettingManager.getInstance().setAtMessageCount(0);

			String url = InfoTabSettings.getInstance().getInfoPersonCenterUrl();
			InfoSearchPage page = new InfoSearchPage(this.pageContainer.getContext(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT), this.pageContainer, url, true, "个人中心",0);
			this.pageContainer.addPage(page);
			this.pageContainer.forward();
		}
		else if(v == reloadButton)
		{
			ReaderPageView	vv = (ReaderPageView) this.pager.getCurrentPage();
			if(vv != null)
				vv.pullRefresh();
		}
			
	}
	
	@Override
	protected void onConfigurationChanged(Configuration configuration) 
	{
		super.onConfigurationChanged(configuration);
		
	}

	/**
	 * Returns null unless the current page is a ReaderPageView; otherwise its web view's page view
	 * is captured through SnapshotHelper.
	 */
	public Bitmap snapshotWholePageUsingBitmap(int width, int height, IWebView.SnapshotConfig config,int maxheight)
	{
		Object current = pager.getCurrentPage();
		if(current != null && current instanceof ReaderPageView)
			return SnapshotHelper.snapshot(((ReaderPageView)current).getWebView().getPageView(), width, height, config, maxheight);
		return null;
	}



	public String getCurrentUrl() {
		return currentUrl;
	}

	//刷新状态是否暂时延后
	static class RefreshScheduler
	{
	    /**
	     * Action codes sent as arg1 of message 10002 and decoded by handleRefresh.
	     */
	    public static final int SWITCH_TAB = 1;
	    public static final int LOAD_TAB = 2;
	    public static final int RELOAD = 3;

	    /**
	     * True until the first scheduleRefresh; only that call is delayed.
	     */
	    private boolean firstRequest;
	    /**
	     * Starts true so the first requestRefresh schedules RELOAD; once a RELOAD or LOAD_TAB is
	     * handled it stays false and later requests schedule SWITCH_TAB.
	     */
	    private boolean useFullRefresh;
	    public boolean tabChanged;
	    InfoPortalPage owner;
	    public RefreshScheduler(InfoPortalPage owner) {

	        this.firstRequest = true;
	        this.useFullRefresh = true;
	        this.tabChanged = false;
	        this.owner = owner;
	    }

	    /**
	     * Trace: RELOAD or LOAD_TAB clears useFullRefresh and calls loadTabs; SWITCH_TAB calls
	     * selectInitialTab.
	     */
	    private void handleRefresh(int action){
	        boolean reloadTab = false;
	        // RELOAD and LOAD_TAB reload the tab list, SWITCH_TAB reselects the current tab
	        if(action == RELOAD || action == LOAD_TAB)
	        {
	            this.useFullRefresh = false;
	            owner.loadTabs();
	            reloadTab = true;
	        }
	        if((!reloadTab && action == RELOAD) || action == SWITCH_TAB)
	            owner.selectInitialTab();

	    }
	    public void requestRefresh() {
	        this.scheduleRefresh(useFullRefresh ? RELOAD : SWITCH_TAB ); 
	    }

	    public void scheduleRefresh(int action) {

	        // Message 10004 is removed before anything else is scheduled.
	        owner.handler.removeMessages( 10004 );

	        // the first request is delayed, later ones run at once unless one is still pending
	        if  ( firstRequest )
	        {
	            // Example: when the first call comes from onPageSelected, message 10002 with arg1
	            // 1 is posted to run after 250 ms. A RELOAD arriving inside that window is dropped
	            // because the message is still pending, and calls made after it fires run at once.
	            Message m = owner.handler.obtainMessage( 10002 ,action , 0);
	            owner.handler.sendMessageDelayed( m, 250);
	            firstRequest = false;
	        }
	        else
	        {
	            if  ( !owner.handler.hasMessages( 10002 ) )
	                handleRefresh(action);
	        }
	    }


		/**
		 * Returns true only for message 10002, whose arg1 is the action; any other message is
		 * ignored.
		 */
		public boolean onRefreshMessage(Message m) {
			boolean ret = false;
	        switch ( m.what )
	        {
	        case 10002:
	            ret = true;
	            handleRefresh(m.arg1);
	            break;

	        default:
	            break;
	        }
			return ret;
		}
		
	}
}
