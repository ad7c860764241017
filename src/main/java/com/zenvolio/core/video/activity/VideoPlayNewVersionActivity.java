package com.zenvolio.core.video.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;

/** The video / video-live room screen: shows the room number it is handed (extra "room_number"). */
public class VideoPlayNewVersionActivity extends AppBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_info);
        setAppBarTitle("视频");
        ((TextView) findViewById(R.id.plainInfoTv)).setText("房间号：" + getIntent().getStringExtra("room_number"));
    }
}
