/* Comment server answer to circle.writeComment: msg is empty on success, else the error text. */
package com.tencent.mtt.external.read.circle;

public class WriteCommentRsp {
    public String msg = "";
}
