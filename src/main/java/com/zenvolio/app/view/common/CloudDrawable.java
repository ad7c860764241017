/*
 * Draws a cloud made of one rounded rectangle and two circles, sized from the bounds, with the
 * unread text centred over its base. Everything is scaled about the centre of the bounds.
 * setUnRead and setScale store their value and call invalidateSelf so the host redraws. Sizes set
 * in the constructor are dp values multiplied by the system density.
 */
package com.zenvolio.app.view.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A white cloud with the unread count in red, drawn scaled about its centre (0 = gone, 1 = full size). */
public class CloudDrawable extends Drawable {
    /**
     * The system display density, so dp sizes can be converted without a Context.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final Paint cloudPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setUnRead stores an empty string in place of null.
     */
    private String unRead = "";
    private float scale = 1;

    public CloudDrawable() {
        cloudPaint.setColor(Color.WHITE);
        // A shadow blurred by 2 dp and offset 1 dp downward.
        cloudPaint.setShadowLayer(2 * density, 0, density, 0x40000000);
        textPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(14 * density);
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead == null ? "" : unRead;
        invalidateSelf();
    }

    public String getUnRead() {
        return unRead;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // The size is 64 by 44 dp; for example, 128 by 88 px at density 2.
        return (int) (64 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (44 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Nothing is drawn when the scale is zero or negative, or when the bounds are empty.
        if (scale <= 0 || b.isEmpty()) {
            return;
        }
        canvas.save();
        // The pivot is the centre, so a scale of 0.5 shrinks the cloud toward its middle rather
        // than toward the top-left corner.
        canvas.scale(scale, scale, b.exactCenterX(), b.exactCenterY());
        float w = b.width();
        float h = b.height();
        // Cloud: a rounded base with two puffs on top.
        canvas.drawRoundRect(new RectF(b.left + w * 0.05f, b.top + h * 0.40f, b.right - w * 0.05f, b.bottom - h * 0.05f),
                h * 0.28f, h * 0.28f, cloudPaint);
        canvas.drawCircle(b.left + w * 0.36f, b.top + h * 0.42f, h * 0.30f, cloudPaint);
        canvas.drawCircle(b.left + w * 0.62f, b.top + h * 0.36f, h * 0.34f, cloudPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their half-sum places the middle
        // of the text at 62% of the height, over the base of the cloud.
        canvas.drawText(unRead, b.exactCenterX(), b.top + h * 0.62f - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the alpha so the text fades with the cloud. The colour filter below is
        // set on the cloud paint only.
        cloudPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        cloudPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, since the shadow and the area around the cloud let what is behind show
        // through.
        return PixelFormat.TRANSLUCENT;
    }
}
