/* News server request coolRead.convertQB2Http: a qb:// address to turn into http ones. */
package com.tencent.mtt.external.read.MTT;

public class QbUrlReq {
    public String clientInfo = "";
    public String url = "";
    public long screenWidth;
    public long screenHeight;
    /** 0 unknown, 1 wifi, 2 2G, 3 3G */
    public int netType;
}
