/*
 * Stand-in for the host browser's database row of one news tab (table "info_a"). DbManager's
 * stand-in stores these fields in SQLite.
 */
package com.tencent.mtt.browser.db.pub;

public class InfoTabBean {
    /** the tab's id from the news server */
    public String tabId;
    /** tab type: 1 news, 2 the second kind */
    public int category;
    /** channel code (cid) */
    public String code;
    public String title;
    public String url;
    /** qb:// source address to convert */
    public String source;
    /** list (preload) url */
    public String listUrl;
    /** pinned at the head of the shown list */
    public boolean fixed;
    /** in the shown (top) list */
    public boolean visible;
    /** made by the user, kept through server syncs */
    public boolean isAdded;
    public boolean isNew;
    /** index in its list */
    public int order;
    public String extra;
    public boolean userState;
    public String extraInfo;
    public String reserved;

    public InfoTabBean() {
    }

    public InfoTabBean(String tabId, int category, String code, String title, String url, String source, String extra,
                       boolean isAdded, boolean visible, boolean fixed, boolean isNew, String extraInfo, String reserved) {
        this.tabId = tabId;
        this.category = category;
        this.code = code;
        this.title = title;
        this.url = url;
        this.source = source;
        this.extra = extra;
        this.isAdded = isAdded;
        this.visible = visible;
        this.fixed = fixed;
        this.isNew = isNew;
        this.extraInfo = extraInfo;
        this.reserved = reserved;
    }
}
