/* News server answer to coolRead.getPortal: the tabs of the requested type, in order. */
package com.tencent.mtt.external.read.MTT;

import java.util.ArrayList;

public class PortalRsp {
    public ArrayList<TabDesc> tabs = new ArrayList<TabDesc>();
}
