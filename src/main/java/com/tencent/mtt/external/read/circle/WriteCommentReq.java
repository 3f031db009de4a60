/* Comment server request circle.writeComment: a comment on an article (cid/pid), or a reply (rid). */
package com.tencent.mtt.external.read.circle;

public class WriteCommentReq {
    public UserSession session;
    public String cid = "";
    public String pid = "";
    public String rid = "";
    public PostFieldDetail detail;
}
