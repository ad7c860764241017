// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

class MapApi {
    static void register(StubServer server) {
    }
}
