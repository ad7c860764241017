/*
 * Loads the home items from Url.HOME_ITEMS once and filters them locally by name as the user
 * types. all holds the server list, and shown holds the subset the adapter displays. filter
 * rebuilds shown from all and the box text; it runs after each edit and when the answer arrives.
 * Text typed before the answer filters an empty list, so the screen stays empty until then.
 */
package com.zenvolio.app.module.shopping.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.homepage.bean.HomeItem;
import com.zenvolio.app.module.base.homepage.fragment.HomeItemAdapter;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/** Goods search: a search box over the names of the home items the server holds. */
public class SortGoodsActivity extends AppBarActivity {
    /**
     * Replaced only by a successful answer with a non-null list. A failed load leaves it as it
     * was.
     */
    private final List<HomeItem> all = new ArrayList<>();
    /**
     * Handed to the adapter at creation. filter refills it in place and never replaces it.
     */
    private final List<HomeItem> shown = new ArrayList<>();
    private HomeItemAdapter adapter;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_goods);
        setAppBarTitle("搜索");
        searchEdit = (EditText) findViewById(R.id.search_edit);
        ListView listView = (ListView) findViewById(R.id.goods_list);
        listView.setEmptyView(findViewById(R.id.goods_empty));
        adapter = new HomeItemAdapter(this, shown);
        listView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters once per edit, after the text has changed.
                filter();
            }
        });
        ApiParam param = new ApiParam();
        param.setUrl(Url.HOME_ITEMS);
        param.setResponseClazz(HomeItem.ListResponse.class);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<HomeItem.ListResponse>(this, false) {
            @Override
            public void onResponse(HomeItem.ListResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getT() != null) {
                    all.clear();
                    // Filters at once so that text typed during loading applies to the new items.
                    all.addAll(response.getT());
                    filter();
                }
            }
        }, new MyResponseErrorListener(this, false)), false);
    }

    /** Shows the items whose name contains the typed text (all of them while it is empty). */
    private void filter() {
        // Trimmed, so a box holding only spaces shows every item.
        String key = searchEdit.getText().toString().trim();
        shown.clear();
        for (HomeItem item : all) {
            // A plain, case-sensitive substring match: the key "tent" matches "tent pole" but not
            // "Tent". Items with a null name show only while the key is empty.
            if (key.isEmpty() || (item.getName() != null && item.getName().contains(key))) {
                shown.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
