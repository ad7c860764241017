// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

class OrderApi {
    static void register(StubServer server) {
    }
}
