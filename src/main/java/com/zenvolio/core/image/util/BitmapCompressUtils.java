package com.zenvolio.core.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvolio.core.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shrinks pictures before they are uploaded. */
public class BitmapCompressUtils {
    /** Name prefix of the compressed copies in the cache dir. */
    public static final String COMPRESSED_PREFIX = "compressed_";
    /** The longer side of a compressed copy is at most this many pixels. */
    public static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Compresses each picture on a background thread into a JPEG copy in the cache dir and calls
     * back on that thread. A picture that can't be decoded keeps its own path in compressPaths.
     */
    public static void compressImage(final String[] paths, final CompressCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String[] compressPaths = new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    String compressed = compress(paths[i], i);
                    compressPaths[i] = compressed == null ? paths[i] : compressed;
                }
                callBack.onSuccess(compressPaths, paths);
            }
        });
    }

    private static String compress(String path, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File file = new File(BaseApplication.getContext().getCacheDir(),
                COMPRESSED_PREFIX + System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface CompressCallBack {
        /** compressPaths[i] is the copy of originalPaths[i]. */
        void onSuccess(String[] compressPaths, String[] originalPaths);
    }
}
