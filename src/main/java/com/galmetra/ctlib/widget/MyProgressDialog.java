/*
 * Builds a waiting dialog from the library's progress layout and theme, showing the given message.
 */
package com.galmetra.ctlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galmetra.ctlib.R;

/** A small waiting dialog with a spinner and a message. */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, String message) {
        super(context, R.style.ct_lib_dialog_Theme);
        setContentView(R.layout.ct_lib_dialog_progress);
        TextView textView = findViewById(R.id.tv_message);
        textView.setText(message);
        textView.setVisibility(android.view.View.VISIBLE);
        // Touches outside do not close it; the back key still can.
        setCanceledOnTouchOutside(false);
    }
}
