// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

/** The shop: home items (collection "home_items"), by "type" when it is given. */
class ShopApi {
    static void register(StubServer server) {
        server.route("home/items", params -> {
            String type = params.get("type");
            return StubServer.ok("t", server.store.find("home_items",
                    r -> type == null || type.isEmpty() || Store.longOf(r, "type") == Long.parseLong(type)));
        });
    }
}
