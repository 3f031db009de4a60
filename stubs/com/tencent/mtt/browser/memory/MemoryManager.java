/* Stand-in for the host browser's memory manager: records each out-of-memory in the log. */
package com.tencent.mtt.browser.memory;

import android.util.Log;

public class MemoryManager {
    private static final MemoryManager sInstance = new MemoryManager();

    public static MemoryManager getInstance() {
        return sInstance;
    }

    public void onOutOfMemory(OutOfMemoryError error) {
        Log.w("MemoryManager", "out of memory", error);
    }
}
