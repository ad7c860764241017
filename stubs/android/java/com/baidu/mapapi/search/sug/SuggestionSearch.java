// Stand-in for the Baidu search SDK's SuggestionSearch (the SDK is not served; see README).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

/** Suggestions answered from the places file: names containing the keyword, in the asked city. */
public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** After this no more answers are delivered. */
    public void destroy() {
        listener = null;
    }

    /** Answers on the main looper; false without a keyword or a city. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (TextUtils.isEmpty(option.getKeyword()) || TextUtils.isEmpty(option.getCity())) {
            return false;
        }
        String city = stripCity(option.getCity());
        final List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (place.name.contains(option.getKeyword()) && stripCity(place.city).equals(city)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.district;
                info.pt = place.location;
                found.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(found));
                }
            }
        });
        return true;
    }

    /** "深圳市" and "深圳" name the same city. */
    private static String stripCity(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
