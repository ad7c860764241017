// Part of the backend stand-in (see StubServer): lives ("lives"), reading their items ("live_items"),
// and collected cards ("collects").
package com.zenvolio.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live records: id, rid (owner), iid, type (1 single, 2 several anchors, 3 anyone publishes), title,
 * poster, anchors (JSON string [{rid, img, name}]), recomnds (JSON string), lat, lng, address.
 * Item records (see LivePublishApi): id, liveId, senderId, senderName, senderImg, type, content, createTime (ms).
 */
class LiveApi {
    static final String LIVES = "lives";
    static final String COLLECTS = "collects";

    static void register(StubServer server) {
        Store store = server.store;
        server.route("live/get", params -> {
            Map<String, Object> live = findLive(store, number(params.get("liveId")));
            return live == null ? StubServer.fail("直播不存在") : StubServer.ok("t", view(store, live));
        });
        server.route("live/item/list", params -> StubServer.ok("t", items(store, number(params.get("liveId")),
                (int) number(params.get("type")), number(params.get("lasttime")), number(params.get("rid")))));
        server.route("live/create", params -> {
            if (params.containsKey("id")) {
                Map<String, Object> live = findLive(store, number(params.get("id")));
                if (live == null) {
                    return StubServer.fail("直播不存在");
                }
                synchronized (store) {
                    if (params.containsKey("title")) {
                        live.put("title", params.get("title"));
                    }
                    if (params.containsKey("recomnds")) {
                        live.put("recomnds", params.get("recomnds"));
                    }
                }
                return StubServer.ok("t", view(store, live));
            }
            Map<String, Object> live = new LinkedHashMap<>();
            live.put("id", store.nextId());
            live.put("rid", number(params.get("rid")));
            live.put("iid", number(params.get("iid")));
            live.put("type", params.containsKey("type") ? number(params.get("type")) : 1);
            live.put("title", params.get("title"));
            live.put("poster", "");
            live.put("anchors", "");
            live.put("recomnds", "");
            live.put("lat", Double.parseDouble(params.getOrDefault("lat", "0")));
            live.put("lng", Double.parseDouble(params.getOrDefault("lng", "0")));
            live.put("address", params.get("address"));
            store.add(LIVES, live);
            store.add("bubbles", FeedApi.bubble("live_" + live.get("id"), String.valueOf(live.get("id")), 12,
                    "", (Double) live.get("lat"), (Double) live.get("lng"), params.get("address")));
            return StubServer.ok("t", view(store, live));
        });
        server.route("collect/add", params -> {
            store.add(COLLECTS, new LinkedHashMap<>(params));
            return StubServer.ok();
        });
    }

    static Map<String, Object> findLive(Store store, long id) {
        return store.first(LIVES, r -> Store.longOf(r, "id") == id);
    }

    /** The live as the app reads it, with its comment count and whether its card was collected. */
    static Map<String, Object> view(Store store, Map<String, Object> live) {
        long id = Store.longOf(live, "id");
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("rid", Store.longOf(live, "rid"));
        t.put("type", Store.longOf(live, "type"));
        t.put("title", live.get("title"));
        t.put("poster", live.get("poster"));
        t.put("anchors", live.get("anchors"));
        t.put("recomnds", live.get("recomnds"));
        t.put("comments", store.find(CommentApi.COMMENTS, r -> ("live_" + id).equals(r.get("keyPoint"))).size());
        t.put("collect", !store.find(COLLECTS, r -> collectedLiveId(r) == id).isEmpty());
        return t;
    }

    /** The live a collected card opens (its click {aid 68, p: "{id, iid}"}), or 0. */
    @SuppressWarnings("unchecked")
    static long collectedLiveId(Map<String, Object> collect) {
        try {
            Map<String, Object> click = StubServer.GSON.fromJson(String.valueOf(collect.get("cardClick")), Map.class);
            if (click == null || Store.longOf(click, "aid") != 68) {
                return 0;
            }
            Map<String, Object> p = StubServer.GSON.fromJson(String.valueOf(click.get("p")), Map.class);
            return p == null ? 0 : Store.longOf(p, "id");
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A page of 10 of the live's items (of one sender when rid is not 0), oldest first: type 1 those
     * after lasttime (lasttime 0: from the start), type 2 those before it (lasttime 0: the newest).
     */
    static List<Map<String, Object>> items(Store store, long liveId, int type, long lasttime, long rid) {
        List<Map<String, Object>> found = store.find(LivePublishApi.ITEMS, r -> Store.longOf(r, "liveId") == liveId
                && (rid == 0 || Store.longOf(r, "senderId") == rid)
                && (lasttime == 0 || (type == 2 ? Store.longOf(r, "createTime") < lasttime
                : Store.longOf(r, "createTime") > lasttime)));
        found.sort(Comparator.comparingLong(r -> Store.longOf(r, "createTime")));
        int size = LivePublishApi.PAGE;
        List<Map<String, Object>> page = type == 2 ? found.subList(Math.max(0, found.size() - size), found.size())
                : found.subList(0, Math.min(size, found.size()));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> item : page) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            for (String key : new String[]{"id", "liveId", "senderId", "type", "createTime"}) {
                copy.put(key, Store.longOf(item, key));
            }
            answer.add(copy);
        }
        return answer;
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : (long) Double.parseDouble(value);
    }
}
