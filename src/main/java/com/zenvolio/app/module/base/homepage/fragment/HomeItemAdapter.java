/*
 * Adapts a list owned by the caller into rows showing each item's name and price. The list is read
 * on every call, so the caller's in-place changes plus notifyDataSetChanged are all that is needed
 * to refresh it.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvolio.app.module.base.homepage.bean.HomeItem;
import com.zenvolio.app3041.R;

import java.util.List;

/** Rows of home items: the name and the price. */
public class HomeItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The same object HomeFragment fills; getCount and getView see its current contents.
     */
    private final List<HomeItem> items;

    public HomeItemAdapter(Context context, List<HomeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HomeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position stands in as the id; no stable id comes from the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both text views are overwritten below, so no old text
        // survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_shop_home, parent, false);
        }
        // A null or empty price leaves the price blank; otherwise ¥ is prepended, e.g. "12" shows
        // as "¥12".
        HomeItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.item_price)).setText(TextUtils.isEmpty(item.getPrice()) ? "" : "¥" + item.getPrice());
        return convertView;
    }
}
