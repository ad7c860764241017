package com.zenvolio.app.module.map.activity;

import android.os.Bundle;

import com.zenvolio.app.module.map.fragment.GlobalMapFragment;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * The self map: the global map with only one role's (extra "role_id", default the current role) or one
 * type's (extra "type") bubbles; the map reads both extras from this screen's intent.
 */
public class SelfMapActivity extends AppBarActivity {
    private static final String TAG_MAP = "self_map";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_map);
        setAppBarTitle(getString(R.string.map_self_title));
        if (getSupportFragmentManager().findFragmentByTag(TAG_MAP) == null) {
            GlobalMapFragment fragment = new GlobalMapFragment();
            Bundle args = new Bundle();
            args.putBoolean("isSelf", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.selfMapContainer, fragment, TAG_MAP).commit();
        }
    }
}
