/*
 * Shows business items as rows holding an image loaded through Glide with a placeholder, a name
 * and a price prefixed with ¥. The adapter keeps its own copy of the items: setList replaces that
 * copy and asks the list to redraw. The delete listener given to the constructor decides, for
 * every row, whether the delete button shows and what a tap on it reports.
 */
package com.zenvolio.core.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.video.bean.BusinessItem;

import java.util.ArrayList;
import java.util.List;

/** Rows of business items: image, name, price, and a 删除 button when a delete listener is set. */
public class BusinessItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter owns this list; setList copies into it, so later changes to the caller's list
     * reach the rows only through another setList call.
     */
    private final List<BusinessItem> list = new ArrayList<>();
    private final OnDeleteListener onDeleteListener;

    public interface OnDeleteListener {
        void onDelete(BusinessItem item);
    }

    public BusinessItemAdapter(Context context, OnDeleteListener onDeleteListener) {
        this.context = context;
        this.onDeleteListener = onDeleteListener;
    }

    public void setList(List<BusinessItem> items) {
        list.clear();
        // A null list empties the rows instead of failing.
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BusinessItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not item keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_item, parent, false);
        }
        // Final so the click listener below can hold it; every bind sets a new listener, so a
        // recycled row reports the item it shows now.
        final BusinessItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.businessName)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.businessPrice)).setText("¥" + item.getPrice());
        Glide.with(context).load(item.getImg()).placeholder(R.drawable.placeholder_business_item)
                .into((ImageView) convertView.findViewById(R.id.businessImg));
        View del = convertView.findViewById(R.id.businessDel);
        // Both branches set visibility on every bind, so a recycled row never keeps the other
        // state.
        if (onDeleteListener == null) {
            del.setVisibility(View.GONE);
        } else {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteListener.onDelete(item);
                }
            });
        }
        return convertView;
    }
}
