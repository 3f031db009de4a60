/* Stand-in for the host browser's edit box: an EditText with the host's input-named members. */
package com.tencent.mtt.base.ui.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

public class MttCtrlEditTextViewBaseNew extends EditText {
    public MttCtrlEditTextViewBaseNew(Context context) {
        super(context);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    public void addInputListener(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void removeInputListener(TextWatcher watcher) {
        removeTextChangedListener(watcher);
    }

    public void setTextSizeWithUnit(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setInputTextColor(int color) {
        setTextColor(color);
    }

    public void setInputHintColor(int color) {
        setHintTextColor(color);
    }

    public void setInputFilters(InputFilter[] filters) {
        setFilters(filters);
    }

    public Editable getInputText() {
        return getText();
    }

    public void setInputText(CharSequence text) {
        setText(text);
    }

    public void setInputHint(CharSequence hint) {
        setHint(hint);
    }

    public void setInputSelection(int index) {
        setSelection(index);
    }

    public void setEditEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
