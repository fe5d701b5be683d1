package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend routes for links: short-link resolution, shared notices, switching to a flat's society. */
final class LinkRoutes {

    private LinkRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/link/resolve", (store, call) -> {
            JsonObject link = findBy(store.getAsJsonArray("shortLinks"), "code", call.param("code"));
            if (link == null) return BackendServer.answer(null, "unknown link");
            link.addProperty("clicks", link.has("clicks") ? link.get("clicks").getAsInt() + 1 : 1);
            JsonObject data = new JsonObject();
            data.addProperty("url", link.get("target").getAsString());
            return BackendServer.answer(data, null);
        });
        server.route("/api/v1/notice/external", (store, call) -> {
            JsonObject notice = UserRoutes.find(store.getAsJsonArray("notices"), call.param("noticeId"));
            if (notice == null) return BackendServer.answer(null, "unknown notice");
            return BackendServer.answer(notice, null);
        });
        server.route("/api/v1/user/society/switch", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            String wanted = call.param("apartmentId");
            for (JsonElement id : user.getAsJsonArray("apartmentIds")) {
                JsonObject apartment = UserRoutes.find(store.getAsJsonArray("apartments"), id.getAsString());
                if (apartment == null || !apartment.get("societyId").getAsString().equals(call.param("societyId"))) continue;
                if (wanted != null && !wanted.equals(apartment.get("id").getAsString())) continue;
                user.addProperty("currentApartmentId", apartment.get("id").getAsString());
                return BackendServer.answer(apartment, null);
            }
            return BackendServer.answer(null, "no flat of yours in that society");
        });
    }

    private static JsonObject findBy(JsonArray list, String key, String value) {
        if (list == null || value == null) return null;
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(key) && value.equals(item.get(key).getAsString())) return item;
        }
        return null;
    }
}
