package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in backend routes for the society admin: the admin options (with counts taken from the
 * store), the blocks and flats a notice can go to, and posting a notice.
 */
final class AdminRoutes {

    private AdminRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/admin/options", (store, call) -> {
            if (UserRoutes.find(store.getAsJsonArray("users"), call.param("userId")) == null) {
                return BackendServer.answer(null, "unknown user");
            }
            String societyId = call.param("societyId");
            JsonArray options = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("adminOptions")) {
                JsonObject option = e.getAsJsonObject();
                if (!option.get("societyId").getAsString().equals(societyId)) continue;
                JsonObject shown = option.deepCopy();
                shown.remove("societyId");
                shown.remove("countOf");
                // The badge counts the society's entries of the list the option names.
                if (option.has("countOf")) shown.addProperty("count", String.valueOf(count(store, option.get("countOf").getAsString(), societyId)));
                options.add(shown);
            }
            return BackendServer.answer(options, null);
        });
        server.route("/api/v1/notice/targets", (store, call) -> {
            if (UserRoutes.find(store.getAsJsonArray("users"), call.param("userId")) == null) {
                return BackendServer.answer(null, "unknown user");
            }
            JsonArray blocks = new JsonArray();
            JsonArray apartments = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("apartments")) {
                JsonObject apartment = e.getAsJsonObject();
                if (!apartment.get("societyId").getAsString().equals(call.param("societyId"))) continue;
                JsonObject flat = new JsonObject();
                flat.add("id", apartment.get("id"));
                flat.add("apartmentName", apartment.get("name"));
                apartments.add(flat);
                JsonObject block = new JsonObject();
                block.add("id", apartment.get("block"));
                block.addProperty("blockName", "Block " + apartment.get("block").getAsString());
                if (!blocks.contains(block)) blocks.add(block);
            }
            JsonObject data = new JsonObject();
            data.add("recipients", store.get("noticeRecipients"));
            data.add("blocks", blocks);
            data.add("apartments", apartments);
            return BackendServer.answer(data, null);
        });
        server.route("/api/v1/notice/post", (store, call) -> {
            if (UserRoutes.find(store.getAsJsonArray("users"), call.param("userId")) == null) {
                return BackendServer.answer(null, "unknown user");
            }
            String subject = call.param("subject") == null ? "" : call.param("subject").trim();
            String type = call.param("targetType");
            JsonArray targets = new JsonArray();
            for (String id : (call.param("targets") == null ? "" : call.param("targets")).split(",")) {
                if (!id.isBlank()) targets.add(id.trim());
            }
            if (subject.isEmpty()) return BackendServer.answer(null, "a notice needs a subject");
            if (!"ALL".equals(type) && !"BLOCKS".equals(type) && !"APARTMENT".equals(type)) return BackendServer.answer(null, "unknown target type");
            if (!"ALL".equals(type) && targets.isEmpty()) return BackendServer.answer(null, "no blocks or flats chosen");
            JsonArray attachments = call.param("attachments") == null ? new JsonArray() : JsonParser.parseString(call.param("attachments")).getAsJsonArray();
            for (JsonElement file : attachments) {
                if (!file.getAsString().startsWith("data:")) return BackendServer.answer(null, "attachments are sent as data");
            }
            JsonArray notices = store.getAsJsonArray("notices");
            JsonObject notice = new JsonObject();
            notice.addProperty("id", "n-" + java.util.UUID.randomUUID().toString().substring(0, 8));
            notice.addProperty("societyId", call.param("societyId"));
            notice.addProperty("noticeType", "INFORMATIONAL");
            notice.addProperty("subject", subject);
            notice.addProperty("text", call.param("text") == null ? "" : call.param("text"));
            notice.addProperty("createdOn", System.currentTimeMillis());
            notice.addProperty("postedBy", call.param("userId"));
            notice.addProperty("targetType", type);
            notice.add("targets", targets);
            notice.add("attachments", attachments);
            notice.add("readBy", new JsonArray());
            notice.add("savedBy", new JsonArray());
            notices.add(notice);
            return BackendServer.answer(new JsonPrimitive(notice.get("id").getAsString()), null);
        });
    }

    private static int count(JsonObject store, String list, String societyId) {
        int n = 0;
        if (!store.has(list)) return 0;
        for (JsonElement e : store.getAsJsonArray(list)) {
            JsonElement society = e.getAsJsonObject().get("societyId");
            if (society != null && society.getAsString().equals(societyId)) n++;
        }
        return n;
    }
}
