/* Stand-in for the host browser's settings base: the shared preferences settings classes keep
   their values in. */
package com.tencent.mtt.browser.setting.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mtt.AppContext;

public class SettingBase {
    protected final SharedPreferences preferences =
            AppContext.getAppContext().getSharedPreferences("browser_settings", Context.MODE_PRIVATE);
}
