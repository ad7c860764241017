/*
 * Runs the main map screen by adding one GlobalMapFragment and routing the publish button to it.
 * It also fills the right drawer from a MAP_RECOMEND request each time showRightDrawer is called.
 * filterItems holds the MapRecomd objects and filterAdapter holds only their names, in the same
 * order, so a tap at position i selects filterItems.get(i). drawerEmpty is the list's empty view
 * and doubles as the drawer's status line. Its text changes from loading to either empty or failed
 * as the request ends.
 */
package com.zenvolio.app.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.fragment.GlobalMapFragment;
import com.zenvolio.app.network.restful.api.request.map.MapRecomdResponse;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the global map, a bottom bar with the publish button, and a right drawer listing the
 * map's filter items.
 */
public class IndexActivity extends AppBarActivity {
    private static final String TAG_MAP = "global_map";
    private GlobalMapFragment mapFragment;
    private DrawerLayout drawerLayout;
    private View tabBottomTool;
    private TextView drawerEmpty;
    /**
     * Kept index-aligned with filterAdapter; showFilters is the only place that changes either,
     * and it always clears and refills both together.
     */
    private final List<MapRecomd> filterItems = new ArrayList<>();
    private ArrayAdapter<String> filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        setAppBarTitle(getString(R.string.map_index_title));
        getAppBar().findViewById(R.id.leftIcon).setVisibility(View.GONE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        tabBottomTool = findViewById(R.id.tabBottomTool);
        drawerEmpty = (TextView) findViewById(R.id.drawerEmpty);
        findViewById(R.id.publishBtn).setOnClickListener(this);
        ListView drawerList = (ListView) findViewById(R.id.drawerList);
        // Holds plain strings for the built-in one-line row, so the click handler must go back to
        // filterItems for the real object.
        filterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        drawerList.setAdapter(filterAdapter);
        // With no rows the list hides and drawerEmpty shows, which is how the loading, empty and
        // failed texts become visible.
        drawerList.setEmptyView(drawerEmpty);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is valid for filterItems because showFilters added each item's name to
                // the adapter in the same order as the list.
                mapFragment.setFilters(filterItems.get(position));
                drawerLayout.closeDrawer(GravityCompat.END);
            }
        });
        // After the activity is recreated, the fragment manager has already restored the fragment
        // under TAG_MAP. Looking it up first keeps a second map from being added on top of it.
        mapFragment = (GlobalMapFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAP);
        if (mapFragment == null) {
            mapFragment = new GlobalMapFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.mapContainer, mapFragment, TAG_MAP).commit();
        }
    }

    /** The bottom bar the map hides and shows with its controls. */
    public View getTabBottomTool() {
        return tabBottomTool;
    }

    /** Opens the right drawer with the filter items of the types (a comma list, e.g. "1,2"). */
    public void showRightDrawer(String types) {
        // Empties the list before the request so stale filters vanish and the empty view shows the
        // loading text while waiting.
        showFilters(null);
        drawerEmpty.setText(R.string.map_filter_loading);
        drawerLayout.openDrawer(GravityCompat.END);
        ApiParam param = new ApiParam();
        param.putParam("iid", bindIid);
        param.putParam("type", types);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // Current time in whole seconds, e.g. 12345 ms becomes 12.
        param.putParam("weight", System.currentTimeMillis() / 1000);
        param.setUrl(Url.MAP_RECOMEND);
        param.setResponseClazz(MapRecomdResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<MapRecomdResponse>(this, false) {
            @Override
            public void onResponse(MapRecomdResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    showFilters(response.getData());
                    // Set after filling, so it only shows when the server sent an empty or null
                    // list.
                    drawerEmpty.setText(R.string.map_filter_empty);
                } else {
                    // The list stays empty from the earlier showFilters(null), so only the failure
                    // text is seen.
                    drawerEmpty.setText(R.string.map_filter_failed);
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                drawerEmpty.setText(R.string.map_filter_failed);
            }
        }), false);
    }

    @Override
    public void onClick(View v) {
        // Only the publish button is handled here; every other click goes to the base class.
        if (v.getId() == R.id.publishBtn) {
            mapFragment.onPublishMapClick();
        } else {
            super.onClick(v);
        }
    }

    private void showFilters(List<MapRecomd> items) {
        // A null argument leaves both empty, which is how showRightDrawer clears the drawer.
        filterItems.clear();
        filterAdapter.clear();
        if (items != null) {
            filterItems.addAll(items);
            for (MapRecomd item : items) {
                filterAdapter.add(item.getName());
            }
        }
    }
}
