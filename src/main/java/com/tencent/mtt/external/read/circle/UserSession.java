/* A comment server session, given by circle.login and sent with each circle.writeComment. */
package com.tencent.mtt.external.read.circle;

public class UserSession {
    public String accountId = "";
    public String key = "";
}
