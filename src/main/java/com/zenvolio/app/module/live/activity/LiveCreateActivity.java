/*
 * Either edits a live's title or creates a new live at a place. The two newIntent methods pack the
 * extras for each case. onCreate picks the mode, and type 1 with a non-null LiveInfo means edit.
 * Any other combination means create. save checks the title and login, then sends LIVE_CREATE with
 * mode-specific parameters. On success it returns RESULT_OK with an Intent, which for creation
 * also carries the new live's poster, id and the coordinates it was given.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.GuestUtils;

/**
 * 直播设置. Type 1 edits the title of the live it is handed; type 2 creates a new live at the
 * given place and returns its "id", poster ("imageUrl"), "lat" and "lng". Both return RESULT_OK
 * once the server has saved.
 */
public class LiveCreateActivity extends AppBarActivity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_LIVE_INFO = "live_info";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_LAT = "lat";
    private static final String EXTRA_LNG = "lng";

    private int type;
    private LiveInfo liveInfo;
    private String address;
    private double lat;
    private double lng;
    private EditText etTitle;

    public static Intent newIntent(Context context, int type, LiveInfo liveInfo) {
        Intent it = new Intent(context, LiveCreateActivity.class);
        it.putExtra(EXTRA_TYPE, type);
        it.putExtra(EXTRA_LIVE_INFO, liveInfo);
        return it;
    }

    public static Intent newIntent(Context context, int type, String address, double lat, double lng) {
        Intent it = new Intent(context, LiveCreateActivity.class);
        it.putExtra(EXTRA_TYPE, type);
        it.putExtra(EXTRA_ADDRESS, address);
        it.putExtra(EXTRA_LAT, lat);
        it.putExtra(EXTRA_LNG, lng);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);
        // Defaulting to 2 means an intent without a type opens the create screen.
        type = getIntent().getIntExtra(EXTRA_TYPE, 2);
        // Null when the intent came from the address-based newIntent; in that case edit mode is
        // not entered even for type 1.
        liveInfo = (LiveInfo) getIntent().getSerializableExtra(EXTRA_LIVE_INFO);
        address = getIntent().getStringExtra(EXTRA_ADDRESS);
        // Missing coordinates default to 0 and are sent as 0.
        lat = getIntent().getDoubleExtra(EXTRA_LAT, 0);
        lng = getIntent().getDoubleExtra(EXTRA_LNG, 0);

        etTitle = (EditText) findViewById(R.id.liveCreateTitle);
        if (type == 1 && liveInfo != null) {
            setAppBarTitle("直播设置");
            etTitle.setText(liveInfo.getTitle());
            // Puts the cursor after the prefilled title so typing appends to it.
            etTitle.setSelection(etTitle.getText().length());
        } else {
            setAppBarTitle("创建直播");
            // The address row stays hidden unless an address was passed.
            if (!TextUtils.isEmpty(address)) {
                TextView tvAddress = (TextView) findViewById(R.id.liveCreateAddress);
                tvAddress.setText(address);
                tvAddress.setVisibility(View.VISIBLE);
            }
        }
        findViewById(R.id.liveCreateSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.liveCreateSave) {
            save();
        } else {
            super.onClick(v);
        }
    }

    private void save() {
        // Trimmed, so a title of only spaces counts as empty and is refused.
        final String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            BaseUtils.showToast(this, "请输入直播标题");
            return;
        }
        // A true result from GuestUtils.checkLogin ends the save here, before any request is
        // built.
        if (GuestUtils.checkLogin(this)) {
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_CREATE);
        param.setResponseClazz(LiveCreateResponse.class);
        param.putParam("title", title);
        param.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        // Same condition as in onCreate, so the request matches the screen. Edit sends only title,
        // rid and the live's id, and create sends place, address, iid and type 1.
        if (type == 1 && liveInfo != null) {
            param.putParam("id", liveInfo.getId());
        } else {
            param.putParam("lat", lat);
            param.putParam("lng", lng);
            param.putParam("address", address);
            param.putParam("iid", bindIid);
            param.putParam("type", 1);
        }
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveCreateResponse>(this) {
            @Override
            public void onResponse(LiveCreateResponse response) {
                super.onResponse(response);
                // The screen stays open on failure, showing the server's msg or a fallback, so the
                // user can retry.
                if (!response.isSuccess()) {
                    BaseUtils.showToast(LiveCreateActivity.this, TextUtils.isEmpty(response.getMsg()) ? "保存失败" : response.getMsg());
                    return;
                }
                Intent data = new Intent();
                // Extras are only added outside type 1 and when the server returned a body;
                // otherwise the caller gets an empty Intent.
                if (type != 1 && response.getT() != null) {
                    data.putExtra("imageUrl", response.getT().getPoster());
                    data.putExtra("id", response.getT().getId());
                    // The coordinates are the ones this screen was opened with, echoed back rather
                    // than read from the answer.
                    data.putExtra("lat", lat);
                    data.putExtra("lng", lng);
                }
                BaseUtils.showToast(LiveCreateActivity.this, "保存成功");
                // The result must be set before finish so the caller receives it.
                setResult(RESULT_OK, data);
                finish();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }
}
