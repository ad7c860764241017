/*
 * The video version of the media picker, limited to one file from the media store, DCIM and
 * Movies. On confirm it reads the clip's length with durationSeconds. It returns the path under
 * EXTRA_PATH and the seconds under EXTRA_TIME with RESULT_OK.
 */
package com.zenvolio.app.module.picker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.List;

/** Picks one video; the result is "extra_video_path" (String) and "extra_video_time" (int seconds, 0 if unknown). */
public class VideoPickerActivity extends MediaPickerActivity {
    public static final String EXTRA_PATH = "extra_video_path";
    public static final String EXTRA_TIME = "extra_video_time";

    public static Intent newIntent(Context context) {
        return new Intent(context, VideoPickerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("选择视频");
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getFolders() {
        return new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES};
    }

    @Override
    protected String[] getExtensions() {
        return new String[]{".mp4", ".3gp", ".mkv", ".webm", ".mov"};
    }

    @Override
    protected int getMax() {
        // With a limit of 1, toggle swaps the pick, so finishWith always receives exactly one
        // path.
        return 1;
    }

    @Override
    protected void finishWith(List<String> paths) {
        String path = paths.get(0);
        Intent data = new Intent();
        data.putExtra(EXTRA_PATH, path);
        // Read on the main thread as the screen closes. Any failure gives 0 instead of holding
        // back the result.
        data.putExtra(EXTRA_TIME, durationSeconds(path));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** The video's length in whole seconds (rounded), 0 when the file does not tell. */
    static int durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is stored in milliseconds, and adding 500 before dividing rounds half
            // up. For example, 2499 ms gives 2 and 2500 ms gives 3. A missing key gives 0.
            return ms == null ? 0 : (int) ((Long.parseLong(ms) + 500) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in every case. Errors from release are swallowed so they cannot replace
                // the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
