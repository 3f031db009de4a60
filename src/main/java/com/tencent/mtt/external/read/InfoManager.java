/*
 * Loads, caches and edits lists of reading tabs, and runs several network calls for them: the
 * public request methods post numbered messages (1 to 5) to a background handler thread, which
 * builds a request object and sends it through WUPSender with the same number as its type byte.
 * The success and failure callbacks read that type back, update settings or the shared session,
 * and pass results to a main-thread handler (codes 100 to 103) or straight to the listener lists.
 * Tab data lives in an InfoTabManager, whose load completion also posts to the main thread.
 * Register a listener before calling the matching request method, since results go only to
 * listeners present at dispatch time.
 */
package com.tencent.mtt.external.read;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.http.Apn;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.account.AccountManager;
import com.tencent.mtt.base.device.DeviceInfo;
import com.tencent.mtt.base.utils.ClientInfoUtils;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPSender;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.browser.setting.core.UserSettings;
import com.tencent.mtt.external.read.MTT.HttpUrlRsp;
import com.tencent.mtt.external.read.MTT.NewsBarReq;
import com.tencent.mtt.external.read.MTT.NewsBarRsp;
import com.tencent.mtt.external.read.MTT.PortalReq;
import com.tencent.mtt.external.read.MTT.PortalRsp;
import com.tencent.mtt.external.read.MTT.QbUrlReq;
import com.tencent.mtt.external.read.MTT.TabDesc;
import com.tencent.mtt.external.read.circle.LoginReq;
import com.tencent.mtt.external.read.circle.LoginRsp;
import com.tencent.mtt.external.read.circle.PostFieldDetail;
import com.tencent.mtt.external.read.circle.UserSession;
import com.tencent.mtt.external.read.circle.WriteCommentReq;
import com.tencent.mtt.external.read.circle.WriteCommentRsp;

import java.util.ArrayList;

/**
 * One shared instance serves as the callback of every request it sends, so all responses come back
 * to onWUPTaskSuccess or onWUPTaskFail. It is also the store's load listener.
 */
public class InfoManager implements IWUPRequestCallBack, InfoTabManager.LoadListener
{
	private String tag = "InfoManager";
	
	/**
	 * Created eagerly when the class loads, so the background thread starts then, not at the first
	 * getInstance call.
	 */
	private static final InfoManager sInstance = new InfoManager();

	/**
	 * Cached list returned by getItems; initDefaultTabs appends to whatever list this holds at the
	 * time.
	 */
	ArrayList<InfoTabBean> items = new ArrayList<InfoTabBean>();
	
	/**
	 * Tab type the cached items were built for; getItems rebuilds the cache when asked for a
	 * different type.
	 */
	int currentTabType = 0;
	
	
	/**
	 * Both flags are read once from InfoTabSettings in the constructor and are not refreshed by
	 * this class afterwards.
	 */
	public boolean newsBarOn = false;
	public boolean tabsOn = false;

	public ArrayList<String> tabNames = new ArrayList<String>();
	
	/**
	 * Set only by a login response that carries a session; every write comment request sends its
	 * current value, which is null until a login succeeds.
	 */
	private UserSession session;
	/**
	 * Account a login was last sent for; updateAccount assigns it when posting the request, before
	 * any reply arrives.
	 */
	private AccountInfo account;
	
    public static InfoManager getInstance() {
        return sInstance;
    }
    
    /**
     * Field initializers, including the store, run before this body, so the store already exists
     * when the handlers and flags are set up.
     */
    private InfoManager() {
        initHandlers();
        newsBarOn = InfoTabSettings.getInstance().isInfoTabHasData();
        tabsOn = InfoTabSettings.getInstance().isWxInfoTabHasData();
    }
        
    /**
     * Set by a successful portal reply or a finished local load and never cleared; once true,
     * getItems rebuilds its cache on every call.
     */
    private boolean loaded = false;
    private Handler uiHandler = null;
    private Handler netHandler = null;

    /**
     * The store receives this instance as its load listener while this object is still being
     * constructed.
     */
    private InfoTabManager store = new InfoTabManager(this);
    
    public void initHandlers() {   
        // Bound to the main looper, so tab syncing, the loaded flag and all listener calls for
        // codes 100 to 103 run on the main thread.
        uiHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {            	
            	switch(msg.what) {
            	case 100: // portal response
            	{
            		// arg1 is 0 from a successful reply and -1 from onWUPTaskFail.
            		int errCode = msg.arg1;
            		
            		// A failure message has no obj and arg1 -1, so the stored tabs stay as they
            		// are, loaded stays unchanged, and status listeners receive -1.
            		if ( msg.obj != null && errCode == 0 ) {
            			ArrayList<TabDesc> tabs = (ArrayList<TabDesc>) msg.obj;
            			// arg2 is the tab type copied from the original PortalReq, or 0 when that
            			// request could not be read.
            			int tabType = msg.arg2;
            			
            			store.syncTabs(tabs, tabType);
            		}
            		
            		if ( errCode == 0)
            			loaded = true;

            		// Status is sent for both outcomes, so listeners learn about failures too.
            		dispatchStatus(errCode);
            							
            	} break;
            	
            	// Posted by onLoadFinished, which always sets arg1 to 0.
            	case 102: // local tabs loaded
            	{
            		int errCode = msg.arg1;
            		if ( errCode == 0)
            			loaded = true;
            		
            		dispatchStatus(errCode);
            	} break;
            	
            	case 101: // url conversion response
            	{
            		// The instanceof check also rejects a null obj.
            		if ( msg.obj instanceof HttpUrlRsp ) {
            			HttpUrlRsp rsp = (HttpUrlRsp) msg.obj;
            			dispatchUrl(rsp);
            		}
            	}
            	
            	case 103: // news bar response
            	{
            		if ( msg.obj instanceof NewsBarRsp) {
            			NewsBarRsp rsp = (NewsBarRsp) msg.obj;
            			dispatchNewsBar(rsp);
            		}
            	}
            	break;
            	
            	default:
            		break;
            	}            	
            }
        };

        // One dedicated thread builds and sends every request in the order the messages were
        // posted; nothing here quits it.
        HandlerThread ht = new HandlerThread("InfoNetThread");
        ht.start();
        netHandler = new Handler(ht.getLooper()) {
            public void handleMessage(android.os.Message msg) {
                switch ( msg.what) {
                case 1: // portal request
                {                	
                	PortalReq req = new PortalReq();                	
                	req.clientInfo = ClientInfoUtils.getClientInfo(3);
                	req.tabType = msg.arg1;
                	
            		// The guid travels in obj from requestPortal.
            		req.guid = (String) msg.obj;
                	req.deviceInfo = DeviceInfo.getInstance().collect(true, true);
                	// Wifi details are attached only in wifi mode; otherwise wifiInfo is left at
                	// its default.
                	if ( Apn.isWifiMode() ) {
                		req.wifiInfo = DeviceInfo.getInstance().getWifiInfo();
                	}
                	
            		// The type byte set below is what onWUPTaskSuccess checks to parse the reply
            		// as a PortalRsp and to read this request back.
            		WUPRequest wup = new WUPRequest("coolRead", "getPortal", InfoManager.this);
            		wup.putRequestParam("req", req);
            		wup.setType((byte) 1);
            		wup.setClassLoader(InfoManager.class.getClassLoader());
            		WUPSender.send(wup);
         
                } break;
                
                case 2: // news bar request
                {                	
                	NewsBarReq req = new NewsBarReq();
                	req.clientInfo = ClientInfoUtils.getClientInfo(3);
                	req.guid = (String) msg.obj;
                	
                	// The account is read from AccountManager at send time, not from the account
                	// field that updateAccount keeps.
                	AccountInfo ai = AccountManager.getInstance().getCurrentAccount();                	
                	req.accountType = ai.mType;
                	// Account type 1 sends the qq field as its id; every other type sends unionid.
                	if ( req.accountType == 1 ) {
                		req.accountId = ai.qq;
                	} else {
                		req.accountId = ai.unionid;
                	}
                	
            		WUPRequest wup = new WUPRequest("coolRead", "getNewsBarInfo", InfoManager.this);
            		wup.putRequestParam("req", req);
            		wup.setType((byte) 2);
            		wup.setClassLoader(InfoManager.class.getClassLoader());
            		WUPSender.send(wup);     
                } break;
                case 3: // url conversion request
                {                	
                	QbUrlReq req = new QbUrlReq();
                	req.clientInfo = ClientInfoUtils.getClientInfo(3);
                	req.url = (String)msg.obj;
                	// Screen size goes in density-independent units: for example, 1080 px at
                	// density 3.0 becomes 360.
                	req.screenWidth =(long) ( DeviceUtils.getScreenWidth() / DeviceUtils.getDensity() ) ;
                	req.screenHeight =(long) (DeviceUtils.getScreenHeight() / DeviceUtils.getDensity() ) ;
                	// 2G is checked first, then 3G, then wifi, giving 2, 3 or 1; when none match,
                	// 0 stays.
                	req.netType = 0;
                	if ( Apn.is2GMode() ) {
                		req.netType = 2;
                	} else if ( Apn.is3GMode() ) {
                		req.netType = 3;
                	} else if ( Apn.isWifiMode() ) {
                		req.netType = 1;
                	}
                	                	
            		WUPRequest wup = new WUPRequest("coolRead", "convertQB2Http", InfoManager.this);
            		wup.putRequestParam("req", req);
            		wup.setType((byte) 3);
            		wup.setClassLoader(InfoManager.class.getClassLoader());
            		WUPSender.send(wup);  
                } break;
           
                case 4: // login request
                {
                	// The account object posted by updateAccount.
                	AccountInfo acc = (AccountInfo) msg.obj;	
                	LoginReq req = new LoginReq();
                	req.accountType = acc.mType;
                	// Type 1 sends the qq id with A2 as the token; other types send unionid,
                	// openid and access_token.
                	if ( req.accountType == 1 ) {
                		req.accountId = acc.qq;
                		req.token = acc.A2;
                	} else {
                		req.accountId = acc.unionid;
                		req.openId = acc.openid;
                		req.token = acc.access_token;
                	}
                	
                	req.nickName = acc.nickName;
                	req.iconUrl = acc.iconUrl;
                	req.flag = 1;

            		WUPRequest wup = new WUPRequest("circle", "login", InfoManager.this);
            		// Login and comment requests put their parameter under "stReq" with put, and
            		// their replies are read from "stRsp", unlike the other requests, which use
            		// putRequestParam and "rsp".
            		wup.put("stReq", req);
            		wup.setType((byte) 4);
            		// Of the requests built here, only the login, which carries the token, is
            		// marked for encryption.
            		wup.setNeedEncrypt(true);
            		wup.setClassLoader(InfoManager.class.getClassLoader());
            		WUPSender.send(wup);                	
                    
                } break;
                
                case 5: // write comment request
                {
                	// Bundle built by writeComment with the keys cid, pid, rid and comment.
                	Bundle args = (Bundle) msg.obj;
                	WriteCommentReq req = new WriteCommentReq();
                	
                	PostFieldDetail detail = new PostFieldDetail();
                	detail.content = args.getString("comment");
                	// Uses whatever session the last login reply set; null before any login reply
                	// with a session.
                	req.session = session;
                	
                	req.cid = args.getString("cid");
                	req.pid = args.getString("pid");
                	req.rid = args.getString("rid");
                	req.detail = detail;

            		WUPRequest wup = new WUPRequest("circle", "writeComment", InfoManager.this);
            		wup.put("stReq", req);
            		wup.setType((byte) 5);
            		wup.setClassLoader(InfoManager.class.getClassLoader());
            		WUPSender.send(wup);                	
                } break;
                
            	default: 
            		break;
                }
            }
        };
    }


	@Override
	public void onLoadFinished() {	
		Message msg = new Message();
		msg.what = 102;
		msg.arg1 = 0;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * tabId becomes PortalReq.tabType, which the reply handler copies back as arg2 so the tabs are
	 * synced under that type.
	 */
	public void requestPortal(int tabId, String guid) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = tabId;
		msg.obj = guid;
		netHandler.sendMessage(msg);		
	}	
	
	public void requestNewsBar(String guid) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = guid;		
		netHandler.sendMessage(msg);
	}
	
	public void convertToHttp(String url) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = url;		
		netHandler.sendMessage(msg);
		
	}

	public void updateAccount(AccountInfo acc) {
		// A login is sent only when no session exists, no account was recorded, or the new id
		// differs. For example, the same id with a session already held sends nothing. If a login
		// fails, session stays null, so the next call sends the login again.
		if ( session == null || account == null || !acc.getQQorWxId().equals(account.getQQorWxId())) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = acc;
			netHandler.sendMessage(msg);
			
			account = acc;
		}
	}
	
	/**
	 * The result reaches comment listeners, either the server message or a fixed failure text.
	 */
	public void writeComment(String cid, String pid, String rid, String comment) {
		Message msg = new Message();
		msg.what = 5;		
		Bundle args = new Bundle();
		args.putString("cid", cid);
		args.putString("pid", pid);
		args.putString("rid", rid);
		args.putString("comment", comment);
		msg.obj = args;
		netHandler.sendMessage(msg);
	}

	/**
	 * All four lists are read and changed only inside methods synchronized on this instance.
	 */
	private ArrayList<CommentListener> commentListeners = new ArrayList<CommentListener>();
    private ArrayList<StatusListener> progressListeners = new ArrayList<StatusListener>();
    private ArrayList<UrlListener> urlListeners = new ArrayList<UrlListener>();    
	private ArrayList<NewsBarListener> newsBarListeners  = new ArrayList<NewsBarListener>();

    /**
     * Runs on the calling thread, which for comments is the thread that delivers the WUP callback,
     * not the main handler.
     */
    private synchronized void dispatchComment(String comment) {
    	if ( commentListeners != null && commentListeners.size() > 0 ) {
            for ( CommentListener l : commentListeners) {
            	if ( l != null)
            		l.onComment(comment);
            }
    	}	    	
    }
    
    /**
     * Called only from uiHandler, so status listeners run on the main thread.
     */
    private synchronized void dispatchStatus(int status) {
    	if ( progressListeners != null && progressListeners.size() > 0 ) {
            for ( StatusListener l : progressListeners) {
            	if ( l != null)
            		l.onStatusChanged(status);
            }
    	}	    	
    }
    
    /**
     * A successful conversion is dispatched from uiHandler; a failed one is dispatched directly
     * from onWUPTaskFail on its calling thread.
     */
    private synchronized void dispatchUrl(HttpUrlRsp rsp) {
    	if ( urlListeners != null && urlListeners.size() > 0 ) {
            for ( UrlListener l : urlListeners) {
            	if ( l != null)
            		l.onUrlConverted(rsp);
            }
    	}	    	    	
    }

    private synchronized void dispatchNewsBar(NewsBarRsp rsp) {
    	if ( newsBarListeners != null && newsBarListeners.size() > 0 ) {
            for ( NewsBarListener l : newsBarListeners) {
            	if ( l != null)
            		l.onNewsBarInfo(rsp);
            }
    	}	    	    	    	
    }
    
    public interface CommentListener {    	
        public void onComment(String result);
    }

    public interface StatusListener {    	
        public void onStatusChanged(int statusCode);
    }    

    public interface UrlListener {    	
        public void onUrlConverted(HttpUrlRsp urlRsp);
    }
    
    public interface NewsBarListener {
    	public void onNewsBarInfo(NewsBarRsp barRsp);
    }
    /**
     * Null and duplicate listeners are ignored, so each listener is called at most once per
     * dispatch.
     */
    public synchronized void addCommentListener(CommentListener lst) {
    	if ( lst!= null && !commentListeners.contains(lst))
    		commentListeners.add(lst);
    }
    
    public synchronized void addStatusListener(StatusListener lst) {
    	if ( lst!= null && !progressListeners.contains(lst) )
    		progressListeners.add(lst);
    }
    
    public synchronized void addUrlListener(UrlListener lst) {
    	if ( lst != null && !urlListeners.contains(lst) )
    		urlListeners.add(lst);
    }
    
    /**
     * Removing null or an unregistered listener does nothing.
     */
    public synchronized void removeCommentListener(CommentListener lst) {
    	if ( lst != null && commentListeners.contains(lst) ) {
    		commentListeners.remove(lst);    		
    	}
    }
    
    public synchronized void removeStatusListener(StatusListener lst) {
    	if ( lst != null && progressListeners.contains(lst) ) {
    		progressListeners.remove(lst);
    	}
    }
    public synchronized void removeUrlListener(UrlListener lst) {
    	if ( lst != null && urlListeners.contains(lst) ) {
    		urlListeners.remove(lst);
    	}    
    }

	public synchronized void addNewsBarListener(NewsBarListener lst) {
    	if ( lst != null && !newsBarListeners.contains(lst))
    		newsBarListeners.add(lst);		
	}
	public synchronized void removeNewsBarListener(NewsBarListener lst) {
		if ( lst != null && newsBarListeners.contains(lst) ) {
			newsBarListeners.remove(lst);
		}
	}
	
	/**
	 * Reads the store directly rather than the cached items. A position past the end returns null;
	 * a negative position is not checked and reaches get.
	 */
	public InfoTabBean getItem(int tabType, int position) {
		ArrayList<InfoTabBean> tabs = store.getTabsOfType(tabType);
		if (position < tabs.size() ) {
			return tabs.get(position);
		} 
		return null;
	}
	
	public ArrayList<InfoTabBean> getItems(int tabType) {	
		// The cache is reused only when loaded is false, the cache is non-empty and the type
		// matches. For example, a call for type 1 after type 2 always rebuilds the cache, and once
		// loaded is true every call rebuilds it.
		if ( ( loaded || items == null || items.size() <= 0 ) || tabType != currentTabType ) {
			items = store.getVisibleTabs(tabType, true);
			currentTabType = tabType;
			
			// Defaults are added only after the store has finished loading and found no visible
			// tabs; they go into the cached list, not into the store.
			if ( items.size() <= 0 && isReady() ) {
		      	initDefaultTabs(tabType);
			}
		}
	
		return items;		
	}

	public ArrayList<InfoTabBean> loadItems(int tabType) {
		// Same store query as getItems but with the second argument false; the result is not
		// cached and gets no defaults when empty.
		ArrayList<InfoTabBean> recTabs = store.getVisibleTabs(tabType, false);
		return recTabs;
	}
	
	/**
	 * Returns the first tab whose code matches, or null. TextUtils.equals treats two nulls as
	 * equal, so a null code can match a tab that has no code.
	 */
	public InfoTabBean findItemByCode(int type, String code)  {		
		InfoTabBean old = null;
		ArrayList<InfoTabBean> tabs = store.getTabsOfType(type);
		
		for ( int i = 0; i < tabs.size(); i ++) {
			if ( TextUtils.equals(tabs.get(i).code, code) ) { // a stored tag may have no code
				old = tabs.get(i);
				break;
			}
		}
		return old;
	}
	
	public void updateItem(InfoTabBean tab) {
		store.addTab(tab);
	}

	public void deleteItem(InfoTabBean tab) {
		store.removeTab(tab);
	}
	
	/**
	 * Counts only the leading run of fixed tabs. For fixed, fixed, unfixed, fixed the result is 2.
	 * Calling getItems here may rebuild the cache.
	 */
	public int countPinned(int tabType) {
		int count = 0;
		ArrayList<InfoTabBean> tabs = getItems(tabType);
		for ( int i = 0; i < tabs.size(); i ++ ) {
			if ( tabs.get(i).fixed  )
				count ++;
			else
				break;
		}		
		
		return count;
	}

	@Override
	public IBinder asBinder() {
		// Returns no binder; the callbacks are invoked on this object directly.
		return null;
	}

	@Override
	public void onWUPTaskSuccess(WUPRequestBase req, WUPResponseBase rsp)
			throws RemoteException {
		// Any throwable, such as a ClassCastException from an unexpected reply type, is caught, so
		// no message or dispatch happens for that reply.
		try {
	    	if ( req.getType()== 1) {
	    		PortalRsp portalrsp = (PortalRsp) rsp.get("rsp");
	    		
	    		// The first request parameter is the PortalReq added by the network handler's case
	    		// 1.
	    		PortalReq pReq = (PortalReq) req.getRequestParams().get(0);
	    		Message msg = new Message();
	    		msg.what = 100;
	             
	            if(portalrsp != null) {
	            	msg.obj = portalrsp.tabs;
	            	
	            	if ( pReq != null) {
	            		msg.arg2 = pReq.tabType;
	            	}
	            }
	            // arg1 is 0 even when the reply is null, so the main thread marks loaded and
	            // reports success without syncing any tabs.
	            msg.arg1 = 0;
	            uiHandler.sendMessage(msg);
	            
	    	} else if (req.getType()== 2) {
	    		NewsBarRsp barRsp = (NewsBarRsp) rsp.get("rsp");
	    		if ( barRsp != null ) {
	    			// Settings are written before the main-thread dispatch, so listeners can read
	    			// the new content from InfoTabSettings.
	    			InfoTabSettings.getInstance().setBarContent(barRsp.content);
	    			InfoTabSettings.getInstance().setBarInfo(barRsp.info);	    			
	    			// The stored version only rises: a reply with a lower or equal version leaves
	    			// it unchanged.
	    			if ( UserSettings.getInstance().getNewsBarVersion() < barRsp.version  ) {
	    				UserSettings.getInstance().setNewsBarVersion(barRsp.version);
	    			}
	    		}
	    		
	            if(barRsp != null) {
	            	Message msg = new Message();
	            	msg.what = 103;
	                msg.obj = barRsp;
	                uiHandler.sendMessage(msg);
	            }
	    	} else if (req.getType()== 3) {
	    		HttpUrlRsp urlRsp = (HttpUrlRsp) rsp.get("rsp");
	            if(urlRsp != null) {
	            	Message msg = new Message();
	            	msg.what = 101;
	                msg.obj = urlRsp;
	                uiHandler.sendMessage(msg);
	            }
	    	} else if ( req.getType() == 4 ) {
	    		LoginRsp lRsp = (LoginRsp) rsp.get("stRsp");
	    		if ( lRsp != null ) {
	    			// A reply without a session keeps the previous session.
	    			if ( lRsp.session != null ) {
	    				session = lRsp.session;
	    			}
	    		}
	    	} else if ( req.getType() == 5 ) {
	    		WriteCommentRsp cRsp = (WriteCommentRsp) rsp.get("stRsp");
	    		if ( cRsp != null ) {
	    			dispatchComment(cRsp.msg);
	    		}
	    	}
		}
		catch ( Throwable ex ) {
			// errors while handling a response are ignored
		}
	}

	@Override
	public void onWUPTaskFail(WUPRequestBase req) throws RemoteException {
    	// A failed conversion builds a local HttpUrlRsp with result 3 and dispatches it directly,
    	// without going through uiHandler.
    	if ( req.getType() == 3 ) {
    		HttpUrlRsp urlRsp = new HttpUrlRsp();
        	urlRsp.result = 3;
            if(urlRsp != null) {
            	dispatchUrl(urlRsp);
            }
		} else if ( req.getType() == 1 ) {
			// Portal failure goes to the main thread as code 100 with arg1 -1 and no obj.
			Message msg = new Message();
    		msg.what = 100;
            msg.arg1 = -1;
            uiHandler.sendMessage(msg);
					
		} else if ( req.getType() == 4 ) {
			// login failures are ignored
		} else if ( req.getType() == 5 ) {
			// Comment listeners receive a fixed text instead of a server message.
			dispatchComment("评论失败");
		}
	}
	
	// type 1 gets the news tabs, any other type the WeChat tabs
	public void initDefaultTabs(int typeId) {

		// Appends to the current items without clearing them. Type 1 adds nine tabs, and only the
		// first two are fixed, so they lead the list and countPinned on the defaults gives 2. Any
		// other type adds nine tabs, none of them fixed.
		if ( typeId == 1 ) {
			// 推荐
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "10798";
				tab.title = "推荐";				
				tab.fixed = true;
				
				// Each url is built from the page base, a fragment of list type, code,
				// percent-encoded title and channel; listUrl carries the same pieces as query
				// parameters.
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "onetab" + "/" + "10798"  + "/" + "%E6%8E%A8%E8%8D%90" + "/" + "001203";
				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=10798&title=%E6%8E%A8%E8%8D%90&type=onetab";
				
				items.add(tab);		
			}
				
			// 头条
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "10858";
				tab.title = "头条";
				tab.fixed = true;
				
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "headline" + "/" + "10858"  + "/" + "%E5%A4%B4%E6%9D%A1" + "/" + "001203";
				
				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=10858&title=%E5%A4%B4%E6%9D%A1&type=headline";
				items.add(tab);		
			}
					
			// 微信
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "12047";
				tab.title = "微信";
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "onetab" + "/" + "12047"  + "/" + "%E5%BE%AE%E4%BF%A1" + "/" + "001203";
				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=12047&title=%E5%BE%AE%E4%BF%A1&type=onetab";
				items.add(tab);		
			}
					
					
			// 时事
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "12099";
				tab.title = "时事";
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "onetab" + "/" + "12099"  + "/" + "%E6%97%B6%E4%BA%8B" + "/" + "001203";

				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=12099&title=%E6%97%B6%E4%BA%8B&type=onetab";
				items.add(tab);		
			}
					
			// 社会
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "10855";
				tab.title = "社会";
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "onetab" + "/" + "10855"  + "/" + "%E7%A4%BE%E4%BC%9A" + "/" + "001203";

				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=10855&title=%E7%A4%BE%E4%BC%9A&type=onetab";

				items.add(tab);		
			}

			// 搞笑
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "10733";
				tab.title = "搞笑";
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "funny" + "/" + "10733"  + "/" + "%E6%90%9E%E7%AC%91" + "/" + "001203";

				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=10733&title=%E6%90%9E%E7%AC%91&type=onetab";

				items.add(tab);		
			}
					
			// 娱乐
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "10781";
				tab.title = "娱乐";
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "onetab" + "/" + "10781"  + "/" + "%E5%A8%B1%E4%B9%90" + "/" + "001203";

				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=10781&title=%E5%A8%B1%E4%B9%90&type=onetab";

				items.add(tab);		
			}
				
			// 军事
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "12048";
				tab.title = "军事";
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "onetab" + "/" + "12048"  + "/" + "%E5%86%9B%E4%BA%8B" + "/" + "001203";

				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=12048&title=%E5%86%9B%E4%BA%8B&type=onetab";

				items.add(tab);		
			}
					
			// 科技
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "10782";
				tab.title = "科技";
				tab.url = "http://reader.example/coolread/?ch=001203" + "#" + "onetab" + "/" + "10782"  + "/" + "%E7%A7%91%E6%8A%80" + "/" + "001203";

				tab.listUrl = "http://reader.example/coolread/list?ch=001203&tabId=10782&title=%E7%A7%91%E6%8A%80&type=onetab";

				items.add(tab);		
			}	
		} else {
			// 热文
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab1";
				tab.title = "热文";
				
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab1"  + "/" + "%E7%83%AD%E6%96%87" + "/" + "001203";
				
				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab1&title=%E7%83%AD%E6%96%87&type=onetab";
				items.add(tab);		
			}
				
			// 八卦党
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab2";
				tab.title = "八卦党";
				
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab2"  + "/" + "%E5%85%AB%E5%8D%A6%E5%85%9A" + "/" + "001203";
				
				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab2&title=%E5%85%AB%E5%8D%A6%E5%85%9A&type=onetab";
				items.add(tab);		
			}
					
			// 正能量
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab4";
				tab.title = "正能量";
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab4"  + "/" + "%E6%AD%A3%E8%83%BD%E9%87%8F" + "/" + "001203";
				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab4&title=%E6%AD%A3%E8%83%BD%E9%87%8F&type=onetab";
				items.add(tab);		
			}
					
					
			// 健康控
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab5";
				tab.title = "健康控";
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab5"  + "/" + "%E5%81%A5%E5%BA%B7%E6%8E%A7" + "/" + "001203";

				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab5&title=%E5%81%A5%E5%BA%B7%E6%8E%A7&type=onetab";
				items.add(tab);		
			}

			// 科技宅
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab6";
				tab.title = "科技宅";
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab6"  + "/" + "%E7%A7%91%E6%8A%80%E5%AE%85" + "/" + "001203";

				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab6&title=%E7%A7%91%E6%8A%80%E5%AE%85&type=onetab";

				items.add(tab);		
			}
					
			// 财迷团
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab7";
				tab.title = "财迷团";
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab7"  + "/" + "%E8%B4%A2%E8%BF%B7%E5%9B%A2" + "/" + "001203";

				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab7&title=%E8%B4%A2%E8%BF%B7%E5%9B%A2&type=onetab";

				items.add(tab);		
			}
				
			// 萌宠圈
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab8";
				tab.title = "萌宠圈";
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab8"  + "/" + "%E8%90%8C%E5%AE%A0%E5%9C%88" + "/" + "001203";

				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab8&title=%E8%90%8C%E5%AE%A0%E5%9C%88&type=onetab";

				items.add(tab);		
			}
					
			// 爱车族
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab9";
				tab.title = "爱车族";
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab9"  + "/" + "%E7%88%B1%E8%BD%A6%E6%97%8F" + "/" + "001203";

				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab9&title=%E7%88%B1%E8%BD%A6%E6%97%8F&type=onetab";

				items.add(tab);		
			}	
			
			// 段子手
			{
				InfoTabBean tab = new InfoTabBean();
				tab.code = "wxtab3";
				tab.title = "段子手";
				tab.url = "http://reader.example/wechathot/?ch=001203" + "#" + "onetab" + "/" + "wxtab3"  + "/" + "%E6%AE%B5%E5%AD%90%E6%89%8B" + "/" + "001203";

				tab.listUrl = "http://reader.example/wechathot/list?ch=001203&tabId=wxtab3&title=%E6%AE%B5%E5%AD%90%E6%89%8B&type=onetab";

				items.add(tab);		
			}
						
		}
		
		// the pages are keyed by tab id: a default tab's id is its code
		for (InfoTabBean tab : items)
			tab.tabId = tab.code;
		// Records the type the defaults were built for, so the next getItems call for this type
		// can reuse them while loaded is false.
		currentTabType = typeId;		
	}

	
	/**
	 * Passes one tab to the store's update; its order field is left as it is.
	 */
	public void saveItem(InfoTabBean tab) {
		store.updateTab(tab);
	}
	
	public void saveItems(ArrayList<InfoTabBean> tabs) {
		// Rewrites each tab's order to its list index before saving; for example, the third tab is
		// saved with order 2.
		for  ( int i =0; i < tabs.size(); i ++ ) {			
			tabs.get(i).order = i;
			store.updateTab(tabs.get(i));
		}
	}

	/**
	 * Same store call as deleteItem.
	 */
	public void eraseItem (InfoTabBean oldItem) {
		this.store.removeTab(oldItem);
	}

	public boolean isReady() {
		// Reports the store's own loaded flag, which is separate from this class's loaded field.
		return store.loaded;
	}
}
