/* Stand-in for the host browser's server request: its type tag and its parameters in order. */
package com.tencent.common.wup;

import java.util.ArrayList;

public class WUPRequestBase {
    private byte type;
    protected final ArrayList<Object> requestParams = new ArrayList<>();

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public ArrayList<Object> getRequestParams() {
        return requestParams;
    }
}
