/*
 * Static helpers for the news reader: choosing a usable Context, copying InfoTabBean records, and
 * sending debug events named QB_INFO_EVENT through QBServiceProxy. currentChannelId and the timing
 * fields are shared mutable state that any caller can read or overwrite; InfoTabPage sets
 * currentChannelId when adding a new channel and clears it on removal.
 */
package com.tencent.mtt.external.read;

import android.content.Context;

import com.tencent.common.wup.QBServiceProxy;
import com.tencent.mtt.AppContext;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.db.pub.InfoTabBean;

import java.util.HashMap;
import java.util.Map;

public class ReaderStats
{
	public static String currentChannelId = "";
	public static long pageOpenTime, pageCloseTime, loadStartTime, loadEndTime, clickTime, addTime, removeTime, 
	resumeTime, pauseTime, reportTime;
	public static long showTime, loadTime, openNewsCallTime, openNewsHandleTime, pageStatusTime, viewCreateTime, urlReadyTime;
	public static String lastSourceUrl = "";
	
	/**
	 * Prefers the current activity, then the main activity, then the application context.
	 */
	public static Context getContext() {
		Context context = FunctionWindowManager.getInstance().getCurrentActivity();
		if (context == null) {
			context = FunctionWindowManager.getInstance().getMainActivity();
		}

		if (context == null)
		{
			context = AppContext.getAppContext();
		}
		
		return context;
	}
	
	public static InfoTabBean copyEntry( InfoTabBean ent )
	{
		InfoTabBean copy = new InfoTabBean( ent.tabId, ent.category, ent.code, ent.title, ent.url, ent.source, ent.extra, ent.isAdded, ent.visible, ent.fixed, ent.isNew, ent.extraInfo, ent.reserved);
		copy.order = ent.order;
		return copy;
	}
	
	/**
	 * Copies only display and selection fields; dest keeps its own tabId, category, code, isAdded
	 * and isNew.
	 */
	public static void copyFields( InfoTabBean src, InfoTabBean dest )
	{
		dest.title = src.title;
		dest.url = src.url;
		dest.extra = src.extra;
		dest.source = src.source;
		dest.fixed = src.fixed;
		dest.visible = src.visible;
		dest.extraInfo = src.extraInfo;
	}
	
	public static void statEvent( String event )
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put( "event", event );
		QBServiceProxy.getInstance( AppContext.getAppContext() ).statDebugEvent( "QB_INFO_EVENT", params );
	}
	
	/**
	 * The caller's map is sent as is, so it must hold the "event" key itself, as InfoTabPage's
	 * open report does.
	 */
	public static void statEventMap( Map<String, String> params )
	{
		QBServiceProxy.getInstance( AppContext.getAppContext() ).statDebugEvent( "QB_INFO_EVENT", params );
	}
}
