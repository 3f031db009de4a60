/* Stand-in for the host browser's page snapshot kinds. */
package com.tencent.mtt.browser.window;

public class PageSnapshot {
    /** the bitmap format of a snapshot */
    public enum Config { ARGB_8888, RGB_565 }

    /** what part of a page an X5 snapshot takes */
    public enum Type { VISIBLE, WHOLE_PAGE }
}
