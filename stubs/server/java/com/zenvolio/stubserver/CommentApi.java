// Part of the backend stand-in (see StubServer).
package com.zenvolio.stubserver;

class CommentApi {
    static void register(StubServer server) {
    }
}
