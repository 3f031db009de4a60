/* News server answer to coolRead.convertQB2Http: type 2 a channel url, type 3 an article's urls. */
package com.tencent.mtt.external.read.MTT;

public class HttpUrlRsp {
    /** 0 converted, anything else failed */
    public int result;
    public int type;
    /** channel page (type 2) */
    public String url = "";
    /** article page and the comments page below it (type 3) */
    public String contentUrl = "";
    public String attachUrl = "";
    public String extInfo = "";
    public String commentCount = "";
}
