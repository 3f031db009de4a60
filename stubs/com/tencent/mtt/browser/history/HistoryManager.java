/* Stand-in for the host browser's history: the visited pages, newest last, for this run. */
package com.tencent.mtt.browser.history;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
    private static final HistoryManager sInstance = new HistoryManager();

    private final List<String[]> history = new ArrayList<>();

    public static HistoryManager getInstance() {
        return sInstance;
    }

    public synchronized void addHistory(String title, String url) {
        history.add(new String[] {title, url});
    }
}
