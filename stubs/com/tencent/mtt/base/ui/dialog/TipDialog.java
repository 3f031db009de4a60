/* Stand-in for the host browser's tip dialog: a QBDialog (message, buttons 100 and 101). */
package com.tencent.mtt.base.ui.dialog;

import android.content.Context;

public class TipDialog extends QBDialog {
    public TipDialog(Context context, String title, String positive, String negative) {
        super(context, title, positive, negative);
    }
}
