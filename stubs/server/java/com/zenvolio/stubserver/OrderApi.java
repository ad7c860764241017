// Part of the backend stand-in (see StubServer): orders with WeChat pay parameters, the business
// items a live may recommend, and the videos' details.
package com.zenvolio.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class OrderApi {
    /** orderType of a video purchase. */
    static final int TYPE_VIDEO = 18;

    static void register(StubServer server) {
        final Store store = server.store;

        // Stores the order (unpaid: only the payment provider's notice would mark it "paid") and
        // answers the parameters the app hands to WeChat.
        server.route("order/createWithPayParams", params -> {
            long id = store.nextId();
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("id", id);
            order.put("type", Integer.parseInt(params.get("orderType")));
            order.put("keys", params.get("keys"));
            order.put("property", params.get("property"));
            order.put("rid", Long.parseLong(params.get("rid")));
            order.put("fee", fee(store, params));
            order.put("paid", false);
            store.add("orders", order);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            return StubServer.ok("orderId", id, "ret1", "wx" + id + timestamp, "ret", UUID.randomUUID().toString(),
                    "timestamp", timestamp, "sign", UUID.randomUUID().toString());
        });

        server.route("order/count", params -> {
            long rid = params.get("rid") == null ? 0 : Long.parseLong(params.get("rid"));
            return StubServer.ok("t", store.find("orders", o -> Store.longOf(o, "rid") == rid).size());
        });

        server.route("business/items", params -> StubServer.ok("t", store.all("business_items")));

        // A video the asking role ("rid") has paid for is answered with cost 0.
        server.route("video/detail", params -> {
            long id = Long.parseLong(params.get("id"));
            Map<String, Object> video = store.first("videos", v -> Store.longOf(v, "id") == id);
            if (video == null) {
                return StubServer.fail("视频不存在");
            }
            Map<String, Object> answer = new LinkedHashMap<>(video);
            long rid = params.get("rid") == null ? 0 : Long.parseLong(params.get("rid"));
            boolean bought = store.first("orders", o -> Store.longOf(o, "type") == TYPE_VIDEO
                    && String.valueOf(id).equals(o.get("keys")) && Store.longOf(o, "rid") == rid
                    && Boolean.TRUE.equals(o.get("paid"))) != null;
            if (bought) {
                answer.put("cost", 0);
            }
            return StubServer.ok("t", answer);
        });
    }

    /** The amount in 元: a reward's "fee" property, a video's cost. */
    private static double fee(Store store, Map<String, String> params) {
        if (Integer.parseInt(params.get("orderType")) == TYPE_VIDEO) {
            Map<String, Object> video = store.first("videos", v -> String.valueOf(Store.longOf(v, "id")).equals(params.get("keys")));
            return video == null ? 0 : Store.doubleOf(video, "cost");
        }
        Map<?, ?> property = params.get("property") == null ? null : StubServer.GSON.fromJson(params.get("property"), Map.class);
        return property == null || property.get("fee") == null ? 0 : ((Number) property.get("fee")).doubleValue();
    }
}
