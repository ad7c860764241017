// Stand-in for the Baidu search SDK's GeoCoder (the SDK is not served; see README).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.DistanceUtil;

/** Reverse geocoding answered from the places file: the nearest place within 2 km, else no address. */
public class GeoCoder {
    private static final double MAX_DISTANCE = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** After this no more answers are delivered. */
    public void destroy() {
        listener = null;
    }

    /** Answers on the main looper; false without a spot. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng spot = option.getLocation();
        if (spot == null) {
            return false;
        }
        Places.Place nearest = null;
        double best = MAX_DISTANCE;
        for (Places.Place place : Places.all()) {
            double distance = DistanceUtil.getDistance(spot, place.location);
            if (distance <= best) {
                best = distance;
                nearest = place;
            }
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        String address = null;
        if (nearest != null) {
            detail.province = nearest.province;
            address = nearest.province + nearest.city + nearest.district + nearest.address;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, detail);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
