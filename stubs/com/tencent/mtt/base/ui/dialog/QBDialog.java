/* Stand-in for the host browser's message dialog: a title, a message and up to two buttons
   (ids 100 and 101; an empty label leaves that button out) reported to one click listener. */
package com.tencent.mtt.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QBDialog extends Dialog implements View.OnClickListener {
    private final TextView message;
    private View.OnClickListener buttonListener;

    public QBDialog(Context context, String title, String positive, String negative) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        message = new TextView(getContext());
        root.addView(message);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        addButton(buttons, 100, positive);
        addButton(buttons, 101, negative);
        root.addView(buttons);
        setContentView(root);
    }

    private void addButton(LinearLayout row, int id, String label) {
        if (!TextUtils.isEmpty(label)) {
            Button button = new Button(getContext());
            button.setId(id);
            button.setText(label);
            button.setOnClickListener(this);
            row.addView(button);
        }
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setContent(CharSequence text) {
        message.setText(text);
    }

    // called with the clicked button; without a listener a click just closes the dialog
    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (buttonListener != null) {
            buttonListener.onClick(v);
        } else {
            dismiss();
        }
    }
}
