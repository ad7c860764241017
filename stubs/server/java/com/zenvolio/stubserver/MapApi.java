// Part of the backend stand-in (see StubServer): the map's calls.
package com.zenvolio.stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collections: "bubbles" (Bubble records: stringID, location {lat, lon} in GCJ-02, img, num, color,
 * shape, address, action {aid, p}, did, dtype; plus type, rid, tags for filtering and regionId for the
 * region list), "banners" ({littleImg, action}), "recommends" ({type, name, img, data}: marquee items type
 * 4, drawer filters types 1-3) and "bubble_me" ({rid, lat, lng, ratio}, the spot in the map's BD-09).
 */
class MapApi {
    private static final double EARTH_RADIUS = 6371000;

    static void register(StubServer server) {
        final Store store = server.store;
        // Bubbles within radius metres of lat/lng, by type and filters; up to 3 banners in data1.
        server.route("map/search", params -> {
            double lat = Double.parseDouble(params.get("lat"));
            double lng = Double.parseDouble(params.get("lng"));
            double radius = Double.parseDouble(params.get("radius"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> bubble : filtered(store, params)) {
                Object location = bubble.get("location");
                if (location instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> point = (Map<String, Object>) location;
                    if (distance(lat, lng, Store.doubleOf(point, "lat"), Store.doubleOf(point, "lon")) <= radius) {
                        found.add(bubble);
                    }
                }
            }
            List<Map<String, Object>> banners = store.all("banners");
            return StubServer.ok("data", found, "data1", banners.subList(0, Math.min(3, banners.size())));
        });
        // The recommended items whose type is in the comma list "type".
        server.route("map/recommend", params -> {
            Set<Long> types = new HashSet<>();
            for (String type : String.valueOf(params.get("type")).split(",")) {
                if (!type.trim().isEmpty()) {
                    types.add(Long.parseLong(type.trim()));
                }
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> record : store.find("recommends", r -> types.contains(Store.longOf(r, "type")))) {
                Map<String, Object> item = new LinkedHashMap<>(record);
                // The app reads data as JSON text.
                if (item.get("data") != null && !(item.get("data") instanceof String)) {
                    item.put("data", StubServer.GSON.toJson(item.get("data")));
                }
                items.add(item);
            }
            return StubServer.ok("data", items);
        });
        // The role's spot as JSON text {lng, lat, ratio}, or no data.
        server.route("map/bubble/me", params -> {
            long rid = Long.parseLong(params.get("rid"));
            Map<String, Object> me = store.first("bubble_me", r -> Store.longOf(r, "rid") == rid);
            if (me == null) {
                return StubServer.ok("data", null);
            }
            Map<String, Object> spot = new LinkedHashMap<>();
            spot.put("lng", Store.doubleOf(me, "lng"));
            spot.put("lat", Store.doubleOf(me, "lat"));
            spot.put("ratio", Store.longOf(me, "ratio"));
            return StubServer.ok("data", StubServer.GSON.toJson(spot));
        });
        // The items of region "id" (bubbles with that regionId), else all items of the type / filters.
        server.route("map/region/list", params -> {
            String id = params.get("id");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> bubble : filtered(store, params)) {
                if (id == null || id.isEmpty() ? !isGroup(bubble) : id.equals(String.valueOf(bubble.get("regionId")))) {
                    found.add(bubble);
                }
            }
            return StubServer.ok("data", found);
        });
    }

    /** The bubbles that pass the "type" param (when not 0) and the "filters" JSON (types, rids, tags). */
    private static List<Map<String, Object>> filtered(Store store, Map<String, String> params) {
        long type = params.get("type") == null || params.get("type").isEmpty() ? 0 : Long.parseLong(params.get("type"));
        Map<String, List<Object>> filters = params.get("filters") == null || params.get("filters").isEmpty() ? null
                : StubServer.GSON.<Map<String, List<Object>>>fromJson(params.get("filters"),
                new TypeToken<Map<String, List<Object>>>() {
                }.getType());
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> bubble : store.all("bubbles")) {
            if (type != 0 && Store.longOf(bubble, "type") != type) {
                continue;
            }
            if (filters != null && (!matchesNumber(filters.get("types"), Store.longOf(bubble, "type"))
                    || !matchesNumber(filters.get("rids"), Store.longOf(bubble, "rid"))
                    || !matchesTags(filters.get("tags"), bubble.get("tags")))) {
                continue;
            }
            found.add(bubble);
        }
        return found;
    }

    /** No list: anything passes; else the value must be in it. */
    private static boolean matchesNumber(List<Object> wanted, long value) {
        if (wanted == null) {
            return true;
        }
        for (Object w : wanted) {
            if (w != null && (long) Double.parseDouble(w.toString()) == value) {
                return true;
            }
        }
        return false;
    }

    /** No list: anything passes; else one of the bubble's tags (a list or one text) must be in it. */
    private static boolean matchesTags(List<Object> wanted, Object tags) {
        if (wanted == null) {
            return true;
        }
        Collection<?> have = tags instanceof Collection ? (Collection<?>) tags
                : tags == null ? new ArrayList<>() : java.util.Collections.singletonList(tags);
        for (Object w : wanted) {
            for (Object t : have) {
                if (String.valueOf(t).equals(String.valueOf(w))) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean isGroup(Map<String, Object> bubble) {
        Object action = bubble.get("action");
        return action instanceof Map && Store.longOf((Map<String, Object>) action, "aid") == 101;
    }

    /** Haversine metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
