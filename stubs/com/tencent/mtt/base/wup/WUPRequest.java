/* Stand-in for the host browser's request to a servant function of its servers; WUPSender sends it. */
package com.tencent.mtt.base.wup;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;

public class WUPRequest extends WUPRequestBase {
    final String servant;
    final String function;
    final IWUPRequestCallBack callback;

    public WUPRequest(String servant, String function, IWUPRequestCallBack callback) {
        this.servant = servant;
        this.function = function;
        this.callback = callback;
    }

    public void putRequestParam(String name, Object value) {
        requestParams.add(value);
    }

    public void put(String name, Object value) {
        requestParams.add(value);
    }

    // the in-process server takes the objects themselves: nothing to decode or encrypt
    public void setClassLoader(ClassLoader loader) {
    }

    public void setNeedEncrypt(boolean needEncrypt) {
    }
}
