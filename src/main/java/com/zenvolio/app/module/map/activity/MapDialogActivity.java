/*
 * Lists the items of one map region and opens the one the user picks. onCreate sets the title and
 * an empty list, then loadRegion sends the region request built from the intent extras. On
 * success, showBubbles appends each Bubble to bubbles and one label row to the adapter in the same
 * order, so a row position indexes straight into bubbles. Picking a row hands its Bubble to
 * MapProtocolHandler, sets RESULT_OK and finishes.
 */
package com.zenvolio.app.module.map.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.map.MapRegionResponse;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one map region (extras: extra_title, type, from = the map's filters JSON, id = the
 * region id). Choosing one opens it and returns RESULT_OK.
 */
public class MapDialogActivity extends AppBarActivity {
    /**
     * Kept in step with the adapter rows: the index of a row is the index of its Bubble here.
     */
    private final List<Bubble> bubbles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Serves both as the list's empty view and as its status line: loading, empty or failed.
     */
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_dialog);
        String title = getIntent().getStringExtra("extra_title");
        // Falls back to the region title when extra_title is missing or empty.
        setAppBarTitle(TextUtils.isEmpty(title) ? getString(R.string.map_region_title) : title);
        ListView list = (ListView) findViewById(R.id.regionList);
        emptyView = (TextView) findViewById(R.id.regionEmpty);
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the chosen item, then closes this screen with RESULT_OK so the caller
                // knows a choice was made.
                MapProtocolHandler.handleEvent(MapDialogActivity.this, bubbles.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
        loadRegion();
    }

    private void loadRegion() {
        ApiParam param = new ApiParam();
        param.putParam("iid", bindIid);
        param.putParam("id", getIntent().getStringExtra("id"));
        // type defaults to 0 when the extra is absent.
        param.putParam("type", getIntent().getIntExtra("type", 0));
        String filters = getIntent().getStringExtra("from");
        // The filters parameter is sent only when the map passed a non-empty filters string.
        if (!TextUtils.isEmpty(filters)) {
            param.putParam("filters", filters);
        }
        param.setUrl(Url.MAP_REGION_LIST);
        param.setResponseClazz(MapRegionResponse.class);
        emptyView.setText(R.string.map_filter_loading);
        executeRequest(new ApiRequest(param, new MyResponseListener<MapRegionResponse>(this) {
            @Override
            public void onResponse(MapRegionResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    showBubbles(response.getData());
                    // Switched to the empty message only after the load, so an empty region reads
                    // as empty rather than loading.
                    emptyView.setText(R.string.map_region_empty);
                } else {
                    emptyView.setText(R.string.map_filter_failed);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                emptyView.setText(R.string.map_filter_failed);
            }
        }));
    }

    /** Rows: the bubble's kind and address. */
    private void showBubbles(List<Bubble> items) {
        if (items != null) {
            bubbles.addAll(items);
            for (Bubble bubble : items) {
                // Each row label is the kind (live, video live, or feed for any other dtype),
                // followed by two spaces and the address when there is one; a bubble with no
                // address shows the kind alone.
                String kind = getString(bubble.getDtype() == MapProtocolHandler.DTYPE_LIVE ? R.string.map_kind_live
                        : bubble.getDtype() == MapProtocolHandler.DTYPE_VIDEO_LIVE ? R.string.map_kind_video_live : R.string.map_kind_feed);
                adapter.add(TextUtils.isEmpty(bubble.getAddress()) ? kind : kind + "  " + bubble.getAddress());
            }
        }
    }
}
