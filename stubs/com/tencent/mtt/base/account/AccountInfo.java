/* Stand-in for the host browser's account record: a QQ-type account (mType 1: qq, A2) or another kind
   (unionid, openid, access_token); signed in when it has an id. */
package com.tencent.mtt.base.account;

import android.text.TextUtils;

public class AccountInfo {
    public int mType;
    public String qq = "";
    public String A2 = "";
    public String unionid = "";
    public String openid = "";
    public String access_token = "";
    public String nickName = "";
    public String iconUrl = "";

    public String getQQorWxId() {
        return mType == 1 ? qq : unionid;
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(getQQorWxId());
    }
}
