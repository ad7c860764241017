// Stand-in for the Baidu map SDK's TextureMapView (the SDK is not served; see README).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map view: draws a plain base map (its colour from the custom style file's "land" line when the
 * custom style is on), the markers and the my-location dot; a tap goes to the marker under the finger or
 * to the map, a drag pans the map.
 */
public class TextureMapView extends FrameLayout {
    private static boolean customEnable;
    private static String customStylePath;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final int land = landColor();
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.initialize(context);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new BaiduMap(this);
    }

    public static void setMapCustomEnable(boolean enable) {
        customEnable = enable;
    }

    public static void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in has no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub, unlike the SDK's map view, where onResume, onPause and onDestroy resume,
     * pause and release the map and must be forwarded from the host activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.onViewLaidOut();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one finger is followed here: a drag pans and a short touch taps, whereas the SDK's
        // map view also zooms on a pinch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.onDrag((int) (event.getX() - lastX), (int) (event.getY() - lastY), true);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (dragging) {
                    map.onDrag((int) (event.getX() - lastX), (int) (event.getY() - lastY), false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.onDragEnd();
                } else {
                    map.onTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One flat colour stands for the base map, where the SDK's view draws map tiles with roads
        // and labels.
        canvas.drawColor(land);
        Projection projection = map.getProjection();
        List<Overlay> overlays = new ArrayList<>(map.overlays());
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).getIcon() != null) {
                Marker marker = (Marker) overlay;
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(marker.getIcon().getBitmap(),
                        p.x - marker.getIcon().getBitmap().getWidth() / 2f, p.y - marker.getIcon().getBitmap().getHeight(), paint);
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            Point p = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(data.latitude, data.longitude));
            paint.setColor(Color.rgb(0x2B, 0x7B, 0xF0));
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }

    /** The "land" colour of the custom style file (lines "name: #RRGGBB"), else a light grey. */
    private static int landColor() {
        if (customEnable && customStylePath != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(customStylePath), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split(":");
                    if (parts.length == 2 && parts[0].trim().equals("land")) {
                        return Color.parseColor(parts[1].trim());
                    }
                }
            } catch (IOException | IllegalArgumentException ignored) {
                // no style: the plain base map
            }
        }
        return Color.rgb(0xF2, 0xEF, 0xE9);
    }
}
