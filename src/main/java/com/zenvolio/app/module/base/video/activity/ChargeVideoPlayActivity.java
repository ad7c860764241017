/*
 * Plays one video chosen by the id extra. onCreate starts loadNetWorkData, which asks VIDEO_DETAIL
 * with that id and the role id. The first good answer creates a VideoPlayFragment in
 * video_container and hands it the details. Any later call of loadNetWorkData passes fresh details
 * to that same fragment. onChangeScreen and dismissAll are public hooks that show or hide the app
 * bar and hide the keyboard.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetailsResponse;
import com.zenvolio.app.module.base.video.fragment.VideoPlayFragment;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

/**
 * 视频播放 (收费视频): loads the video's details (extra {@link #EXTRA_ID}) and plays them in a
 * VideoPlayFragment, which asks for the purchase when the video costs money.
 */
public class ChargeVideoPlayActivity extends AppBarActivity {
    public static final String EXTRA_ID = "id";

    private long videoId;
    private VideoPlayFragment videoPlayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_video_play);
        // A missing extra gives 0, which is still sent as the id.
        videoId = getIntent().getLongExtra(EXTRA_ID, 0);
        loadNetWorkData();
    }

    /** Loads the details; the first answer creates the player, a later one (after paying) hands them on. */
    public void loadNetWorkData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.VIDEO_DETAIL);
        param.setResponseClazz(ChargeVideoDetailsResponse.class);
        param.putParam("id", videoId);
        param.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        ApiRequest request = new ApiRequest<ChargeVideoDetailsResponse>(param, new MyResponseListener<ChargeVideoDetailsResponse>(this) {
            @Override
            public void onResponse(ChargeVideoDetailsResponse response) {
                super.onResponse(response);
                // On failure or with no details, the server's msg or a fixed fallback is shown,
                // and any existing player is left untouched.
                if (!response.isSuccess() || response.getT() == null) {
                    BaseUtils.showToast(ChargeVideoPlayActivity.this, response.getMsg() == null ? "视频不存在" : response.getMsg());
                    return;
                }
                setAppBarTitle(response.getT().getTitle());
                // Ensures only one player fragment exists no matter how many times details are
                // loaded.
                if (videoPlayFragment == null) {
                    videoPlayFragment = new VideoPlayFragment();
                    videoPlayFragment.setVideo(response.getT());
                    // The answer can arrive after the activity saved its state, for instance when
                    // it went to the background; a plain commit would throw IllegalStateException
                    // there.
                    getSupportFragmentManager().beginTransaction().replace(R.id.video_container, videoPlayFragment).commitAllowingStateLoss();
                } else {
                    // A repeated load feeds the existing fragment instead of replacing it.
                    videoPlayFragment.setVideo(response.getT());
                }
            }
        }, new MyResponseErrorListener(this) {
            // Errors get only the base listener's handling; the screen keeps its current state.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /** Full screen hides the app bar. */
    public void onChangeScreen(boolean isFullScreen) {
        getAppBar().setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }

    /** A touch on the video closes what lies over it (the keyboard). */
    public void dismissAll() {
        BaseUtils.hideKeyBoard(this);
    }
}
