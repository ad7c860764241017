/*
 * create() builds the dialog and shows it at once, and it must run before any other method because
 * it sets every field they use. Each addButton call appends a button under the title, in call
 * order, even while the dialog is already open. The remaining methods pass straight through to the
 * underlying Dialog.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/** A message dialog: a title over stacked buttons. create() shows it; buttons are added after. */
public class TextDialog {
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;

    /**
     * Returns this, so a caller can write new TextDialog().create(context) and keep the result.
     */
    public TextDialog create(Context context) {
        dialog = new Dialog(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dip2px(16);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);
        dialog.setContentView(content);
        // Shown before any button exists; buttons added later appear in the open dialog.
        dialog.show();
        return this;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addButton(String text, View.OnClickListener listener) {
        // The default text colour is dark grey, 0x333333.
        addButton(text, listener, Color.rgb(0x33, 0x33, 0x33));
    }

    public void addButton(String text, View.OnClickListener listener, int textColor) {
        // Takes the panel's context, so create() must already have run.
        TextView button = new TextView(content.getContext());
        button.setText(text);
        button.setTextColor(textColor);
        button.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dip2px(12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        // Each button goes below the last one, so buttons read top-down in the order they were
        // added.
        content.addView(button);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
