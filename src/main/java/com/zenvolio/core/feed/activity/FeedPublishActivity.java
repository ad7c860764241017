/*
 * Shows a publish form for the images or video named in the launching intent, with previews and
 * the address, and builds a MyFeed when the publish button is pressed. The feed carries the
 * current role, its content as JSON of FeedContentImage or FeedContentVideo, and the location as
 * JSON. It is returned to the caller as "feed_string" with RESULT_OK, handed to SendFeedUtils, and
 * then the screen finishes. Fields read in onCreate are used again by publish, while lat, lng and
 * address are read once more from the intent.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.SendFeedUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.io.File;

/**
 * Publishes a feed from the map: the chosen images ("paths", from "from_photo_choose") or the video
 * ("url", cover "imageUrl", "时长", from "from_video_choose") at "lat"/"lng"/"address", with a
 * text. 发布 makes it a local feed, returns it as "feed_string" and sends it (SendFeedUtils).
 */
public class FeedPublishActivity extends AppBarActivity {
    public static final String FROM_VIDEO = "from_video_choose";

    private EditText contentEt;
    private String[] paths;
    private String videoUrl;
    private String videoImage;
    private int duration;
    private boolean isVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_publish);
        setAppBarTitle("发布动态");
        Intent intent = getIntent();
        // Only a "from" equal to FROM_VIDEO selects video; any other value, or none, means images.
        isVideo = FROM_VIDEO.equals(intent.getStringExtra("from"));
        paths = intent.getStringArrayExtra("paths");
        videoUrl = intent.getStringExtra("url");
        videoImage = intent.getStringExtra("imageUrl");
        // Seconds, as shown by formatSeconds and stored in FeedContentVideo; 0 when absent.
        duration = intent.getIntExtra("时长", 0);
        contentEt = (EditText) findViewById(R.id.feedPublishEt);
        ((TextView) findViewById(R.id.feedPublishAddress)).setText(intent.getStringExtra("address"));
        LinearLayout media = (LinearLayout) findViewById(R.id.feedPublishMedia);
        if (isVideo) {
            addPreview(media, videoImage);
            ((TextView) findViewById(R.id.feedPublishInfo)).setText("视频 " + CommonDateUtils.formatSeconds(duration));
        } else if (paths != null) {
            for (String path : paths) {
                addPreview(media, path);
            }
            ((TextView) findViewById(R.id.feedPublishInfo)).setText(paths.length + "张图片");
        }
        findViewById(R.id.feedPublishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void addPreview(LinearLayout media, String path) {
        ImageView iv = new ImageView(this);
        // Each preview is a 72 dp square with a 6 dp gap to its right, converted to pixels for
        // this device.
        int size = DeviceUtils.dip2px(72);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = DeviceUtils.dip2px(6);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundResource(R.color.mappub_preview_bg);
        media.addView(iv, lp);
        // A null path, such as a missing video cover, leaves only the background colour.
        if (path != null) {
            Glide.with(this).load(new File(path)).into(iv);
        }
    }

    private void publish() {
        Intent intent = getIntent();
        String text = contentEt.getText().toString().trim();
        MyFeed feed = new MyFeed();
        long now = CommonDateUtils.getCurrentTime();
        // Until the server answers, the feed's time is its id.
        feed.setFeedId(now);
        feed.setFeedTime(now);
        feed.setRid(BaseApplication.getCurrentUserRole(bindIid).getId());
        if (isVideo) {
            feed.setFeedType(MyFeed.TYPE_VIDEO);
            feed.setFeedContent(MyGsonUtils.gson.toJson(new FeedContentVideo(text, videoImage, videoUrl, duration)));
        } else {
            feed.setFeedType(MyFeed.TYPE_IMAGE);
            feed.setFeedContent(MyGsonUtils.gson.toJson(new FeedContentImage(text, paths)));
        }
        // When lat or lng is missing from the intent, 0 is stored.
        feed.setLocation(MyGsonUtils.gson.toJson(new Location(intent.getDoubleExtra("lat", 0),
                intent.getDoubleExtra("lng", 0), intent.getStringExtra("address"))));
        feed.setLocalFeed(true);
        Intent data = new Intent();
        // The feed is turned into JSON before sendFeed runs, so the caller gets the feed as built
        // here.
        data.putExtra("feed_string", MyGsonUtils.gson.toJson(feed));
        setResult(RESULT_OK, data);
        // SendFeedUtils gets this activity, which finishes right after this call.
        new SendFeedUtils(this).sendFeed(feed);
        finish();
    }
}
