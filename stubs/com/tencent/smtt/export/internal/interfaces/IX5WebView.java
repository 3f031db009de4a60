/* Stand-in for the X5 engine's web view; without the engine there is none (getX5WebView() is null). */
package com.tencent.smtt.export.internal.interfaces;

import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;

public interface IX5WebView {
    void setVerticalScrollBarEnabled(boolean enabled);

    Object invokeMiscMethod(String method, Bundle args);

    void evaluateJavascript(String script, ValueCallback<String> callback);
}
