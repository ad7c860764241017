package com.zenvolio.core.image.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Centre-crops the image to the target size and rounds its corners (all, or the top two). */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final int radius;
    private final TransformationUtils.CornerType cornerType;

    public RoundedCornersTransformation(BitmapPool pool, int radius) {
        this(pool, radius, TransformationUtils.CornerType.ALL);
    }

    public RoundedCornersTransformation(BitmapPool pool, int radius, TransformationUtils.CornerType cornerType) {
        super(pool);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    /** Public so that a caller holding a loaded bitmap can apply it directly. The source is left as it is. */
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = outWidth > 0 ? outWidth : toTransform.getWidth();
        int height = outHeight > 0 ? outHeight : toTransform.getHeight();
        Bitmap result = TransformationUtils.obtain(pool, width, height);
        result.eraseColor(0);
        Canvas canvas = new Canvas(result);
        Paint paint = TransformationUtils.centerCropPaint(toTransform, width, height);
        float r = radius;
        canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        if (cornerType == TransformationUtils.CornerType.TOP) {
            // The bottom corners stay square: painted over with a plain rectangle.
            canvas.drawRect(new RectF(0, Math.min(r, height), width, height), paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", cornerType=" + cornerType.name() + ")";
    }
}
