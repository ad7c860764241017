// Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served; see README).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** The picture of a marker. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
