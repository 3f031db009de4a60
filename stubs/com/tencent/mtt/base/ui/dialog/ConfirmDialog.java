/* Stand-in for the host browser's confirm dialog: a QBDialog (message, buttons 100 and 101). */
package com.tencent.mtt.base.ui.dialog;

import android.content.Context;

public class ConfirmDialog extends QBDialog {
    public ConfirmDialog(Context context, String title, String positive, String negative) {
        super(context, title, positive, negative);
    }
}
