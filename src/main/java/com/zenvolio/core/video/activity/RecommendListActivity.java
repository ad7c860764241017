/*
 * Screen that fetches the business items from business/items into a list and returns the one the
 * user taps. onCreate builds the list with an empty adapter, wires the tap handler and starts the
 * request; the answer fills the adapter, and a tap ends the screen with the item as JSON in the
 * result.
 */
package com.zenvolio.core.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.adapter.BusinessItemAdapter;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.bean.BusinessItemListResponse;

/**
 * 选择推荐: lists the business items the server offers; the chosen one is returned as RESULT_OK
 * with extra "data" (JSON of the BusinessItem).
 */
public class RecommendListActivity extends AppBarActivity {
    public static final String BUSINESS_ITEMS = "business/items";

    private BusinessItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        setAppBarTitle("选择推荐");
        ListView listView = (ListView) findViewById(R.id.recommendListView);
        // The empty view shows until the answer fills the adapter, and stays when the request
        // fails.
        listView.setEmptyView(findViewById(R.id.recommendListEmpty));
        // The adapter starts with a null list; loadItems fills it through setList when the answer
        // arrives.
        adapter = new BusinessItemAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tapped item is written with the shared Gson, so the caller can read the
                // "data" extra back into a BusinessItem.
                data.putExtra("data", MyGsonUtils.gson.toJson(adapter.getItem(position)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        loadItems();
    }

    private void loadItems() {
        ApiParam param = new ApiParam();
        param.setUrl(BUSINESS_ITEMS);
        param.setResponseClazz(BusinessItemListResponse.class);
        ApiRequest request = new ApiRequest<BusinessItemListResponse>(param, new MyResponseListener<BusinessItemListResponse>(this) {
            @Override
            public void onResponse(BusinessItemListResponse response) {
                super.onResponse(response);
                // Only a successful answer fills the list; an unsuccessful one leaves it as it
                // was, and request errors get only the base error listener's handling.
                if (response.isSuccess()) {
                    adapter.setList(response.getT());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }
}
