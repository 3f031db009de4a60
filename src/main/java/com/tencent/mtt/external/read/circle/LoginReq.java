/* Comment server request circle.login: signs an account in and asks for a session. */
package com.tencent.mtt.external.read.circle;

public class LoginReq {
    /** 1 QQ, otherwise WeChat */
    public int accountType;
    public String accountId = "";
    public String openId = "";
    public String token = "";
    public String nickName = "";
    public String iconUrl = "";
    public int flag;
}
