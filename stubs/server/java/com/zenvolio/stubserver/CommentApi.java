// Part of the backend stand-in (see StubServer): comments (collection "comments").
package com.zenvolio.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Comment records: imgPath, replyname, comment, nickName, ctime, keyPoint, ext, subKeyPoint, plus rid (the role
 * the comment is about / addressed to) and iid.
 */
class CommentApi {
    static final String COMMENTS = "comments";

    static void register(StubServer server) {
        // The comments addressed to a role: 20 a page, newest first, older than ctime (0 = newest).
        // Rid 0 (no role, a guest) is addressed by none.
        server.route("comment/listByRid", params -> {
            long rid = number(params.get("rid"));
            long ctime = number(params.get("ctime"));
            return StubServer.ok("comments", page(server.store, r -> rid != 0 && Store.longOf(r, "rid") == rid,
                    ctime, true, 20));
        });
        // The comments on one item by keyPoint: lt=true older than ctime (0 = newest), else newer; newest first.
        server.route("comment/list", params -> {
            String keyPoint = params.get("keyPoint");
            long ctime = number(params.get("ctime"));
            boolean lt = !"false".equals(params.get("lt"));
            int pageSize = params.containsKey("pageSize") ? (int) number(params.get("pageSize")) : 20;
            return StubServer.ok("comments", page(server.store, r -> keyPoint != null && keyPoint.equals(r.get("keyPoint")),
                    ctime, lt, pageSize));
        });
        server.route("comment/add", params -> {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", server.store.nextId());
            record.put("iid", number(params.get("iid")));
            record.put("rid", number(params.get("rid")));
            record.put("keyPoint", params.get("keyPoint"));
            record.put("comment", params.get("comment"));
            record.put("subKeyPoint", params.get("subKeyPoint"));
            record.put("nickName", params.containsKey("nickname") ? params.get("nickname") : "");
            record.put("imgPath", params.containsKey("imgPath") ? params.get("imgPath") : "");
            record.put("ctime", System.currentTimeMillis());
            server.store.add(COMMENTS, record);
            return StubServer.ok();
        });
    }

    private static List<Map<String, Object>> page(Store store, Predicate<Map<String, Object>> filter, long ctime,
                                                  boolean lt, int pageSize) {
        List<Map<String, Object>> found = store.find(COMMENTS, r -> filter.test(r)
                && (ctime == 0 || (lt ? Store.longOf(r, "ctime") < ctime : Store.longOf(r, "ctime") > ctime)));
        found.sort(Comparator.comparingLong((Map<String, Object> r) -> Store.longOf(r, "ctime")).reversed());
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> record : found.subList(0, Math.min(pageSize, found.size()))) {
            Map<String, Object> copy = new LinkedHashMap<>(record);
            copy.put("ctime", Store.longOf(record, "ctime"));
            page.add(copy);
        }
        return page;
    }

    private static long number(String value) {
        return value == null || value.isEmpty() ? 0 : (long) Double.parseDouble(value);
    }
}
