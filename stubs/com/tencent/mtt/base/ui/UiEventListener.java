/* Stand-in for the host browser's UI event listener marker; the module implements none of its calls. */
package com.tencent.mtt.base.ui;

public interface UiEventListener {
}
