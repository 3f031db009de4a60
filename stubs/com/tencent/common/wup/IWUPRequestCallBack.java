/* Stand-in for the host browser's callback of a request to its servers. */
package com.tencent.common.wup;

import android.os.IInterface;
import android.os.RemoteException;

public interface IWUPRequestCallBack extends IInterface {
    void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) throws RemoteException;

    void onWUPTaskFail(WUPRequestBase request) throws RemoteException;
}
