/* Comment server answer to circle.login: the new session, or none. */
package com.tencent.mtt.external.read.circle;

public class LoginRsp {
    public UserSession session;
}
