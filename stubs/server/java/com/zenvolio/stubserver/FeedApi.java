// Part of the backend stand-in (see StubServer): publishing from the map (feeds, video live rooms).
package com.zenvolio.stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FeedApi {
    static void register(StubServer server) {
        // A feed: kept in "feeds" and shown on the map as a bubble at its place (GCJ-02).
        server.route("feed/send", params -> {
            long id = server.store.nextId();
            int type = Integer.parseInt(params.getOrDefault("feedType", "0"));
            Map<String, Object> content = json(params.get("feedContent"));
            Map<String, Object> location = json(params.get("location"));
            Map<String, Object> feed = new LinkedHashMap<>();
            feed.put("id", id);
            feed.put("rid", Store.longOf(new HashMap<>(params), "rid"));
            feed.put("feedType", type);
            feed.put("feedContent", params.get("feedContent"));
            feed.put("location", params.get("location"));
            feed.put("feedTime", Store.longOf(new HashMap<>(params), "feedTime"));
            server.store.add("feeds", feed);
            String img = null;
            if (type == 2 && content.get("images") instanceof List && !((List<?>) content.get("images")).isEmpty()) {
                img = String.valueOf(((List<?>) content.get("images")).get(0));
            } else if (type == 3) {
                img = (String) content.get("videoImage");
            }
            server.store.add("bubbles", bubble("feed_" + id, String.valueOf(id), type == 3 ? 10 : 1, img,
                    Store.doubleOf(location, "latitude"), Store.doubleOf(location, "longitude"),
                    (String) location.get("address")));
            return StubServer.ok("t", id);
        });
        // A video live room (the stream itself is not served): kept in "rooms", and a bubble when it has a place.
        server.route("live/room/open", params -> {
            String roomNumber = String.valueOf(server.store.nextId());
            Map<String, Object> room = new LinkedHashMap<>(params);
            room.put("room_number", roomNumber);
            room.put("url", "");
            server.store.add("rooms", room);
            if (params.containsKey("lat")) {
                server.store.add("bubbles", bubble("room_" + roomNumber, roomNumber, 2, "",
                        Store.doubleOf(room, "lat"), Store.doubleOf(room, "lng"), params.get("address")));
            }
            return StubServer.ok("room_number", roomNumber, "url", "");
        });
    }

    private static Map<String, Object> json(String text) {
        Map<String, Object> map = text == null ? null : StubServer.GSON.fromJson(text, Map.class);
        return map == null ? new HashMap<>() : map;
    }

    /** A map bubble in the app's Bubble shape; its action opens it (aid 100). */
    static Map<String, Object> bubble(String stringId, String did, int dtype, String img, double lat, double lon,
                                      String address) {
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", lat);
        location.put("lon", lon);
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("aid", 100);
        action.put("p", new HashMap<>());
        Map<String, Object> bubble = new LinkedHashMap<>();
        bubble.put("stringID", stringId);
        bubble.put("location", location);
        bubble.put("img", img);
        bubble.put("num", 0);
        bubble.put("address", address);
        bubble.put("action", action);
        bubble.put("did", did);
        bubble.put("dtype", dtype);
        return bubble;
    }
}
