/*
 * The image version of the media picker: it lists images from the media store plus DCIM and
 * Pictures, up to the "max" extra. It returns the absolute paths as a String[] under EXTRA_PATHS
 * with RESULT_OK. Callers build the intent with newIntent and read the result in onActivityResult.
 */
package com.zenvolio.app.module.picker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.List;

/** Picks up to "max" images; the result is "extra_multiple_images_path" (String[]). */
public class MultiImagePickerActivity extends MediaPickerActivity {
    public static final String EXTRA_MAX = "max";
    public static final String EXTRA_PATHS = "extra_multiple_images_path";

    public static Intent newIntent(Context context, int max) {
        Intent intent = new Intent(context, MultiImagePickerActivity.class);
        intent.putExtra(EXTRA_MAX, max);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("选择图片");
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getFolders() {
        return new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};
    }

    @Override
    protected String[] getExtensions() {
        return new String[]{".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    }

    @Override
    protected int getMax() {
        // A missing extra means 9, and zero or negative values are raised to 1. For example, max 0
        // gives 1, which makes toggle replace the pick.
        return Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 9));
    }

    @Override
    protected void finishWith(List<String> paths) {
        Intent data = new Intent();
        // The paths stay in the order they were ticked.
        data.putExtra(EXTRA_PATHS, paths.toArray(new String[0]));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
