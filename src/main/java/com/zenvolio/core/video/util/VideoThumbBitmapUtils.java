package com.zenvolio.core.video.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/** Cover images of local video files. */
public class VideoThumbBitmapUtils {

    /**
     * A frame of the video scaled to width x height: the first frame the media retriever gives,
     * else the system thumbnail of that kind (MediaStore.Video.Thumbnails MINI_KIND / MICRO_KIND).
     * Null when the file gives none.
     */
    public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            bitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap == null) {
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
