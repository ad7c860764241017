package com.zenvolio.core.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;

/** The view a list shows while it has no rows: an image above a line of text. */
public class EmptyListLayoutUtils {

    public static View getEmptyView(LayoutInflater inflater, int image, String text) {
        View view = inflater.inflate(R.layout.layout_empty_list, null);
        ((ImageView) view.findViewById(R.id.emptyListImage)).setImageResource(image);
        ((TextView) view.findViewById(R.id.emptyListText)).setText(text);
        return view;
    }
}
