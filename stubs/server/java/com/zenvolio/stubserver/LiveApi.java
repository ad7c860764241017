// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

class LiveApi {
    static void register(StubServer server) {
    }
}
