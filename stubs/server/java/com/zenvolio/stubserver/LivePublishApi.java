// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

class LivePublishApi {
    static void register(StubServer server) {
    }
}
