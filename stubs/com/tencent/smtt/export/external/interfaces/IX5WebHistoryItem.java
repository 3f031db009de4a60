/* Stand-in for the web engine's history entry: the address a web view visited. */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebHistoryItem {
    String getUrl();
}
