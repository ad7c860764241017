/*
 * Builds the whole dialog view in code at construction: a white vertical panel with a black title,
 * one EditText and a row of two equal-width text buttons. Callers set the title, hint, length cap
 * and button listeners, then call show. A button tap does nothing beyond the caller's listener, so
 * closing the dialog from a button is up to that listener.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/** An input dialog: a title, one input line, and 取消 / 确定 below it. */
public class EditTextDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final EditText input;
    private final TextView leftBtn;
    private final TextView rightBtn;

    public EditTextDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 12 dp, converted to pixels, pads all four sides of the panel.
        int padding = DeviceUtils.dip2px(12);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        content.addView(titleView);
        input = new EditText(context);
        content.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        leftBtn = button(context, "取消");
        rightBtn = button(context, "确定");
        // Width 0 with weight 1 on both buttons splits the row in half; -2 is wrap-content height.
        buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, -2, 1));
        content.addView(buttons);
        dialog.setContentView(content);
    }

    /**
     * Shared look for both buttons: centred dark-grey text with 10 dp padding on every side.
     */
    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        int padding = DeviceUtils.dip2px(10);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter on the input with this single cap; the cap counts chars, so an
        // emoji written as a surrogate pair uses two.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public EditText getInputEditText() {
        return input;
    }

    /**
     * The raw text, not trimmed; empty when nothing is typed.
     */
    public String getInputText() {
        return input.getText().toString();
    }

    public void setLeftBtn(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtn(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
