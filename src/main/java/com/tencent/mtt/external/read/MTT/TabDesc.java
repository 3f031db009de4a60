/* One tab as the news server describes it (InfoTabManager.syncTabs turns it into an InfoTabBean). */
package com.tencent.mtt.external.read.MTT;

public class TabDesc {
    public String id = "";
    public String name = "";
    public String extra = "";
    /** channel code (cid) */
    public String code = "";
    public String url = "";
    /** 1 pinned, 2 shown, anything else hidden */
    public int displayType;
    /** true: the server's placement overrides the user's */
    public boolean userState;
}
