// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

class FeedApi {
    static void register(StubServer server) {
    }
}
