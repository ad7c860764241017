// Stand-in for the camera live stream: this screen opens a live room on the server and hands its
// number back, but pushes no camera stream (the stream needs a device camera and a stream server).
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.BaseResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

/**
 * Starts a video live. From the map ("lat", "lng", "address") it returns the room: "url" (cover),
 * "room_number", "lat", "lng". From a live ("from"="live", "extra_from_chat"=true) it sends the
 * local broadcast {@link #ACTION_VIDEO_LIVE} with the room number, cover and title instead.
 */
public class AliLiveRecorderActivity extends AppBarActivity {
    public static final String URL_LIVE_ROOM_OPEN = "live/room/open";
    public static final String ACTION_VIDEO_LIVE = "com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE";

    private EditText titleEt;

    /** The server's answer: the room number and its cover address. */
    public static class LiveRoomResponse extends BaseResponse {
        private String room_number;
        private String url;

        public String getRoomNumber() {
            return room_number;
        }

        public String getUrl() {
            return url;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_live_recorder);
        setAppBarTitle("视频直播");
        titleEt = (EditText) findViewById(R.id.liveRecorderTitleEt);
        findViewById(R.id.liveRecorderStartBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoom();
            }
        });
    }

    private void openRoom() {
        final String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            BaseUtils.showToast(this, "请输入直播标题");
            return;
        }
        final Intent in = getIntent();
        ApiParam param = new ApiParam();
        param.setUrl(URL_LIVE_ROOM_OPEN);
        param.setResponseClazz(LiveRoomResponse.class);
        param.putParam("rid", BaseApplication.getRoleIdByInterestId(bindIid));
        param.putParam("title", title);
        if (in.hasExtra("lat")) {
            param.putParam("lat", in.getDoubleExtra("lat", 0));
            param.putParam("lng", in.getDoubleExtra("lng", 0));
            param.putParam("address", in.getStringExtra("address"));
        }
        executeRequest(new ApiRequest<>(param, new MyResponseListener<LiveRoomResponse>(this) {
            @Override
            public void onResponse(LiveRoomResponse response) {
                super.onResponse(response);
                if (response == null || !response.isSuccess()) {
                    BaseUtils.showToast(AliLiveRecorderActivity.this, "开启直播失败");
                    return;
                }
                if (in.getBooleanExtra("extra_from_chat", false)) {
                    Intent broadcast = new Intent(ACTION_VIDEO_LIVE);
                    broadcast.putExtra("video_live_room_number", response.getRoomNumber());
                    broadcast.putExtra("extra_image_url", response.getUrl());
                    broadcast.putExtra("extra_title", title);
                    LocalBroadcastManager.getInstance(AliLiveRecorderActivity.this).sendBroadcast(broadcast);
                } else {
                    Intent data = new Intent();
                    data.putExtra("url", response.getUrl());
                    data.putExtra("room_number", response.getRoomNumber());
                    data.putExtra("lat", in.getDoubleExtra("lat", 0));
                    data.putExtra("lng", in.getDoubleExtra("lng", 0));
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        }, new MyResponseErrorListener(this)));
    }
}
