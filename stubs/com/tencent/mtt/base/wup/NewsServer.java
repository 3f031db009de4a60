/*
 * The news server's replacement: answers WUPSender's requests (coolRead: getPortal, getNewsBarInfo,
 * convertQB2Http; circle: login, writeComment) on its own thread, from news_server.json.
 */
package com.tencent.mtt.base.wup;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.external.read.MTT.HttpUrlRsp;
import com.tencent.mtt.external.read.MTT.NewsBarRsp;
import com.tencent.mtt.external.read.MTT.PortalReq;
import com.tencent.mtt.external.read.MTT.PortalRsp;
import com.tencent.mtt.external.read.MTT.QbUrlReq;
import com.tencent.mtt.external.read.MTT.TabDesc;
import com.tencent.mtt.external.read.circle.LoginReq;
import com.tencent.mtt.external.read.circle.LoginRsp;
import com.tencent.mtt.external.read.circle.UserSession;
import com.tencent.mtt.external.read.circle.WriteCommentReq;
import com.tencent.mtt.external.read.circle.WriteCommentRsp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsServer {
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "NewsServer");
        thread.setDaemon(true);
        return thread;
    });
    private static final JSONObject DATA = load();
    private static final HashMap<String, UserSession> sessions = new HashMap<>();
    // comments by "cid/pid"
    private static final HashMap<String, List<String>> comments = new HashMap<>();

    private static JSONObject load() {
        try (InputStream in = NewsServer.class.getResourceAsStream("news_server.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void handle(WUPRequest request) {
        THREAD.execute(() -> answer(request));
    }

    public static synchronized List<String> getComments(String cid, String pid) {
        List<String> list = comments.get(cid + "/" + pid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static void answer(WUPRequest request) {
        Object param = request.getRequestParams().get(0);
        Object answer = switch (request.servant + "." + request.function) {
            case "coolRead.getPortal" -> portal((PortalReq) param);
            case "coolRead.getNewsBarInfo" -> newsBar();
            case "coolRead.convertQB2Http" -> convert((QbUrlReq) param);
            case "circle.login" -> login((LoginReq) param);
            case "circle.writeComment" -> writeComment((WriteCommentReq) param);
            default -> null;
        };
        try {
            if (answer == null) {
                request.callback.onWUPTaskFail(request);
            } else {
                WUPResponseBase response = new WUPResponseBase();
                response.put("circle".equals(request.servant) ? "stRsp" : "rsp", answer);
                request.callback.onWUPTaskSuccess(request, response);
            }
        } catch (RemoteException e) {
            Log.w("NewsServer", "callback failed", e);
        }
    }

    private static String channel(String given) {
        return TextUtils.isEmpty(given) ? DATA.optString("channel") : given;
    }

    private static String tabUrl(String base, String channel, TabDesc tab) {
        return base + "?ch=" + channel + "#" + tab.extra + "/" + tab.id + "/"
                + URLEncoder.encode(tab.name, StandardCharsets.UTF_8) + "/" + channel;
    }

    // the tabs of one type, their urls on the given channel
    private static List<TabDesc> tabs(String type, String channel) {
        List<TabDesc> tabs = new ArrayList<>();
        JSONObject portal = DATA.optJSONObject("portal").optJSONObject(type);
        if (portal == null) {
            return tabs;
        }
        JSONArray list = portal.optJSONArray("tabs");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.optJSONObject(i);
            TabDesc tab = new TabDesc();
            tab.id = t.optString("id");
            tab.code = tab.id;
            tab.name = t.optString("name");
            tab.extra = t.optString("extra");
            tab.displayType = t.optInt("displayType");
            tab.userState = t.optBoolean("userState");
            tab.url = tabUrl(portal.optString("base"), channel, tab);
            tabs.add(tab);
        }
        return tabs;
    }

    private static PortalRsp portal(PortalReq req) {
        PortalRsp rsp = new PortalRsp();
        rsp.tabs.addAll(tabs(String.valueOf(req.tabType), channel(req.guid)));
        return rsp;
    }

    private static NewsBarRsp newsBar() {
        JSONObject bar = DATA.optJSONObject("newsBar");
        NewsBarRsp rsp = new NewsBarRsp();
        rsp.content = bar.optString("content");
        rsp.info = bar.optString("info");
        rsp.version = bar.optInt("version");
        return rsp;
    }

    // an article (mttsummaryid) gives type 3, a channel or tag (cid) type 2; unknown ones fail (result 1)
    private static HttpUrlRsp convert(QbUrlReq req) {
        Uri uri = Uri.parse(req.url);
        if (!req.url.startsWith("qb://ext/read") || !uri.isHierarchical()) {
            return null;
        }
        HttpUrlRsp rsp = new HttpUrlRsp();
        String articleId = uri.getQueryParameter("mttsummaryid");
        String cid = uri.getQueryParameter("cid");
        if (!TextUtils.isEmpty(articleId)) {
            rsp.type = 3;
            JSONObject article = DATA.optJSONObject("articles").optJSONObject(articleId);
            if (article == null) {
                rsp.result = 1;
            } else {
                rsp.contentUrl = article.optString("contentUrl");
                rsp.attachUrl = article.optString("attachUrl");
                rsp.extInfo = rsp.attachUrl;
                rsp.commentCount = article.optString("commentCount");
            }
        } else if (!TextUtils.isEmpty(cid)) {
            rsp.type = 2;
            rsp.url = DATA.optJSONObject("channels").optString(cid);
            for (Iterator<String> types = DATA.optJSONObject("portal").keys(); types.hasNext(); ) {
                for (TabDesc tab : tabs(types.next(), channel(uri.getQueryParameter("b_f")))) {
                    if (tab.code.equals(cid)) {
                        rsp.url = tab.url;
                    }
                }
            }
            rsp.result = rsp.url.isEmpty() ? 1 : 0;
        } else {
            return null;
        }
        return rsp;
    }

    private static synchronized LoginRsp login(LoginReq req) {
        LoginRsp rsp = new LoginRsp();
        if (!TextUtils.isEmpty(req.accountId)) {
            rsp.session = new UserSession();
            rsp.session.accountId = req.accountId;
            rsp.session.key = UUID.randomUUID().toString();
            sessions.put(rsp.session.key, rsp.session);
        }
        return rsp;
    }

    private static synchronized WriteCommentRsp writeComment(WriteCommentReq req) {
        WriteCommentRsp rsp = new WriteCommentRsp();
        String content = req.detail.content == null ? "" : req.detail.content.trim();
        if (req.session == null || !sessions.containsKey(req.session.key)) {
            rsp.msg = "请先登录";
        } else if (content.isEmpty()) {
            rsp.msg = "评论内容为空";
        } else {
            comments.computeIfAbsent(req.cid + "/" + req.pid, k -> new ArrayList<>()).add(content);
        }
        return rsp;
    }
}
