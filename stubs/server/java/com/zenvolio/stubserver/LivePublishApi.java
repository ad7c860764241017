// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Publishing into a live: live/item/save keeps the item in "live_items" (the collection live/item/list reads). */
class LivePublishApi {
    static final String ITEMS = "live_items";
    static final int PAGE = 10;

    static void register(StubServer server) {
        server.route("live/item/save", params -> save(server.store, params));
    }

    /** Stores the item (createTime later than any stored one) and answers the live's newest 10, oldest first. */
    static Object save(Store store, Map<String, String> params) {
        long liveId = Long.parseLong(params.get("liveId"));
        Map<String, Object> item = new LinkedHashMap<>();
        synchronized (store) {
            long createTime = System.currentTimeMillis();
            for (Map<String, Object> other : store.all(ITEMS)) {
                createTime = Math.max(createTime, Store.longOf(other, "createTime") + 1);
            }
            item.put("id", store.nextId());
            item.put("liveId", liveId);
            item.put("senderId", Long.parseLong(params.get("rid")));
            item.put("senderImg", params.get("senderImg"));
            item.put("senderName", params.get("senderName"));
            item.put("type", Integer.parseInt(params.get("type")));
            item.put("content", params.get("content"));
            item.put("createTime", createTime);
            store.add(ITEMS, item);
        }
        List<Map<String, Object>> items = store.find(ITEMS, r -> Store.longOf(r, "liveId") == liveId);
        items.sort(Comparator.comparingLong(r -> Store.longOf(r, "createTime")));
        return StubServer.ok("t", items.subList(Math.max(0, items.size() - PAGE), items.size()));
    }
}
