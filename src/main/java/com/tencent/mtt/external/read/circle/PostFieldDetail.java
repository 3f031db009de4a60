/* The body of a comment to post. */
package com.tencent.mtt.external.read.circle;

public class PostFieldDetail {
    public String content = "";
}
