/*
 * Bridges the JavaScript of a news reader web page to the native reader screens: the page calls
 * the methods marked @JavascriptInterface, most of which only wrap their argument in a Message
 * with a fixed code from 0 to 16 and post it to a handler bound to the main looper. The handler's
 * switch then does the real work: it parses the JSON payload, pushes pages onto the shared page
 * container, opens URLs or the native image viewer, updates the comment panel or the summary view,
 * and edits the subscribed tab list. Results go back to the page by loading a "javascript:" URL
 * that calls a callback name the page supplied, wrapped in try/catch so a bad callback fails
 * quietly in the page. Which optional collaborators were passed to the constructor decides which
 * message codes do anything.
 */
package com.tencent.mtt.external.read;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.page.BasePage;
import com.tencent.mtt.base.res.ResourceUtils;
import com.tencent.mtt.base.stat.ActionStat;
import com.tencent.mtt.base.stat.CounterStat;
import com.tencent.mtt.base.ui.ContentHeightListener;
import com.tencent.mtt.base.ui.Toaster;
import com.tencent.mtt.base.ui.dialog.TipDialog;
import com.tencent.mtt.base.utils.DeviceUtils;
import com.tencent.mtt.base.webview.BrowserWebView;
import com.tencent.mtt.browser.db.pub.InfoTabBean;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.navigation.UrlLoader;
import com.tencent.mtt.external.reader.image.ImageViewerLauncher;
import com.tencent.mtt.external.res.StringRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJsBridge {

    /**
     * These three keys serve both as JSON field names in the openPicView payload and as Bundle
     * keys when that payload is forwarded to message 11, so both sides must keep using the same
     * constants.
     */
    public static final String KEY_URLS = "urls";
    public static final String KEY_INDEX = "index";
    public static final String KEY_URL = "url";
    /**
     * Receives every posted message on the main thread; it is created once in the full
     * constructor, so each bridge instance owns exactly one.
     */
    private Handler handler;
    private BrowserWebView webView;
    /**
     * Optional; when null, message 7 (content height) is dropped.
     */
    private ContentHeightListener heightListener;
    /**
     * Optional; only set by the constructor that takes it, and when null the comment messages 12,
     * 15 and 16 are dropped and the offset setters do nothing.
     */
    private InfoContentView commentPanel;
    private InfoContainer pageContainer;
    /**
     * Optional; when null, the refresh messages 3 and 4 and the per-tab parts of messages 8 and 9
     * are skipped.
     */
    private ReaderPageView summaryListener;

    /**
     * Static, so it is shared by every bridge in the process: only the first getPageStatus reply
     * that is sent reports initial=1, and all later replies from any instance report 0.
     */
    private static boolean firstLoad = true;

    /**
     * Builds a bridge with only the container and web view, so every message that needs the
     * comment panel, summary view or height listener is ignored.
     */
    public NewsJsBridge(InfoContainer pageContainer,
                        BrowserWebView webView) {
        this(pageContainer, null, webView, null);
    }

    /**
     * Delegates first and then stores the comment panel; the handler reads the field when a
     * message arrives rather than when it is created, so it still sees the panel. No summary view
     * is set here.
     */
    public NewsJsBridge(InfoContainer pageContainer,
                        BrowserWebView webView,
                        InfoContentView commentPanel,
                        ContentHeightListener heightListener) {
        this(pageContainer, null, webView, heightListener);
        this.commentPanel = commentPanel;
    }

    public NewsJsBridge(InfoContainer pageContainer,
                        ReaderPageView summaryListener,
                        BrowserWebView webView,
                        ContentHeightListener heightListener) {
        this.pageContainer = pageContainer;
        this.summaryListener = summaryListener;
        this.webView = webView;
        this.heightListener = heightListener;
        // An anonymous Handler on the main looper, so page-driven UI work runs on the UI thread
        // even though the bridge methods are called from the web view's own thread. Inside,
        // commentPanel names the field while pageContainer, summaryListener and heightListener
        // name the constructor arguments, which hold the same values as the fields.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: // opennews
                        // The panel is flagged as paused before the page-limit check, so it is set
                        // even when the new page is refused.
                        if (commentPanel != null) {
                            commentPanel.pausedFlag = true;
                        }
                        // Page cap depends on the device class: 3 when any of the low CPU, memory
                        // or storage flags is set, else 10. For example, on a low-memory device
                        // with page index 3, the toast is shown and nothing opens; at index 2 the
                        // article opens.
                        if (pageContainer.getPageIndex() >=
                                (DeviceUtils.isLowCpu || DeviceUtils.isLowMemory || DeviceUtils.isLowStorage ? 3 : 10)) {
                            Toaster.show("夹带链接数已达上限", Toast.LENGTH_SHORT);
                            return;
                        }
                        String contentUrl = "";
                        String attachUrl = "";
                        String articleType = "";
                        String commentUrl = "";
                        String commentNum = "";
                        // Each getString throws on a missing key, so fields read before the
                        // missing one keep their values and the rest stay empty; the open below
                        // still runs with whatever was read.
                        try {
                            JSONObject o = new JSONObject((String) msg.obj);
                            contentUrl = o.getString("primary");
                            attachUrl = o.getString("secondary");
                            articleType = o.getString("qbUrl");
                            commentUrl = o.getString("cmtUrl");
                            commentNum = o.getString("cmtNum");
                        } catch (JSONException ignored) {
                        }
                        ReaderStats.openNewsHandleTime = System.currentTimeMillis();
                        // A non-empty "secondary" selects the two-part article: its URLs and
                        // comment data go into the PendingInfoParams singleton for the opened page
                        // to pick up, and the "qbUrl" value is what gets loaded. Otherwise only
                        // "primary" is opened.
                        if (!TextUtils.isEmpty(attachUrl)) {
                            PendingInfoParams params = PendingInfoParams.getInstance();
                            params.contentUrl = contentUrl;
                            params.attachUrl = attachUrl;
                            params.commentUrl = commentUrl;
                            params.commentNum = commentNum;
                            new UrlLoader(articleType).setOpenType(1).setFrom((byte) 4).open();
                        } else {
                            new UrlLoader(contentUrl).setOpenType(1).setFrom((byte) 4).open();
                        }
                        break;

                    case 1: // openPage
                        String pageData = (String) msg.obj;
                        // "title", "type" and "url" are required; "qbUrl" is optional. A "type"
                        // value other than the four handled here opens nothing.
                        try {
                            JSONObject o = new JSONObject(pageData);
                            String name = o.getString("title");
                            String tabType = o.getString("type");
                            String tabContentUrl = o.getString("url");
                            String tagArticleUrl = "";
                            if (o.has("qbUrl")) {
                                tagArticleUrl = o.getString("qbUrl");
                            }
                            if (tabType.equals("normal")) {
                                InfoSearchPage p = new InfoSearchPage(
                                        pageContainer.getContext(),
                                        new android.widget.FrameLayout.LayoutParams(
                                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                                android.widget.FrameLayout.LayoutParams.MATCH_PARENT),
                                        pageContainer, tabContentUrl, true, name, 0);
                                pageContainer.addPage(p);
                                pageContainer.forward();
                            } else if (tabType.equals("tab") || tabType.equals("tag")) { // 切换到gadget Tab
                                // A tab or tag that already exists and is visible is shown inside
                                // the portal by selecting its position; if it is missing or
                                // hidden, a standalone tab page is pushed instead.
                                String cid = o.getString("cid");
                                InfoTabBean tag = InfoManager.getInstance().findItemByCode(pageContainer.bizId, cid);
                                if (tag != null && tag.visible) {
                                    pageContainer.showPortal();
                                    pageContainer.getPortalPage().pager.selectTab(tag.order);
                                } else {
                                    InfoTabPage p = new InfoTabPage(
                                            pageContainer.getContext(),
                                            new android.widget.FrameLayout.LayoutParams(
                                                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT),
                                            pageContainer, o.getString("cid"), name, tabContentUrl, tagArticleUrl);
                                    pageContainer.addPage(p);
                                    pageContainer.forward();
                                }
                            } else if (tabType.equals("immersion")) {
                                // Immersion pages get a background colour parsed from a CSS-style
                                // string such as "#RRGGBB"; the normal branch above passes 0
                                // instead.
                                int backgroundColorValue = -1;
                                String colorStr = o.getString("color");
                                backgroundColorValue = Color.parseColor(colorStr);
                                InfoSearchPage p =
                                        new InfoSearchPage(pageContainer.getContext(),
                                                new android.widget.FrameLayout.LayoutParams(
                                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT),
                                                pageContainer, tabContentUrl, false, name,
                                                backgroundColorValue);
                                pageContainer.addPage(p);
                                pageContainer.forward();
                            } else if (tabType.equals("picview")) {
                                InfoPicPage p =
                                        new InfoPicPage(pageContainer.getContext(),
                                                new android.widget.FrameLayout.LayoutParams(
                                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                                                        android.widget.FrameLayout.LayoutParams.MATCH_PARENT),
                                                pageContainer, name, tabContentUrl);
                                pageContainer.addPage(p);
                                pageContainer.forward();
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    case 2: // openurl
                        // Message 2 carries only the bare URL, which openExternalPage has already
                        // pulled out of its JSON argument.
                        String url = (String) msg.obj;
                        new UrlLoader(url).setOpenType(1).setFrom((byte) 40).openExternal();
                        break;
                    case 3: // pullFreshStart
                        // Counter 930 and the auto-refresh event are recorded only when a summary
                        // view exists to refresh.
                        if (summaryListener == null) {
                            break;
                        }
                        CounterStat.getInstance().count(930);
                        ReaderStats.statEvent("INFO_SUMMARY_AUTO_REFRESH");
                        summaryListener.startRefresh(true);
                        break;
                    case 4: // pullFreshEnd
                        if (summaryListener == null) {
                            break;
                        }
                        CounterStat.getInstance().count(932);
                        ReaderStats.statEvent("INFO_SUMMARY_REFRESH_END");
                        summaryListener.showHint((String) msg.obj);
                        break;
                    case 5: // getSelectedCity
                        // Builds {"name": current tab title, "isGPRS": true when it equals the
                        // stored push city name}. The broad catch covers a previous page that is
                        // not a portal page, a null title, and JSON errors; in each case no
                        // callback is made.
                        JSONObject result = new JSONObject();
                        String callback = (String) msg.obj;
                        String city = InfoTabSettings.getInstance().getReadPushCityName();
                        try {
                            String currentCity = ((InfoPortalPage) pageContainer.getPrePage()).getCurrentTabTitle();
                            result.put("name", currentCity);
                            result.put("isGPRS", currentCity.equals(city));
                            // The callback is called with this as the receiver and the JSON object
                            // as its argument.
                            String script = "javascript:try{(" + callback + ".call(this," + result.toString() + "))}catch(e){}";
                            webView.loadUrl(script);
                        } catch (Exception e) {
                        }
                        break;
                    case 6: // setSelectedCity
                        String cityData = (String) msg.obj;
                        try {
                            // "text" and "url" are required, "url2" is optional and defaults to
                            // empty.
                            JSONObject cityObj = new JSONObject(cityData);
                            String newCity = cityObj.getString("text");
                            String newCityTabUrl = cityObj.getString("url");
                            String newCityTagUrl = "";
                            if (cityObj.has("url2")) {
                                newCityTagUrl = cityObj.getString("url2");
                            }
                            BasePage p = pageContainer.getPrePage();

                            if (p != null && p instanceof InfoPortalPage) {
                                InfoPortalPage portal = (InfoPortalPage) p;
                                portal.switchCity(newCity, newCityTabUrl, newCityTagUrl);
                            }
                            // Settings listeners are notified even when the previous page is not a
                            // portal and no city was switched.
                            BrowserEngine.getInstance().notifySettingsChanged();
                        } catch (JSONException e) {
                        }
                        break;
                    case 7: // setWebViewContentHeight
                        if (heightListener == null) {
                            break;
                        }
                        // The height is carried in arg1, so no object is boxed for this frequent
                        // message.
                        int contentHeight = msg.arg1;
                        heightListener.onContentHeightChanged(contentHeight);
                        break;
                    case 8: // getPageStatus
                        String statusCallback = (String) msg.obj;
                        int selected = 0;
                        boolean opend = false;
                        // Reads the current page here, whereas messages 5 and 6 use the previous
                        // page.
                        BasePage p = pageContainer.getCurrentPage();
                        // For a summary tab shown inside a portal: opened is whether the portal
                        // already contains this tab's title, preload is 1 when the portal's
                        // selected tab differs from this one, and the title is then recorded via
                        // addSelectedTab. For example, summary "Beijing" while the portal shows
                        // "Shanghai" gives preload=1.
                        if (p instanceof InfoPortalPage && summaryListener != null) {
                            String cityName = summaryListener.tabTitle;
                            opend = ((InfoPortalPage) p).containsTab(cityName);
                            selected = ((InfoPortalPage) p).getCurrentTabTitle().equals(summaryListener.tabTitle) ? 0 : 1;
                            ((InfoPortalPage) p).addSelectedTab(cityName);
                        }
                        JSONObject status = null;
                        try {
                            status = new JSONObject();
                            status.put("opened", opend ? 1 : 0);
                            status.put("initial", firstLoad ? 1 : 0);
                            status.put("preload", selected != 0 ? 1 : 0);
                            String script = "javascript:try{(" + statusCallback + ".call(this," + status.toString() + "))}catch(e){}";
                            webView.loadUrl(script);
                            // Cleared only after the reply was built and sent, so a JSON failure
                            // leaves the next call still reporting initial=1.
                            firstLoad = false;
                        } catch (JSONException e) {
                        }
                        break;
                    case 9: // setPageStatus
                        String pageStatus = (String) msg.obj;
                        try {
                            JSONObject statusObj = new JSONObject(pageStatus);
                            // Status 1 counts as success and moves the summary view to idle; any
                            // other code is counted under 929 as a data failure. The timing and
                            // result fields are stored in both cases.
                            int statusCode = statusObj.getInt("status");
                            String statusMsg = statusObj.getString("msg");
                            if (summaryListener != null) {
                                summaryListener.dataFinishTime = System.currentTimeMillis();
                                summaryListener.dataResultCode = statusCode;
                                summaryListener.dataResultDescription = statusMsg;
                                if (statusCode == 1) {
                                    summaryListener.onIdle();
                                } else {
                                    CounterStat.getInstance().count(929);
                                    ReaderStats.statEvent("INFO_SUMMARY_DATA_FAILED");
                                }
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    case 10: // picViewUpdate
                        String data = (String) msg.obj;
                        try {
                            // All fields, including the nested "detail" object, are required; one
                            // missing key drops the whole update. The info is bound only if the
                            // current page is a picture page.
                            JSONObject dataObj = new JSONObject(data);
                            String pageTitle = dataObj.getString("title");
                            String originalUrl = dataObj.getString("originalUrl");
                            String imgDownloadUrl = dataObj.getString("imgDownloadUrl");
                            JSONObject detail = dataObj.getJSONObject("detail");
                            String text = detail.getString("title");
                            String original = detail.getString("from");
                            String time = detail.getString("date");
                            String prev = detail.getString("desc");
                            BasePage currentPage = pageContainer.getCurrentPage();
                            if (currentPage instanceof InfoPicPage) {
                                InfoPicPage picPage = (InfoPicPage) currentPage;
                                picPage.bindInfo(pageTitle, text, original, time, prev,
                                        originalUrl, imgDownloadUrl);
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    case 11: // picViewOpen
                        String imgUrl = (String) msg.obj;

                        boolean isOpened = false;
                        // getData returns an empty Bundle when none was set, so a single-image
                        // message reads a null array and index 0 and takes the single-image path.
                        Bundle bundle = msg.getData();
                        String[] imgUrls = bundle.getStringArray(KEY_URLS);
                        int index = bundle.getInt(KEY_INDEX);
                        if (imgUrls != null && index > -1) {
                            isOpened = openImageList(imgUrl, imgUrls, index);
                        } else {
                            isOpened = openSingleImage(imgUrl);
                        }

                        // Fallback when neither viewer path accepted the input (an empty URL or an
                        // empty array): the URL is opened externally with the same source code 40
                        // as message 2.
                        if (!isOpened) {
                            // 如果无法打开原生图片浏览器，那就打开外置浏览器吧
                            new UrlLoader(imgUrl).setOpenType(1).setFrom((byte) 40).openExternal();
                        }
                        break;
                    case 12: // setCommentInfo
                        if (commentPanel == null) {
                            break;
                        }
                        String info = (String) msg.obj;
                        try {
                            // Both "cmtUrl" and "cmtNum" are required; the panel receives them as
                            // strings.
                            JSONObject infoObj = new JSONObject(info);
                            String cmtUrl = infoObj.getString("cmtUrl");
                            String cmtNum = infoObj.getString("cmtNum");
                            commentPanel.updateCommentCount(cmtUrl, cmtNum);
                        } catch (JSONException e) {
                        }
                        break;
                    case 13: // getSubscribedTags
                        // Collects the code of every item in the container's list, writing the
                        // text "null" for a missing code so each item keeps its place in the
                        // array. Unlike messages 5 and 8, the callback is called directly with the
                        // array as its only argument.
                        try {
                            String cb = (String) msg.obj;
                            ArrayList<InfoTabBean> infoItems = InfoManager.getInstance()
                                    .getItems(pageContainer.bizId);
                            Iterator<InfoTabBean> it = infoItems.iterator();
                            JSONArray codes = new JSONArray();
                            while (it.hasNext()) {
                                InfoTabBean item = it.next();
                                codes.put(item.code == null ? "null" : item.code);
                            }
                            String jsResult = codes.toString();
                            String script = "javascript:try{(" + cb + "(" + jsResult + "))}catch(e){}";
                            webView.loadUrl(script);
                        } catch (Exception e) {
                        }
                        break;
                    case 14: // toggleSubscription
                        try {
                            String param = (String) msg.obj;
                            JSONObject paramObj = new JSONObject(param);
                            String cid = paramObj.getString("tagId");
                            String name = paramObj.getString("tagName");
                            String qbUrl = paramObj.getString("qbUrl");
                            String h5Url = paramObj.getString("webUrl");
                            // "subscribed" is the page's current state and defaults to false, so a
                            // missing flag means subscribe. The callback gets the outcome and the
                            // new state: for example, subscribed=true with a successful removal
                            // calls back with {result:true, subscription:false}.
                            boolean subscribed = paramObj.has("subscribed") ? paramObj.getBoolean("subscribed") : false;
                            String callbackName = paramObj.has("callback") ? paramObj.getString("callback") : "";
                            boolean success = false;
                            if (!subscribed) {
                                success = addSubscribedTag(cid, name, qbUrl, h5Url);
                            } else {
                                success = removeSubscribedTag(cid, name, qbUrl, h5Url);
                            }
                            if (!TextUtils.isEmpty(callbackName)) {
                                String script = "javascript:try{(" + callbackName + "({" +
                                        "result:" + (success ? "true" : "false") + ",subscription:" + (!subscribed ? "true" : "false") + "}))}catch(e){}";
                                webView.loadUrl(script);
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    case 15: // setPostInfo
                        if (commentPanel == null) {
                            break;
                        }
                        String postIdmsg = (String) msg.obj;
                        try {
                            JSONObject postInfoObj = new JSONObject(postIdmsg);
                            // Stores the circle and post ids, then after a 3000 ms delay asks the
                            // page to measure both comment anchors; the page answers through
                            // setAllCommentOffset and setGoodCommentOffset. postDelayed here is
                            // this handler's own method, so the measuring runs on the main thread.
                            commentPanel.referId = postInfoObj.getString("circleId");
                            commentPanel.referExtra = postInfoObj.getString("postId");
                            postDelayed(new Runnable() {
                                public void run() {
                                    webView.loadUrl("javascript:(function(){reader.setAllCommentOffset(window.allComments.getBoundingClientRect().top + window.pageYOffset)}())");
                                    webView.loadUrl("javascript:(function(){reader.setGoodCommentOffset(window.comments.getBoundingClientRect().top + window.pageYOffset)}())");
                                }
                            }, 3000);
                        } catch (JSONException e) {
                        }
                        break;
                    case 16: // openCommentPanel
                        if (commentPanel == null) {
                            break;
                        }
                        String param = (String) msg.obj;
                        try {
                            // The argument is JSON with "placeholder" and "referId", both
                            // required; referId is stored before the dialog opens so the dialog
                            // can use it.
                            JSONObject paramObj = new JSONObject(param);
                            String placeholder = paramObj.getString("placeholder");
                            commentPanel.tweetReferId = paramObj.getString("referId");
                            commentPanel.openCommentDialog(placeholder, false);
                        } catch (JSONException e) {
                        }
                        break;
                }
            }
        };
    }

    /**
     * Wraps one URL as a one-entry ordered map with null values and opens the viewer at position
     * 0; it returns false only for a null or empty URL, which makes message 11 fall back to an
     * external open.
     */
    private boolean openSingleImage(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Map imgMap = new LinkedHashMap();
            imgMap.put(imgUrl, null);
            ActionStat.getInstance().report("AHNG700_每日头条");
            ImageViewerLauncher.open(imgMap, 0, "http://news.example");
            return true;
        }
        return false;
    }

    /**
     * Erases the first list item whose code equals cid and stops. If that tag was the channel
     * recorded in ReaderStats, the record is cleared. Returns false when the list is null or has
     * no match, which message 14 passes to the page callback.
     */
    private boolean removeSubscribedTag(String cid, String name, String qbUrl, String h5Url) {
        boolean success = false;
        ArrayList<InfoTabBean> infoItems = InfoManager.getInstance()
                .getItems(pageContainer.bizId);
        if (infoItems != null) {
            for (int i = 0; i < infoItems.size(); i++) {
                InfoTabBean commonItem = infoItems.get(i);
                if (cid.equals(commonItem.code)) {
                    InfoManager.getInstance().eraseItem(commonItem);
                    if (!TextUtils.isEmpty(cid) && cid.equals(ReaderStats.currentChannelId)) {
                        ReaderStats.currentChannelId = "";
                    }
                    success = true;
                    break;
                }
            }
        }
        return success;
    }

    /**
     * Puts every URL into an insertion-ordered map, so the viewer keeps the page's order; a
     * repeated URL stays a single entry at its first position. The index is passed through
     * unchanged as the starting image. A null or empty array returns false.
     */
    private boolean openImageList(String imgUrl, String[] imgUrls, int index) {
        boolean isOpened = false;
        if (imgUrls != null && imgUrls.length > 0) {
            Map imgMap = new LinkedHashMap();
            for (int i = 0; i < imgUrls.length; i++) {
                imgMap.put(imgUrls[i], null);
            }
            ActionStat.getInstance().report("AHNG700_每日头条");
            ImageViewerLauncher.open(imgMap, index, "http://news.example");
            isOpened = true;
        }
        return isOpened;
    }

    /* 将jsonarray转成stringarray */
    private String[] toStringArray(JSONArray array) {
        // A null input yields null, which makes ReqBrowser fall back to the single-image viewer;
        // each element is read with optString, so non-string entries are converted to text rather
        // than throwing.
        String[] strings = null;
        if (array != null) {
            int len = array.length();
            strings = new String[len];
            for (int i = 0; i < len; i++) {
                strings[i] = array.optString(i);
            }
        }
        return strings;
    }

    @JavascriptInterface
    public void ReqBrowser(String action, String data, String callback) {
        if (action == null) {
            return;
        }
        if (action.equalsIgnoreCase("setSelectedCity")) {
            Message msg = handler.obtainMessage(6);
            msg.obj = data;
            msg.sendToTarget();
        } else if (action.equalsIgnoreCase("getSelectedCity")) {
            Message msg = handler.obtainMessage(5);
            msg.obj = callback;
            msg.sendToTarget();
        } else if (action.equalsIgnoreCase("openPicView")) {
            try {
                // "url" is required; "urls" and "index" are each optional and parsed separately,
                // so a missing index leaves -1 and selects the single-image viewer even when a
                // list was sent.
                JSONObject obj = new JSONObject(data);
                String imgUrl = obj.getString(KEY_URL);
                String[] imgUrls = null;
                try {
                    JSONArray array = obj.getJSONArray(KEY_URLS);
                    imgUrls = toStringArray(array);
                } catch (JSONException e) {
                }

                int index = -1;
                try {
                    index = obj.getInt(KEY_INDEX);
                } catch (JSONException e) {
                }

                if (imgUrls != null && index > -1) {
                    openNativePicViewer(imgUrl, imgUrls, index);
                } else {
                    openNativePicViewer(imgUrl);
                }
            } catch (JSONException e) {
            }
        }
    }

    @JavascriptInterface
    public void getPageStatus(String info) {
        Message msg = handler.obtainMessage(8);
        msg.obj = info;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void getSubscribedTags(String callback) {
        Message msg = handler.obtainMessage(13);
        msg.obj = callback;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void openCommentPanel(String placeholder) {
        Message msg = handler.obtainMessage(16);
        msg.obj = placeholder;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void openExternalPage(String urlData) {
        try {
            JSONObject obj = new JSONObject(urlData);
            String url = obj.getString("url");
            Message msg = handler.obtainMessage(2);
            msg.obj = url;
            msg.sendToTarget();
        } catch (JSONException e) {
        }
    }

    @JavascriptInterface
    public void openInternalPage(String urlData) {
        Message msg = handler.obtainMessage(1);
        msg.obj = urlData;
        msg.sendToTarget();
    }

    public void openNativePicViewer(String url) {
        Message msg = handler.obtainMessage(11);
        msg.obj = url;
        msg.sendToTarget();
    }

    /**
     * The list and starting index travel in the message's Bundle under the shared keys, and the
     * tapped URL in obj so message 11 can still open it externally on failure.
     */
    public void openNativePicViewer(String url, String[] urls, int index) {
        Message msg = handler.obtainMessage(11);
        msg.obj = url;
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_URLS, urls);
        bundle.putInt(KEY_INDEX, index);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void openNewsPage(String urlData) {
        // Stamps the call time here and the handling time in message 0, so the pair brackets the
        // hop from the bridge thread to the main thread.
        ReaderStats.openNewsCallTime = System.currentTimeMillis();
        Message msg = handler.obtainMessage(0);
        msg.obj = urlData;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void picViewUpdate(String srcUrl) {
        Message msg = handler.obtainMessage(10);
        msg.obj = srcUrl;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void pullFreshEnd(String msgData) {
        // Only the "msg" string is forwarded and shown as the summary view's hint; input that does
        // not parse posts nothing.
        try {
            JSONObject msgObj = new JSONObject(msgData);
            String msg = msgObj.getString("msg");
            Message msgT = handler.obtainMessage(4);
            msgT.obj = msg;
            msgT.sendToTarget();
        } catch (JSONException e) {
        }
    }

    @JavascriptInterface
    public void pullFreshStart() {
        Message msg = handler.obtainMessage(3);
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void setAllCommentOffset(int offset) {
        // Called directly rather than through the handler. The page offset is in CSS pixels and is
        // scaled by screen density before it reaches the panel, truncated by the int cast: 500 at
        // density 3.0 gives 1500.
        if (commentPanel != null) {
            commentPanel.setCommentTotal((int) (offset * DeviceUtils.getDensity()));
        }
    }

    @JavascriptInterface
    public void setCommentInfo(String info) {
        Message msg = handler.obtainMessage(12);
        msg.obj = info;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void setGoodCommentOffset(int offset) {
        // Same scaling as setAllCommentOffset, but the result becomes the panel's scroll target
        // for the highlighted comments, reported by the second script posted by message 15.
        if (commentPanel != null) {
            commentPanel.setCommentScrollTarget((int) (offset * DeviceUtils.getDensity()));
        }
    }

    @JavascriptInterface
    public void setPageStatus(String pageStatus) {
        // Stamps when the page reported its data status, before the main thread handles it in
        // message 9.
        ReaderStats.pageStatusTime = System.currentTimeMillis();
        Message msg = handler.obtainMessage(9);
        msg.obj = pageStatus;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void setPostInfo(String postIdmsg) {
        Message msg = handler.obtainMessage(15);
        msg.obj = postIdmsg;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void setWebViewContentHeight(int height) {
        Message msg = handler.obtainMessage(7);
        msg.arg1 = height;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void setWebViewHeight(int h) {
    }

    @JavascriptInterface
    public void toggleSubscription(String tagId) {
        Message msg = handler.obtainMessage(14);
        msg.obj = tagId;
        msg.sendToTarget();
    }

    /**
     * Shows an explanation dialog after a subscription. The positive button records the tag as the
     * current channel and returns to the portal; the negative one only closes the dialog.
     */
    private void showSubscribeDialog(final String tagId) {
        final TipDialog dialog = new TipDialog(
                FunctionWindowManager.getInstance().getMainActivity(), "订阅说明",
                "去看看", "知道了");
        dialog.setMessage("在浏览器“首页”>“头条”可查看已添加的频道");
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 100: // positive button: go to the portal
                        dialog.dismiss();
                        ReaderStats.currentChannelId = tagId;
                        pageContainer.showPortal();
                        break;
                    case 101: // negative button
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
        // The flag is cleared as soon as the dialog is shown, so it appears at most once until the
        // setting is reset; later subscriptions show a toast from addSubscribedTag instead.
        InfoTabSettings.getInstance().setInfoTabAddDialog(false);
    }

    private boolean addSubscribedTag(String cid, String name, String qbUrl, String h5Url) {
        // Returns false without changes when the tag already exists and is visible. Otherwise the
        // tag ends up right after the pinned items in the container's list: for example, with 2
        // pinned items it is inserted at index 2.
        boolean success = false;
        InfoTabBean known = InfoManager.getInstance().findItemByCode(pageContainer.bizId, cid);
        if (known != null && known.visible) { // a hidden tag is found too: it moves up below
            return success;
        }
        ArrayList<InfoTabBean> infoItems = InfoManager.getInstance()
                .getItems(pageContainer.bizId);
        ArrayList<InfoTabBean> hideItems = InfoManager.getInstance()
                .loadItems(pageContainer.bizId);
        int pinnedItemCount = InfoManager.getInstance().countPinned(
                pageContainer.bizId);
        boolean foundInHideArea = false;
        // Searches the list returned by loadItems for the tag. On a match the item is marked
        // visible, removed from that list, and both lists are saved, the removal first, before the
        // item is inserted into the main list. The loop breaks at once, so removing during
        // iteration is not a problem.
        for (int i = 0; i < hideItems.size(); i++) {
            InfoTabBean commonItem = hideItems.get(i);
            if (cid.equals(commonItem.code)) {
                commonItem.visible = true;
                hideItems.remove(commonItem);
                InfoManager.getInstance().saveItems(hideItems);
                infoItems.add(pinnedItemCount, commonItem);
                InfoManager.getInstance().saveItems(infoItems);
                ReaderStats.currentChannelId = cid;
                foundInHideArea = true;
                success = true;
                break;
            }
        }
        InfoTabBean toAdd;
        // No stored item matched, so a new, non-fixed, visible entry is built with the id used as
        // both tabId and code, saved in the list, and then persisted on its own with updateItem.
        // Only this path reports the add action.
        if (!foundInHideArea) {
            toAdd = new InfoTabBean();
            toAdd.category = pageContainer.bizId;
            toAdd.tabId = cid;
            toAdd.code = cid;
            toAdd.title = name;
            toAdd.url = h5Url;
            toAdd.source = qbUrl;
            toAdd.fixed = false;
            toAdd.visible = true;
            toAdd.isAdded = true;
            toAdd.isNew = true;
            infoItems.add(pinnedItemCount, toAdd);
            InfoManager.getInstance().saveItems(infoItems);
            InfoManager.getInstance().updateItem(toAdd);
            ReaderStats.currentChannelId = cid;
            success = true;

            ActionStat.getInstance().report("BLHT002");
        }
        // On success the user gets the one-time explanation dialog while its setting flag is still
        // on, otherwise a short toast.
        if (success) {
            InfoTabSettings userSettings = InfoTabSettings.getInstance();
            if (userSettings.isInfoTabAddDialog()) {
                showSubscribeDialog(cid);
            } else {
                Toaster.show(ResourceUtils.getString(StringRes.subscribe_added_tip),
                        Toast.LENGTH_SHORT);
            }
        }
        return success;
    }

}
