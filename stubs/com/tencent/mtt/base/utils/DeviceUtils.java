/* Stand-in for the host browser's device facts, read from the app context's display metrics,
   configuration and system services. */
package com.tencent.mtt.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.mtt.AppContext;

public class DeviceUtils {
    public static boolean isLowCpu = Runtime.getRuntime().availableProcessors() < 2;
    public static boolean isLowMemory =
            ((ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    public static boolean isLowStorage = AppContext.getAppContext().getFilesDir().getUsableSpace() < (100L << 20);

    private static Configuration config() {
        return AppContext.getAppContext().getResources().getConfiguration();
    }

    private static DisplayMetrics metrics() {
        return AppContext.getAppContext().getResources().getDisplayMetrics();
    }

    public static boolean isLandscape() {
        return config().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet() {
        return config().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isLargeScreen() {
        return (config().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // the status bar can't be coloured before API 21
    public static boolean useDefaultStatusBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    // no custom web engine here: pages always run on the system web view core
    public static boolean useTextCore() {
        return true;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }
}
