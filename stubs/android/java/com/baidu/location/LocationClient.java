// Stand-in for the Baidu location SDK's LocationClient (the SDK is not served; see README).
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's position, read from the settings file "app_settings": location_lat, location_lng
 * (BD-09), location_radius (m) and location_addr. Without a stored spot the fix is an error fix (no
 * address, no radius). Fixes arrive on the main looper at start() and then every scan span.
 */
public class LocationClient {
    static final String SETTINGS = "app_settings";
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SDKInitializer.initialize(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts fixing; a second start while running changes nothing. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation readFix() {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        BDLocation location = new BDLocation();
        Double lat = number(settings, "location_lat");
        Double lng = number(settings, "location_lng");
        if (lat == null || lng == null) {
            return location;
        }
        location.setLatitude(lat);
        location.setLongitude(lng);
        Double radius = number(settings, "location_radius");
        location.setRadius(radius == null ? 30 : radius.floatValue());
        if (option.isNeedAddress()) {
            location.setAddrStr(settings.getString("location_addr", ""));
        }
        return location;
    }

    /** A setting stored as any number or as text. */
    private static Double number(SharedPreferences settings, String key) {
        Object value = settings.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return Double.parseDouble((String) value);
        }
        return null;
    }
}
