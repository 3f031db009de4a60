/* Stand-in for the host browser's device description sent with server requests. */
package com.tencent.mtt.base.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.mtt.AppContext;

public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public String collect(boolean withHardware, boolean withSystem) {
        String hardware = withHardware ? "brand=" + Build.BRAND + "&model=" + Build.MODEL : "";
        String system = withSystem ? "release=" + Build.VERSION.RELEASE + "&sdk=" + Build.VERSION.SDK_INT : "";
        return withHardware && withSystem ? hardware + "&" + system : hardware + system;
    }

    public String getWifiInfo() {
        WifiManager wifi = (WifiManager) AppContext.getAppContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : "ssid=" + info.getSSID() + "&bssid=" + info.getBSSID();
    }
}
