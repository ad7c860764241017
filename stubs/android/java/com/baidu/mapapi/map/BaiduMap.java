// Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served; see README).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a TextureMapView: its camera, overlays (markers), my-location data and
 * listeners. Camera moves are applied at once and reported to the status listener on the main looper
 * (start, change, finish), as after a finished animation.
 */
public class BaiduMap {
    /** Where the stand-in's base map opens before anything moves it: 深圳 Civic Centre (BD-09). */
    static final LatLng DEFAULT_TARGET = new LatLng(22.549105, 114.064427);

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(DEFAULT_TARGET, 12);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus moved = update.apply(status);
        status = moved;
        redraw();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(moved);
                    statusChangeListener.onMapStatusChangeStart(moved, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                    statusChangeListener.onMapStatusChange(moved);
                    statusChangeListener.onMapStatusChangeFinish(moved);
                }
            }
        });
    }

    /** The conversion for the current camera and the view's size (the screen's size before the first layout). */
    public Projection getProjection() {
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        return new Projection(status, width, height);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        redraw();
    }

    /** The markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
        redraw();
    }

    /** The app never builds a heat map, so the stand-in draws none. */
    public void addHeatMap(HeatMap heatMap) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /** The stand-in draws no compass. */
    public void setCompassPosition(Point point) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    List<Overlay> overlays() {
        return overlays;
    }

    void redraw() {
        view.invalidate();
    }

    /** The view got its size: the map is loaded. */
    void onViewLaidOut() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    /** A tap at view pixel (x, y): the topmost marker under it gets it, else the map. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        List<Overlay> hits = new ArrayList<>(overlays);
        for (int i = hits.size() - 1; i >= 0; i--) {
            Marker marker = hits.get(i) instanceof Marker ? (Marker) hits.get(i) : null;
            if (marker == null || marker.getIcon() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = marker.getIcon().getBitmap().getWidth();
            int h = marker.getIcon().getBitmap().getHeight();
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** A drag by (dx, dy) pixels moves the centre the other way. */
    void onDrag(int dx, int dy, boolean first) {
        Projection projection = getProjection();
        Point center = projection.toScreenLocation(status.target);
        status = new MapStatus.Builder(status)
                .target(projection.fromScreenLocation(new Point(center.x - dx, center.y - dy))).build();
        redraw();
        if (statusChangeListener != null) {
            if (first) {
                statusChangeListener.onMapStatusChangeStart(status);
                statusChangeListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
            }
            statusChangeListener.onMapStatusChange(status);
        }
    }

    void onDragEnd() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }
}
