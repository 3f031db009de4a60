package com.tencent.mtt.external.read;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.utils.UrlUtils;
import com.tencent.mtt.base.page.NativePage;
import com.tencent.mtt.base.nativeframe.NativePageContainer;
import com.tencent.mtt.base.stat.ActionStat;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.engine.VolumeKeyListener;
import com.tencent.mtt.browser.engine.VolumeKeyManager;
import com.tencent.mtt.browser.setting.manager.SettingManager;

import java.util.HashMap;
import java.util.Map;

public class InfoContainer extends NativePageContainer implements VolumeKeyListener {
	
	public String url;
	/**
	 * Kept at 2 or below by loadUrl: a parsed value above 2 is reset to 1, while a non-numeric
	 * bizid leaves the previous value in place.
	 */
	public int bizId = 1;
	public String channel;
	
	/**
	 * Written in active and read in deactive to work out the reported duration.
	 */
	private long activeStartTime;
	
	/**
	 * Article parameters for the mttsummaryid branch of loadUrl. They are fields because the
	 * delayed runnable reads them a second after loadUrl returns.
	 */
	String contentUrl = null;
	String attachUrl = null;
	String commentUrl = null;
	String commentNum = null;
	
	public InfoContainer(Context context, boolean fromExternal) {
		super(context, fromExternal);
		ReaderStats.pageOpenTime = System.currentTimeMillis();
		// Empties InfoManager's shared tabNames each time a container is built.
		clearTabCache();
	}
	
	private String extractParam(String cmd, String key, boolean bDecode) {
		if (TextUtils.isEmpty(cmd) || TextUtils.isEmpty(key)) return "";
		
		String result = "";
		int index = cmd.indexOf(key);
		int len = key.length();
		
		if (index != -1) {
			result = cmd.substring(index + len).trim();
			index = result.indexOf("&");
			if (index != -1) result = result.substring(0, index);
			if (bDecode) result = UrlUtils.decode(result);
		}
		
		return result;
	}
	
	private void clearTabCache() {
		InfoManager.getInstance().tabNames.clear();
	}
	
	public int getPageIndex() {
		return indexOfPage(getCurrentPage());
	}
	
	@Override
	public void active() {
		super.active();
		activeStartTime = System.currentTimeMillis();
    	// The listener is added here and removed in deactive, so volume keys reach this container
    	// only between the two calls.
    	VolumeKeyManager.getInstance().addListener(this);
	}
	
	@Override
	public void deactive() {
		super.deactive();
		// Whole seconds, truncated: 2500 ms of activity is reported as "2".
		long activeDuration = (System.currentTimeMillis() - activeStartTime) / 1000;
		Map<String, String> bahaviorDurationMap = new HashMap<String, String>();
		bahaviorDurationMap.put("channel", channel);
		bahaviorDurationMap.put("time", String.valueOf(activeDuration));
		StatManager.getInstance().reportEvent("MTT_READ_TIME", bahaviorDurationMap);
		ReaderStats.lastSourceUrl = "";
		VolumeKeyManager.getInstance().removeListener(this);
	}
	
	public void loadUrl(String url) {
		// Records the load start in ReaderStats before any page is built.
		ReaderStats.loadStartTime = System.currentTimeMillis();
		this.url = url;
		
		// 读取bizId
		String bIdStr = extractParam(url, "bizid=", false);
		if (!TextUtils.isEmpty(bIdStr)) {
			try {
				bizId = Integer.parseInt(bIdStr);
				// For example, bizid=3 becomes 1, while bizid=2 is kept.
				if (bizId > 2) bizId = 1;
			} catch (Throwable e) {
				
			}
		}
		
		// 读取渠道号
		channel = extractParam(url, "b_f=", false);
		
		// backlist=1 makes the article and list branches push a portal before the target page.
		boolean backToPortal = url.contains("backlist=1");
		
		// The two prefixes are tested before "&mttsummaryid", so a portal or channel URL that also
		// carries mttsummaryid still takes its own branch.
		if (url.startsWith("qb://ext/read/portal?")) { // 打开聚合页
			addPage(new InfoPortalPage(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), this, extractParam(url, "?cid=", false), bizId, channel));
			forward();
    	} else if (url.startsWith("qb://ext/read/channel")) { // 打开频道编辑页
    		if (InfoPortalPage.instance == null) { // the editor works on a portal's tabs: the portal first, the editor a second later
    			showPortal();
    			postDelayed(new Runnable() {
    				public void run() {
    					// Reads url when the runnable runs, so a loadUrl call made in the meantime
    					// changes which URL is retried.
    					loadUrl(InfoContainer.this.url);
    				}
    			}, 1000);
    			return;
    		}
    		InfoTabEditPage editPage = new InfoTabEditPage(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
				InfoPortalPage.instance.pageContainer, InfoPortalPage.instance.pager, InfoPortalPage.instance.tabAdapter);
    		addPage(editPage);
    		forward();
    	} else if (url.contains("&mttsummaryid")) { // 打开指定文章
    		ActionStat.getInstance().count(924);
    		ReaderStats.statEvent("INFO_OPEN_SPECIFIED_CONTENT");
    		// Values stashed in PendingInfoParams take precedence over the URL's query values and
    		// are cleared here, so they serve one load only.
    		if (PendingInfoParams.hasInstance()) {
    			PendingInfoParams params = PendingInfoParams.getInstance();
    			contentUrl = params.contentUrl;
    			attachUrl = params.attachUrl;
    			commentUrl = params.commentUrl;
    			commentNum = params.commentNum;
    			PendingInfoParams.clearInstance();
    		} else {
    			contentUrl = extractParam(this.url, "contenturl=", true);
    			attachUrl = extractParam(this.url, "attachurl=", true);
    			commentUrl = extractParam(this.url, "commenturl=", true);
    			commentNum = extractParam(this.url, "commentnum=", true);
    		}
    		
    		if (backToPortal) { // 先打开聚合页
    			addPage(new InfoPortalPage(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), this, "", bizId, channel));
				// The portal is added without a transition, and only the page added a second later
				// animates. In this path flipper mode is off, while the direct path below turns it
				// on.
				forward(false);
    			// 一秒后打开InfoContentView
    			postDelayed(new Runnable() {
					public void run() {
						InfoContentView contentPage;
		    	    	// Tests contentUrl when the runnable runs, not when it is posted.
		    	    	if (TextUtils.isEmpty(contentUrl)) {
		    	    		contentPage = new InfoContentView(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		    					InfoContainer.this, InfoContainer.this.url); 
		    	    	} else {
		    	    		contentPage = new InfoContentView(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		    					InfoContainer.this, contentUrl, attachUrl, InfoContainer.this.url);
		    	    		contentPage.updateCommentCount(commentUrl, commentNum);
		    	    	}
		        		addPage(contentPage);
		        		contentPage.setFlipperMode(false);
		        		forward(true);
					}
    			}, 1000);
    		} else {
		    	InfoContentView contentPage;
		    	if (TextUtils.isEmpty(contentUrl)) {
		    		contentPage = new InfoContentView(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		    				this, this.url); 
		    	} else {
		    		contentPage = new InfoContentView(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
		    				this, contentUrl, attachUrl, this.url);
		    		contentPage.updateCommentCount(commentUrl, commentNum);
		    	}
		    	contentPage.setFlipperMode(true);
		    	addPage(contentPage);
		    	forward(true);
    		}
    	} else {
    		// listUrl is decoded and captured once, whereas the cid and title are read from url
    		// again when the delayed runnable runs.
    		String listUrl = extractParam(this.url, "listurl=", true);
    		
    		if (backToPortal) { // 先打开聚合页
    			addPage(new InfoPortalPage(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), this, "", bizId, channel));
    			forward(false);
    			// 一秒后打开InfoListPage
    			postDelayed(new Runnable() {
    				public void run() {
    					InfoTabPage tabPage = new InfoTabPage(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), InfoContainer.this,
        						extractParam(InfoContainer.this.url, "?cid=", false),
        						extractParam(InfoContainer.this.url, "mtttitle=", true),
        						listUrl,
        						InfoContainer.this.url);
    					
    					addPage(tabPage);
    					forward(true);
    				}
    			}, 1000);
    		} else {
    			InfoTabPage tabPage = new InfoTabPage(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), this, extractParam(this.url, "?cid=", false),
    				extractParam(this.url, "mtttitle=", true),
    				listUrl,
    				this.url);
    			addPage(tabPage);
    			forward(true);
    		}
    	}
	}
	
	public InfoPortalPage getPortalPage() {
		for (int i = mPages.size() - 1; i >= 0; i--) { // the newest portal: showPortal adds one above the current page
			View view = mPages.get(i);
			if (view instanceof InfoPortalPage) {
				return (InfoPortalPage) view;
			}
		}
		// null when the stack holds no portal.
		return null;
	}
	
	public void showPortal() {
		// The empty cid is passed in place of a URL's cid, and the portal is added without a
		// transition.
		addPage(new InfoPortalPage(getContext(), new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), this, "", bizId, channel));
		forward(false);
	}
	
	public com.tencent.mtt.base.webview.QBWebView getQBWebView() {
		NativePage page = getCurrentPage();
		
		// null when no page is current.
		return page != null ? page.getWebView() : null;
	}
	
	public String getContainerSceneName() {
		return "InfoContainer";
	}
	
	public boolean isInfoContainer() {
		return true;
	}
	
    @Override
    public void back(boolean fromContainer) {
    	ReaderStats.statEvent("INFO_BACK");
    	super.back(fromContainer);
    }
	
	@Override
	public void enterNativePageScene(NativePage page, boolean pageTransition) {
		if (page instanceof InfoContentView) {
			((InfoContentView) page).showBottomBarFromMenu();
		}
		super.enterNativePageScene(page, pageTransition);
	}
	
	@Override
	public void leaveNativePageScene() {
		NativePage page = getCurrentPage();
		if (page instanceof InfoContentView) {
			((InfoContentView) page).hideBottomBarFromMenu();
		}
		super.leaveNativePageScene();
	}
	
	@Override
	public void leaveNativePageScene(NativePage page) {
		if (page instanceof InfoContentView) {
			((InfoContentView) page).hideBottomBarFromMenu();
		}
		super.leaveNativePageScene(page);
	}
	
	public boolean onVolumeUpKeyDown() {
		// Handles the key only when the page-turn setting is on and the current page is a
		// ReadPage, and then returns that page's answer. Otherwise it returns false.
		if (SettingManager.getInstance().isVolumeKeyPageTurnEnabled()) {
			NativePage page = getCurrentPage();
			if (page instanceof ReadPage) 
				return ((ReadPage) page).onVolumeUp();
		}
		return false;
	}
	
	public boolean onVolumeDownKeyDown() {
		if (SettingManager.getInstance().isVolumeKeyPageTurnEnabled()) {
			NativePage page = getCurrentPage();
			if (page instanceof ReadPage) 
				return ((ReadPage) page).onVolumeDown();
		}
		return false;
	}
	
	public void switchSkin() {
	}
	
	public void removeSelectionView() {
		//nothing to do here
	}
	
	public void stopLoading() {
		
	}
	
	public void reload() {
		if (getCurrentPage() != null) {
			getCurrentPage().reload();
		}
	}
	
	@Override
	public void forward(boolean pageTransition) {
		super.forward(pageTransition);
		// After every transition made through this override, mWebViewClient is notified with this
		// container, if one is set.
		if (mWebViewClient != null) mWebViewClient.onContainerChanged(this);
	}
	
	public void playAudio() {
	}
	
	public void pauseAudio() {
	}
}
