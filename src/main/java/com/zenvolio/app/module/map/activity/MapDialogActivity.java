package com.zenvolio.app.module.map.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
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

import java.util.List;

/**
 * The items of one map region (extras: extra_title, type, from = the map's filters JSON, id = the
 * region id). Choosing one opens it and returns RESULT_OK.
 */
public class MapDialogActivity extends AppBarActivity {
    private RegionAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_dialog);
        String title = getIntent().getStringExtra("extra_title");
        setAppBarTitle(TextUtils.isEmpty(title) ? getString(R.string.map_region_title) : title);
        ListView list = (ListView) findViewById(R.id.regionList);
        emptyView = (TextView) findViewById(R.id.regionEmpty);
        list.setEmptyView(emptyView);
        adapter = new RegionAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapProtocolHandler.handleEvent(MapDialogActivity.this, adapter.getItem(position));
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
        param.putParam("type", getIntent().getIntExtra("type", 0));
        String filters = getIntent().getStringExtra("from");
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
                    adapter.setItems(response.getData());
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

    /** Rows: the bubble's picture, its kind and its address. */
    private class RegionAdapter extends BaseAdapter {
        private List<Bubble> items;

        void setItems(List<Bubble> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Bubble getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_map_region, parent, false);
            }
            Bubble bubble = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.regionImg);
            if (TextUtils.isEmpty(bubble.getImg())) {
                image.setImageResource(R.drawable.map_img_text);
            } else {
                Glide.with(MapDialogActivity.this).load(bubble.getImg()).placeholder(R.drawable.map_img_text).centerCrop().into(image);
            }
            String kind = getString(bubble.getDtype() == MapProtocolHandler.DTYPE_LIVE ? R.string.map_kind_live
                    : bubble.getDtype() == MapProtocolHandler.DTYPE_VIDEO_LIVE ? R.string.map_kind_video_live : R.string.map_kind_feed);
            ((TextView) convertView.findViewById(R.id.regionName)).setText(
                    TextUtils.isEmpty(bubble.getAddress()) ? kind : kind + "  " + bubble.getAddress());
            return convertView;
        }
    }
}
