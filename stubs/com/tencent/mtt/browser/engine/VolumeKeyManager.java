/* Stand-in for the host browser's volume-key manager: the activity hands it the volume keys, it offers them
   to its listeners until one uses the key. */
package com.tencent.mtt.browser.engine;

import com.tencent.mtt.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VolumeKeyManager {
    private final List<VolumeKeyListener> listeners = new CopyOnWriteArrayList<>();

    public static VolumeKeyManager getInstance() {
        return AppContext.single(VolumeKeyManager.class, VolumeKeyManager::new);
    }

    public void addListener(VolumeKeyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VolumeKeyListener listener) {
        listeners.remove(listener);
    }

    public boolean dispatch(boolean up) {
        for (VolumeKeyListener listener : listeners) {
            if (up ? listener.onVolumeUpKeyDown() : listener.onVolumeDownKeyDown()) {
                return true;
            }
        }
        return false;
    }
}
