/* Stand-in for the host browser's application context holder: ReadApplication sets it when the app starts,
   and the host singletons made through single() live once per app start. */
package com.tencent.mtt;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class AppContext {
    private static Context appContext;
    private static final Map<Class<?>, Object> singletons = new HashMap<>();

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized void init(Context context) {
        appContext = context;
        singletons.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T single(Class<T> type, Supplier<T> make) {
        Object instance = singletons.get(type);
        if (instance == null) {
            instance = make.get();
            singletons.put(type, instance);
        }
        return (T) instance;
    }
}
