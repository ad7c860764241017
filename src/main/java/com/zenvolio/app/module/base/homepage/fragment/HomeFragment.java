/*
 * Lists one type's home items. newInstance stores the type in the fragment's arguments, and
 * onCreateView binds a HomeItemAdapter to the fragment's own items list, then starts loadItems. A
 * successful answer replaces the list's contents in place and notifies the adapter. A failed one
 * leaves whatever was shown, and the empty view covers the case of no rows.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.homepage.bean.HomeItem;
import com.zenvolio.app3041.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/** The home page of one type (1: the shop): lists the home items of that type that the server holds. */
public class HomeFragment extends SuperFragment {
    private static final String ARG_TYPE = "type";
    /**
     * The adapter keeps this same list instance, so it must be changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private final List<HomeItem> items = new ArrayList<>();
    private HomeItemAdapter adapter;

    /**
     * The type travels in the arguments Bundle, so it is still there when the framework recreates
     * the fragment; loadItems reads it back from there.
     */
    public static HomeFragment newInstance(int type) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_home, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.home_list);
        TextView empty = (TextView) rootView.findViewById(R.id.home_empty);
        adapter = new HomeItemAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setEmptyView(empty);
        // Runs on every view creation, so a recreated view fetches the list again.
        loadItems();
        return rootView;
    }

    private void loadItems() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.HOME_ITEMS);
        param.setResponseClazz(HomeItem.ListResponse.class);
        param.putParam("type", getArguments().getInt(ARG_TYPE));
        executeRequest(new ApiRequest<>(param, new MyResponseListener<HomeItem.ListResponse>(activity, false) {
            @Override
            public void onResponse(HomeItem.ListResponse response) {
                super.onResponse(response);
                // A failed answer or a missing t keeps the previous rows; only a good answer
                // clears and refills, and an empty t leaves the empty view showing.
                if (response.isSuccess() && response.getT() != null) {
                    items.clear();
                    items.addAll(response.getT());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity, false)), false);
    }
}
