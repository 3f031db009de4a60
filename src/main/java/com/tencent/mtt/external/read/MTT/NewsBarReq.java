/* News server request coolRead.getNewsBarInfo for the current account. */
package com.tencent.mtt.external.read.MTT;

public class NewsBarReq {
    public String clientInfo = "";
    public String guid = "";
    /** 1 QQ, otherwise WeChat */
    public int accountType;
    public String accountId = "";
}
