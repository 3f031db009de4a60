/* Stand-in for the web engine's over-scroll listener: hears every scroll step of a web view,
 * with the arguments of View.overScrollBy. */
package com.tencent.smtt.export.external.interfaces;

public interface IX5ScrollListener {
    boolean onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
