/* Stand-in for the host browser's request sender: hands each request to NewsServer. */
package com.tencent.mtt.base.wup;

public class WUPSender {
    public static void send(WUPRequest request) {
        NewsServer.handle(request);
    }
}
