package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend routes for the notice board: the notices a user may see (by society and target
 * blocks or flats, with the user's read and saved marks), save / unsave, mark read, and short share
 * links.
 */
final class NoticeRoutes {

    private NoticeRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/notice/list", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            JsonPrimitive userId = new JsonPrimitive(user.get("id").getAsString());
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("notices")) {
                JsonObject notice = e.getAsJsonObject();
                if (!notice.get("societyId").getAsString().equals(call.param("societyId")) || !isFor(store, notice, user)) continue;
                JsonObject shown = notice.deepCopy();
                for (String key : new String[]{"societyId", "targetType", "targets", "readBy", "savedBy"}) shown.remove(key);
                shown.addProperty("isRead", notice.getAsJsonArray("readBy").contains(userId));
                shown.addProperty("save", notice.getAsJsonArray("savedBy").contains(userId));
                list.add(shown);
            }
            list.sort(Comparator.comparingLong((JsonObject n) -> n.get("createdOn").getAsLong()).reversed());
            JsonArray newestFirst = new JsonArray();
            list.forEach(newestFirst::add);
            return BackendServer.answer(newestFirst, null);
        });
        server.route("/api/v1/notice/save", (store, call) -> mark(store, call, "savedBy", Boolean.parseBoolean(call.param("save"))));
        server.route("/api/v1/notice/read", (store, call) -> mark(store, call, "readBy", true));
        server.route("/api/v1/short-url/create", (store, call) -> {
            String items = "NOTICE".equals(call.param("type")) ? "notices" : "DAILY_HELP".equals(call.param("type")) ? "dailyHelps" : null;
            if (items == null || UserRoutes.find(store.getAsJsonArray(items), call.param("id")) == null) {
                return BackendServer.answer(null, "nothing to link to");
            }
            if (!store.has("shortLinks")) store.add("shortLinks", new JsonArray());
            JsonArray links = store.getAsJsonArray("shortLinks");
            // A shared notice's link ends with its id, which the app's deep link handler opens.
            String url = "https://short.example/" + call.param("path") + "/" + call.param("id");
            JsonObject link = new JsonObject();
            for (String key : new String[]{"type", "id", "apartmentId"}) link.addProperty(key, call.param(key));
            link.addProperty("code", url.substring("https://short.example/g/".length()));
            link.addProperty("target", url);
            link.addProperty("clicks", 0);
            links.add(link);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            data.addProperty("message", call.param("name") + "\n" + url);
            return BackendServer.answer(data, null);
        });
    }

    /** Whether the notice targets one of the user's flats: everyone, its block, or the flat itself. */
    private static boolean isFor(JsonObject store, JsonObject notice, JsonObject user) {
        String type = notice.get("targetType").getAsString();
        if ("ALL".equals(type)) return true;
        JsonArray targets = notice.getAsJsonArray("targets");
        for (JsonElement id : user.getAsJsonArray("apartmentIds")) {
            JsonObject apartment = UserRoutes.find(store.getAsJsonArray("apartments"), id.getAsString());
            if (apartment == null) continue;
            if ("APARTMENT".equals(type) && targets.contains(apartment.get("id"))) return true;
            if ("BLOCKS".equals(type) && targets.contains(apartment.get("block"))) return true;
        }
        return false;
    }

    /** Adds the user to (or removes them from) one of the notice's user lists. */
    private static JsonObject mark(JsonObject store, BackendServer.Call call, String list, boolean on) {
        JsonObject notice = UserRoutes.find(store.getAsJsonArray("notices"), call.param("noticeId"));
        if (notice == null || UserRoutes.find(store.getAsJsonArray("users"), call.param("userId")) == null) {
            return BackendServer.answer(null, "unknown notice or user");
        }
        JsonArray users = notice.getAsJsonArray(list);
        JsonPrimitive userId = new JsonPrimitive(call.param("userId"));
        users.remove(userId);
        if (on) users.add(userId);
        return BackendServer.answer(new JsonPrimitive(on), null);
    }
}
