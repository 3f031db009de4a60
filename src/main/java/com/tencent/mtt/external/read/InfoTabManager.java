/*
 * Keeps the reader's tabs for two categories (1 and 2) in memory and writes each add, update and
 * delete through to the database session. The constructor starts an asynchronous load, and its
 * result is posted to a main-looper handler. The handler fills tabs, or wipes all stored tabs if
 * the first record appears twice, and then replays server lists that syncTabs stashed in
 * pendingTabs before the load ended. syncTabs merges a server list into one category: it drops
 * local tabs the server no longer lists, updates, moves or adds the rest, and then renumbers the
 * visible (top) and hidden (bottom) groups from 0. The list methods are synchronized on the
 * instance, and the load handler takes the same lock.
 */
package com.tencent.mtt.external.read;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.common.imagecache.core.datasource.DataSource;
import com.tencent.common.imagecache.core.datasource.DataSubscriber;
import com.tencent.common.threadpool.BrowserExecutorSupplier;
import com.tencent.mtt.browser.db.DbManager;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.external.read.MTT.TabDesc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InfoTabManager {
	/**
	 * These match InfoTabBean.category and the type argument of syncTabs.
	 */
	private final int typeFirst = 1;
	private final int typeSecond = 2;
	
	private ArrayList<InfoTabBean> tabs;
	/**
	 * Static, so it is shared by every instance. updateTab sets it to the title of tab id "12098".
	 */
	private static String specialTabName = "";
	private String logTag = "InfoDBHelper";
	private String tableName = "info_a";
	private LoadListener listener = null;
	
	/**
	 * Becomes true when the stored load finishes or fails. Until then, syncTabs stashes server
	 * lists instead of merging them.
	 */
	public boolean loaded = false;
	
	public interface LoadListener {
		void onLoadFinished();
	}
	
	/**
	 * Counts entries before tab in list that fall on the same side: displayType 3 on one side,
	 * everything else on the other. For displayTypes [1, 2, 3, 2] with tab fourth, the result is
	 * 2, because the 3 is skipped. If tab's id never appears, the whole list is counted.
	 */
	private int countSameKindBefore(ArrayList<TabDesc> list, TabDesc tab) {
		int ret = 0;
		for (int i = 0; i < list.size(); i++) {
			// 必须找到相同的才可以停止
			if (list.get(i).id.equals(tab.id)) break;
			
			if ((list.get(i).displayType == 3 && tab.displayType == 3) ||
				(list.get(i).displayType != 3 && tab.displayType != 3)) {
				ret++;
			}
		}
		
		return ret;
	}
	
	private InfoTabBean toTabEntity(TabDesc tab, int type, int pos) {
		InfoTabBean tabEntity = new InfoTabBean();
		
		tabEntity.category = type;
		tabEntity.tabId = tab.id;
		tabEntity.title = tab.name;
		tabEntity.extra = tab.extra;
		tabEntity.code = tab.code;
		tabEntity.url = tab.url;
		// displayType 1 gives a fixed, visible tab, 2 gives a visible tab that is not fixed, and
		// any other value (such as 3) gives a hidden tab. This is the same split
		// countSameKindBefore uses, so pos is the tab's index within its own group.
		tabEntity.fixed = tab.displayType == 1 ? true : false;
		tabEntity.visible = tabEntity.fixed ? true : (tab.displayType == 2 ? true : false);
		tabEntity.order = pos;
		tabEntity.userState = tab.userState;
		
		return tabEntity;
	}
	
	/**
	 * Returns the stored beans themselves, so changes made through the result change tabs.
	 */
	private ArrayList<InfoTabBean> getTabsByType(int type) {
		ArrayList<InfoTabBean> ret = new ArrayList<InfoTabBean>();
		for (int i = 0; i < tabs.size(); i++)
			if (tabs.get(i).category == type) ret.add(tabs.get(i));
		
		return ret;
	}
	
	private boolean isValidTab(InfoTabBean tab) {
		if (TextUtils.isEmpty(tab.tabId) || TextUtils.isEmpty(tab.title)
				|| TextUtils.isEmpty(tab.extra) || TextUtils.isEmpty(tab.url)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Unlike getTabsByType, each bean is passed through ReaderStats.copyEntry before it is
	 * returned.
	 */
	public synchronized ArrayList<InfoTabBean> getTabsOfType(int type) {
		ArrayList<InfoTabBean> ret = new ArrayList<InfoTabBean>();
		for (int i = 0; i < tabs.size(); i++)
			if (tabs.get(i).category == type) ret.add(ReaderStats.copyEntry(tabs.get(i)));
		
		return ret;
	}
	
	public synchronized ArrayList<InfoTabBean> getVisibleTabs(int type, boolean visible) {
		ArrayList<InfoTabBean> all = getTabsByType(type);
		ArrayList<InfoTabBean> ret = new ArrayList<InfoTabBean>();

		// 这里必须保证写入ret里面的顺序是正确的，不可以简单地遍历，因为tabs列表里面的元素顺序极可能被打乱
		
		// orders may skip numbers: a channel added over the default tabs, which are not stored, keeps its place among them
		Collections.sort(all, (a, b) -> Integer.compare(a.order, b.order));
		for (int j = 0; j < all.size(); j++) {
			// Filtering after the sort keeps ascending order, and the stable sort keeps list order
			// for equal orders.
			if (all.get(j).visible == visible) ret.add(all.get(j)); 
		}
		
		return ret;
	}
	
	/**
	 * Matches on category and tabId and removes only the first match. The stored bean t, not the
	 * argument, is deleted from the database.
	 */
	public synchronized void removeTab(InfoTabBean tab) {
		for (Iterator<InfoTabBean> i = tabs.iterator(); i.hasNext(); ) {
			InfoTabBean t = i.next();
			if (t.category == tab.category && t.tabId.equals(tab.tabId)) { 
				i.remove();
				DbManager.getInstance().getPubSession().delete(t);
				break;
			}
		}
	}
	
	
	private Handler handler = null;  
	public void initHandler() {
		// Bound to the main looper, so load results are applied on the main thread whatever thread
		// the subscriber runs on.
		handler = new Handler(Looper.getMainLooper()) {       
			public void handleMessage(Message msg) {          
				switch(msg.what) {
				case 1:
					try {
						int num = 0;
						
						synchronized(InfoTabManager.this) {
							// Set before the pending lists are replayed, so the syncTabs calls
							// below merge instead of stashing again.
							loaded = true;
							List<InfoTabBean> infos = ((DataSource<List<InfoTabBean>>) msg.obj).getResult();
							if (infos == null) infos = new ArrayList<InfoTabBean>(); // nothing stored
							String firstTabId = "";
							if (infos != null && infos.size() > 0) {
								firstTabId = infos.get(0).tabId;
							}
							
							for (InfoTabBean info : infos) {
								if (TextUtils.isEmpty(info.tabId))
									continue;
								
								// Counts records with the same tabId and category as the first
								// record. For example, if "A" in category 1 comes first and
								// appears again later, num reaches 2 and the loop stops.
								if (info.tabId.equals(firstTabId) && info.category == infos.get(0).category) {
									num++;
									if (num > 1)
										break;
								}
							}
							
							// 发现重复的数据，全删除
							if (num > 1) {
								// Besides emptying memory and the database, this turns off both
								// bar flags and their settings.
								clearTabs();
							} else {
								if (tabs == null) tabs = new ArrayList<InfoTabBean>();
								tabs.clear();
								// Replaces the in-memory list with the loaded records.
								tabs.addAll(infos);
							}	
							// the server's tabs that came before the load, of each type, go in either way
							if (pendingTabs != null && pendingTabs.size() > 0) {
								for (Map.Entry<Integer, ArrayList<TabDesc>> pending : pendingTabs.entrySet())
									syncTabs(pending.getValue(), pending.getKey());
								pendingTabs.clear();
							}
							
							if (listener != null) {
								// Called while the instance lock is held.
								listener.onLoadFinished();
							}
						}
					} catch (Exception e) {
					}
					
					break;
				case 2:
					// On failure, tabs stays the empty list set by the constructor.
					loaded = true;
					if (listener != null) {
						listener.onLoadFinished();
					}
					
					break;
				default:
					break;
				}
			}
		};

	}

	public InfoTabManager(LoadListener dataChangeListener) {
		try {

			listener = dataChangeListener;

			// The handler must exist before subscribing, because both callbacks post to it.
			initHandler();

			tabs = new ArrayList<InfoTabBean>();

			// 异步加载info tab列表
			DbManager.getInstance().getPubSession()
					.loadAllAsync(InfoTabBean.class)
					.subscribe(new DataSubscriber<List<InfoTabBean>>() {
						protected void onNewResult(DataSource<List<InfoTabBean>> dataSource) {

							Message msg = new Message();  
							msg.what = 1;
							msg.obj = dataSource;
							handler.sendMessage(msg);
						}

						protected void onFailure(DataSource<List<InfoTabBean>> dataSource) {
							Message msg = new Message();  
							msg.what = 2;
							msg.obj = dataSource;
							handler.sendMessage(msg);
						}
					},
							BrowserExecutorSupplier.getInstance().forMainThreadTasks());
		} catch (Throwable t) {
			// Keeps tabs non-null even if setting up the load fails.
			tabs = new ArrayList<InfoTabBean>();
		}
	}

	/**
	 * Clears tabs for every category, both in memory and in the database, and marks both bars as
	 * having no data.
	 */
	public synchronized void clearTabs() {
		if (tabs != null)
			tabs.clear();
		InfoManager.getInstance().newsBarOn = false;
		InfoManager.getInstance().tabsOn = false;
		InfoTabSettings.getInstance().setInfoTabHasData(false);
		InfoTabSettings.getInstance().setWxInfoTabHasData(false);
		DbManager.getInstance().getPubSession().deleteAll(InfoTabBean.class);
	}

	/**
	 * Finds the stored bean with the same category and tabId, copies the listed fields into it
	 * (not userState or isAdded), and writes that bean to the database. If nothing matches,
	 * nothing happens.
	 */
	public synchronized void updateTab(InfoTabBean tab) {
		for (int i = 0; i < tabs.size(); i++) {
			InfoTabBean oldTab = tabs.get(i);
			// 根据id和类别判断是否是同一条记录
			if (oldTab.category != tab.category || !oldTab.tabId.equals(tab.tabId)) continue;
			
			oldTab.title = tab.title;
			oldTab.extra = tab.extra;
			oldTab.code = tab.code;
			oldTab.url = tab.url;
			oldTab.fixed = tab.fixed;
			oldTab.visible = tab.visible;
			oldTab.order = tab.order;
			oldTab.isNew = tab.isNew;

			if (tab.tabId.equals("12098")){
				specialTabName = tab.title;
			}

			DbManager.getInstance().getPubSession().update(oldTab);
			break;
		}
	}

	public synchronized void addTab(InfoTabBean tab) {
		// a user's own tab has no server fields to check
		if (tab.isAdded || isValidTab(tab)) {
			tabs.add(tab);
			DbManager.getInstance().getPubSession().insert(tab);
		}
	}

	/**
	 * Server lists received before the load finished, keyed by type. A later list for the same
	 * type replaces the earlier one.
	 */
	HashMap<Integer, ArrayList<TabDesc>> pendingTabs = new HashMap<Integer, ArrayList<TabDesc>>();

	public synchronized void syncTabs(ArrayList<TabDesc> tabInfos, int type) {
		// A null or empty list changes nothing, so local tabs are never dropped because a server
		// list is empty.
		if (tabInfos == null || tabInfos.size() <= 0)
			return;
		
		try {
			if (pendingTabs == null || loaded) {
				// Runs once.
				do {
					// 删除本地多余的项
					for (Iterator<InfoTabBean> it = getTabsByType(type).iterator(); it.hasNext();) {
						InfoTabBean tab = it.next();
						
						/*如果是自定义订阅，不删除用户选择状态*/
						if(tab.isAdded) continue;
						
						boolean bNotFound = true;
						for (TabDesc tabInfo : tabInfos) {
							if (tab == null || tabInfo == null 
									|| TextUtils.isEmpty(tabInfo.id) 
									|| tab.category != type 
									|| !tab.tabId.equals(tabInfo.id)) continue;
							
							bNotFound = false;
							break;
						}
						
						if (bNotFound) removeTab(tab);
					}
					
					// 拆分为bottom和top两类，添加或者更新tab
					ArrayList<InfoTabBean> oldTabs = getTabsByType(type);
					ArrayList<InfoTabBean> bottomTabs = getVisibleTabs(type, false);
					ArrayList<InfoTabBean> topTabs = getVisibleTabs(type, true);
					for (int i = 0; i < tabInfos.size(); i++) {
						TabDesc tabInfo = tabInfos.get(i);
						
						// order is the tab's position among the server entries on the same side. A
						// server tab missing an id, title, extra or url is skipped.
						InfoTabBean tab = toTabEntity(tabInfo, type, countSameKindBefore(tabInfos, tabInfo));
						if (!isValidTab(tab)) continue;
						
						boolean bNotFound = true;	
						for (InfoTabBean oldTab : oldTabs) {
							// Matching on tabId alone is enough, because oldTabs holds only this
							// category.
							if (!tab.tabId.equals(oldTab.tabId)) continue;
								
							// Moves a tab only when the server's userState is set and the local
							// one is not. It is inserted at tab.order when that is a valid index,
							// otherwise appended; for example, order 5 in a top list of size 3
							// goes to the end.
							if (tab.visible != oldTab.visible && !oldTab.userState && tab.userState) {
								// 上下移动了位置
								if (tab.visible) {
									bottomTabs.remove(oldTab);
									
									ReaderStats.copyFields(tab, oldTab);
									
									// 添加到top的正确位置
									if (tab.order >= 0 && tab.order < topTabs.size())
										topTabs.add(tab.order, oldTab);
									else
										topTabs.add(oldTab);
								} else {
									topTabs.remove(oldTab);
									
									ReaderStats.copyFields(tab, oldTab);
									
									// 添加到bottom的正确位置
									if (tab.order >= 0 && tab.order < bottomTabs.size())
										bottomTabs.add(tab.order, oldTab);
									else
										bottomTabs.add(oldTab);
								}
							} else if (tab.order != oldTab.order && !oldTab.userState && tab.userState) {
								ReaderStats.copyFields(tab, oldTab);
								
								if (tab.visible) {// 移动在top中
									topTabs.remove(oldTab);
									
									// 添加到top的正确位置
									if (tab.order >= 0 && tab.order < topTabs.size())
										topTabs.add(tab.order, oldTab);
									else
										topTabs.add(oldTab);
								} else {// 在bottom中移动
									bottomTabs.remove(oldTab);
									
									// 添加到bottom的正确位置
									if (tab.order >= 0 && tab.order < bottomTabs.size())
										bottomTabs.add(tab.order, oldTab);
									else
										bottomTabs.add(oldTab);
								}
							} else {
								// When the field values are equal, nothing changes. In this branch
								// the local bean stays in the top or bottom list it was already
								// in, so its final visible and order come from that list, not from
								// the server.
								if (tab.title.equals(oldTab.title) && 
									tab.extra.equals(oldTab.extra) &&
									TextUtils.equals(tab.code, oldTab.code) && 
									tab.url.equals(oldTab.url) && 
									tab.fixed == oldTab.fixed &&
									tab.userState == oldTab.userState) {
									bNotFound = false;
									break;
								}
								
								// 特殊tab单独处理
								if (tab.tabId.equals("12098")){
									// When the user has chosen a city, the local tab is left as it
									// is, and a flag records whether the server title differs from
									// the saved name. The server's title, extra and code are
									// stored in the settings either way.
									if (InfoTabSettings.getInstance().isReadUserSelectCity()){
										String savedName = InfoTabSettings.getInstance().getSpecialTabName();
										InfoTabSettings.getInstance().setTabNameChanged(!savedName.equals(tab.title));
									}else{
										ReaderStats.copyFields(tab, oldTab);	
									}
									InfoTabSettings.getInstance().setSpecialTabName(tab.title);
									InfoTabSettings.getInstance().setSpecialTabExtra(tab.extra);
									InfoTabSettings.getInstance().setSpecialTabCode(tab.code);
								} else {
									// 更新老记录
									ReaderStats.copyFields(tab, oldTab);									
								}
							}

							bNotFound = false;
							break;
						}
						
						// A tab unknown locally sets the add button's red dot, is inserted into
						// memory and the database, and is placed in top or bottom by order.
						if (bNotFound) {
							InfoTabSettings.getInstance().setInfoTabAddButtonShowRedhot(true);
							
							// A new tab is marked isNew only when its category already had more
							// than 2 tabs and that category's bar was already on.
							if (oldTabs != null && oldTabs.size() > 2 && loaded && type == typeFirst
									&& InfoManager.getInstance().newsBarOn)
								tab.isNew = true;
							if (oldTabs != null && oldTabs.size() > 2 && loaded && type == typeSecond
									&& InfoManager.getInstance().tabsOn)
								tab.isNew = true;
							addTab(tab);
							
							if (tab.visible) {
								if (type == typeSecond)
									InfoTabSettings.getInstance().setWeixinTabAddTips(true);
								else
									InfoTabSettings.getInstance().setReadTabAddTips(true);
								
								// 添加到top的正确位置
								if (tab.order >= 0 && tab.order < topTabs.size())
									topTabs.add(tab.order, tab);
								else
									topTabs.add(tab);
							} else {
								
								// 添加到bottom的正确位置
								if (tab.order >= 0 && tab.order < bottomTabs.size())
									bottomTabs.add(tab.order, tab);
								else
									bottomTabs.add(tab);
								}
							}
							// Runs for every valid server tab with this id, whether it was new or
							// already known.
							if (tab.tabId.equals("12098")){
								InfoTabSettings.getInstance().setSpecialTabName(tab.title);
							}
						}
					
					// Renumbers from 0 within each group and writes each bean back. For example, a
					// top list [A, B, C] gets orders 0, 1 and 2 with visible set to true.
					// updateTab finds the same bean in tabs, because the lists hold the stored
					// beans.
					for (int i = 0; i < topTabs.size(); i++) {
						InfoTabBean tab = topTabs.get(i);
						if (tab != null) {
							tab.visible = true;
    						tab.order = i;
    						updateTab(tab);
						}
					}
					for (int i = 0; i < bottomTabs.size(); i++) {
						InfoTabBean tab = bottomTabs.get(i);
						
						if (tab != null) {
							tab.visible = false;
    						tab.order = i;
    						updateTab(tab);
						}
					}
				} while (false);
				
				// The has-data setting is set only when the category's bar turns on for the first
				// time.
				if (type == typeFirst) {
					if (!InfoManager.getInstance().newsBarOn) InfoTabSettings.getInstance().setInfoTabHasData(true);
					InfoManager.getInstance().newsBarOn = true;
				}
				if (type == typeSecond) {
					if (!InfoManager.getInstance().tabsOn) InfoTabSettings.getInstance().setWxInfoTabHasData(true);
					InfoManager.getInstance().tabsOn = true;
				}
			} else {
				// Stores a copy of the list, so later changes to the caller's list do not reach
				// the stash.
				pendingTabs.put(type, new ArrayList<TabDesc>(tabInfos));
			}
		} catch (Exception e) {
		}
	}
}
