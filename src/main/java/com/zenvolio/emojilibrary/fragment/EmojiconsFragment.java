/*
 * Shows a grid of emoji built from a fixed table of code points, plus a backspace key. Taps go to
 * the host activity only if it implements the matching listener, picked up in onAttach. The static
 * input and backspace helpers do the text editing a host can call from those callbacks: input
 * replaces the selection with an emoji, and backspace removes the selection or one whole code
 * point before the cursor.
 */
package com.zenvolio.emojilibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;

/** 表情面板: a grid of emoji and a backspace key; both go to the listening host. */
public class EmojiconsFragment extends EmojiconBaseFragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * Code points, not chars: Character.toChars turns those above 0xFFFF into two chars.
     */
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60D, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622, 0x1F62D,
            0x1F631, 0x1F621, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x2764,
            0x1F339, 0x1F381, 0x1F389, 0x1F525};

    private OnEmojiconBackspaceClickedListener onBackspaceClickedListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The base class's onAttach has already looked for the emoji listener; this looks for the
        // backspace listener the same way and leaves it null when the host lacks it.
        if (context instanceof OnEmojiconBackspaceClickedListener) {
            onBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emojicons, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return CODE_POINTS.length;
            }

            @Override
            public Emojicon getItem(int position) {
                // Builds a new Emojicon on every call; getView and the click handler both come
                // through here.
                return Emojicon.fromCodePoint(CODE_POINTS[position]);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView when there is one; gravity and size are set only on a
                // new one, and every reuse keeps them.
                TextView tv = (TextView) convertView;
                if (tv == null) {
                    tv = new TextView(parent.getContext());
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(24);
                }
                tv.setText(getItem(position).getEmoji());
                return tv;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (onEmojiconClickedListener != null) {
                    // getItemAtPosition goes through this adapter's getItem, so the cast holds.
                    onEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
                }
            }
        });
        view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackspaceClickedListener != null) {
                    onBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        return view;
    }

    /** Puts the emoji in place of the selection of the edit text. */
    public static void input(EditText editText, Emojicon emojicon) {
        // A negative selection (no cursor) counts as 0, so the emoji goes in at the start.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // min and max allow a selection made backwards, e.g. start 5 and end 2 replaces chars 2 to
        // 5.
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes the selection, or the character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // A selection is deleted on its own; with no selection and the cursor at 0, nothing
        // happens.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // Steps back one code point rather than one char: with the cursor at 3 after a
            // two-char emoji at 1..3, offsetByCodePoints gives 1 and both chars go.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
