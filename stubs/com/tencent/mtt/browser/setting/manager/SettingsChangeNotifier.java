/* Stand-in for the host browser's settings-change broadcaster: the setters of SkinManager,
   ImageLoadSettings and BrowserSettings tell every registered listener. */
package com.tencent.mtt.browser.setting.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SettingsChangeNotifier {
    public interface Listener {
        void onSkinChanged();

        void onImageLoadConfigChanged();

        void onWebColorChanged();
    }

    private static final SettingsChangeNotifier sInstance = new SettingsChangeNotifier();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static SettingsChangeNotifier getInstance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    // for the settings setters, e.g. notifyListeners(Listener::onSkinChanged)
    void notifyListeners(Consumer<Listener> event) {
        for (Listener listener : listeners) {
            event.accept(listener);
        }
    }
}
