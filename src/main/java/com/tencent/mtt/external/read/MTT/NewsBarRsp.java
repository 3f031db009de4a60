/* News server answer to coolRead.getNewsBarInfo: the news bar's content and info, and its version. */
package com.tencent.mtt.external.read.MTT;

public class NewsBarRsp {
    public String content = "";
    public String info = "";
    public int version;
}
