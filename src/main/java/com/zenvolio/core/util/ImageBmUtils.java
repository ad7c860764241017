package com.zenvolio.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvolio.core.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to JPEG files. */
public class ImageBmUtils {

    /** Saves the bitmap as dir/fileName (the folder is created); the file's path, or null on failure. */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Saves the bitmap as name.jpg in the app's cache folder; null when there is no bitmap or it can't be written. */
    public static String saveBitmap(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = BaseApplication.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return saveBitmap(new File(dir, "images").getAbsolutePath(), name + ".jpg", bitmap);
    }
}
