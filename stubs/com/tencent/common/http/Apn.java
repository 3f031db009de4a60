/* Stand-in for the host browser's network state: read from the active network of ConnectivityManager. */
package com.tencent.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.mtt.AppContext;

public class Apn {
    private static NetworkInfo connected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    // the mobile network's subtype (TelephonyManager.NETWORK_TYPE_*), -1 when not on a mobile network
    private static int mobileType() {
        NetworkInfo info = connected();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : -1;
    }

    public static boolean isNetworkAvailable() {
        return connected() != null;
    }

    public static boolean isWifiMode() {
        NetworkInfo info = connected();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean is2GMode() {
        return switch (mobileType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> true;
            default -> false;
        };
    }

    public static boolean is3GMode() {
        return switch (mobileType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> true;
            default -> false;
        };
    }

    public static boolean is4GMode() {
        int type = mobileType();
        return type == TelephonyManager.NETWORK_TYPE_LTE || type == TelephonyManager.NETWORK_TYPE_IWLAN;
    }
}
