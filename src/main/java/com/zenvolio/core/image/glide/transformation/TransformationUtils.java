package com.zenvolio.core.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Helpers of the project's Glide transformations (not Glide's own TransformationUtils). */
public class TransformationUtils {

    /** Which corners a RoundedCornersTransformation rounds. */
    public enum CornerType {
        ALL, TOP
    }

    /** An ARGB_8888 bitmap of the size, taken from the pool when it has one. */
    static Bitmap obtain(BitmapPool pool, int width, int height) {
        Bitmap bitmap = pool == null ? null : pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /** A paint that fills with the source scaled to cover width x height, centred (centre crop). */
    static Paint centerCropPaint(Bitmap source, int width, int height) {
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        return paint;
    }
}
