// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

class ShopApi {
    static void register(StubServer server) {
    }
}
