package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvolio.app.module.picker.activity.MultiImagePickerActivity;
import com.zenvolio.app.module.picker.activity.VideoPickerActivity;

/** The app's helpers on top of the core ones. */
public class BaseUtils extends com.zenvolio.core.util.BaseUtils {

    public static void showToastTop(Context context, String text) {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    public static void showKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Deletes the file only when it is a compressed copy made by BitmapCompressUtils (in the cache dir). */
    public static void deleteFileIfIsCompressedImageFile(String path) {
        if (path == null) {
            return;
        }
        java.io.File file = new java.io.File(path);
        java.io.File cacheDir = com.zenvolio.core.BaseApplication.getContext().getCacheDir();
        if (file.getName().startsWith(com.zenvolio.core.image.util.BitmapCompressUtils.COMPRESSED_PREFIX)
                && cacheDir.getAbsolutePath().equals(file.getAbsoluteFile().getParent())) {
            file.delete();
        }
    }

    /** Opens the image picker (up to max); the result carries "extra_multiple_images_path" (String[]). */
    public static void selectMultiImage(Activity activity, int max, int requestCode) {
        activity.startActivityForResult(MultiImagePickerActivity.newIntent(activity, max), requestCode);
    }

    public static void selectMultiImage(android.support.v4.app.Fragment fragment, int max, int requestCode) {
        fragment.startActivityForResult(MultiImagePickerActivity.newIntent(fragment.getActivity(), max), requestCode);
    }

    /**
     * Opens the video picker; the result carries "extra_video_path" and "extra_video_time" (seconds).
     * The flag and the number are the caller's recording options; the picker lists stored videos
     * only (no camera), so they are not used.
     */
    public static void selectVideo(Activity activity, boolean record, int requestCode) {
        activity.startActivityForResult(VideoPickerActivity.newIntent(activity), requestCode);
    }

    public static void selectVideo(android.support.v4.app.Fragment fragment, boolean record, int maxSeconds, int requestCode) {
        fragment.startActivityForResult(VideoPickerActivity.newIntent(fragment.getActivity()), requestCode);
    }
}
