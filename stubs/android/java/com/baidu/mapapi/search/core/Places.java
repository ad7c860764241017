// Stand-in for the Baidu search servers (the SDK is not served; see README): the places they know.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The places of the app's asset places.json: name, city, district, address, province, lat/lng (BD-09). */
public final class Places {
    public static final class Place {
        public String name;
        public String city;
        public String district;
        public String address;
        public String province;
        public LatLng location;
    }

    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null && SDKInitializer.getContext() != null) {
            List<Place> list = new ArrayList<>();
            // Places come from the app's own asset, whereas the SDK's searches ask Baidu's servers
            // over the network.
            try (InputStream in = SDKInitializer.getContext().getAssets().open("places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Place place = new Place();
                    place.name = o.optString("name");
                    place.city = o.optString("city");
                    place.district = o.optString("district");
                    place.address = o.optString("address");
                    place.province = o.optString("province");
                    place.location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
                    list.add(place);
                }
            } catch (IOException | JSONException | RuntimeException e) {
                // no places file: the servers know no place
            }
            places = Collections.unmodifiableList(list);
        }
        return places != null ? places : Collections.<Place>emptyList();
    }
}
