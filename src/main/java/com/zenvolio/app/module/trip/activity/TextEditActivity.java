/*
 * Lets the user type a text and returns it, trimmed, to the caller as EXTRA_TEXT with RESULT_OK.
 * The done view is routed through the activity's own onClick, which handles it and passes every
 * other click to the base class.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;

/** A full-screen text editor; 完成 returns RESULT_OK with the typed text as "text". */
public class TextEditActivity extends AppBarActivity {
    public static final String EXTRA_TEXT = "text";

    private EditText etText;

    public static Intent newIntent(Context context) {
        return new Intent(context, TextEditActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        setAppBarTitle(getString(R.string.text_edit_title));
        etText = (EditText) findViewById(R.id.etTextEdit);
        // The activity itself is the listener, and onClick below picks out this id.
        findViewById(R.id.tvTextEditDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTextEditDone) {
            String text = etText.getText().toString().trim();
            // Blank or spaces-only input shows a toast and keeps the screen open, so the caller
            // never receives an empty text.
            if (TextUtils.isEmpty(text)) {
                BaseUtils.showToast(this, getString(R.string.text_edit_empty));
                return;
            }
            BaseUtils.hideKeyBoard(this);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TEXT, text));
            finish();
        } else {
            // Any other id goes on to the base class's click handling.
            super.onClick(v);
        }
    }
}
