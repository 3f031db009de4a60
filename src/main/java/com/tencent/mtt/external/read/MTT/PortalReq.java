/* News server request coolRead.getPortal: the tabs of one tab type. */
package com.tencent.mtt.external.read.MTT;

public class PortalReq {
    public String clientInfo = "";
    /** 1 news tabs, 2 the second kind */
    public int tabType;
    /** the channel the portal was opened from (b_f) */
    public String guid = "";
    public String deviceInfo = "";
    public String wifiInfo = "";
}
