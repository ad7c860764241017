/*
 * A Glide transformation that draws the centre-cropped source into a square, transparent bitmap as
 * a filled circle.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Centre-crops the image to a square and keeps only the circle inside it. */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A non-positive requested size falls back to the source side. For example, a 200x300
        // request gives a 200 square.
        int size = Math.min(outWidth > 0 ? outWidth : toTransform.getWidth(), outHeight > 0 ? outHeight : toTransform.getHeight());
        Bitmap result = TransformationUtils.obtain(pool, size, size);
        // A pooled bitmap may hold old pixels; clearing it keeps the area outside the circle
        // transparent.
        result.eraseColor(0);
        Paint paint = TransformationUtils.centerCropPaint(toTransform, size, size);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this as the cache key, so every instance shares one id.
        return "CircleCropTransformation";
    }
}
