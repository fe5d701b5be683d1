package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend routes for the home screen: a society's config and tiles, a flat's unpaid dues. */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/society/config", (store, call) -> {
            JsonObject society = UserRoutes.find(store.getAsJsonArray("societies"), call.param("societyId"));
            return society == null ? BackendServer.answer(null, "unknown society") : BackendServer.answer(society, null);
        });
        server.route("/api/v1/home/tiles", (store, call) -> {
            String societyId = call.param("societyId");
            if (UserRoutes.find(store.getAsJsonArray("societies"), societyId) == null) {
                return BackendServer.answer(null, "unknown society");
            }
            JsonArray tiles = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("homeTiles")) {
                JsonObject tile = e.getAsJsonObject();
                if (societyId.equals(tile.get("societyId").getAsString())) tiles.add(tile);
            }
            int dues = 0;
            for (JsonElement e : store.getAsJsonArray("maintenanceDues")) {
                JsonObject due = e.getAsJsonObject();
                if (due.get("apartmentId").getAsString().equals(call.param("apartmentId"))
                        && !"PAID".equals(due.get("status").getAsString())) dues++;
            }
            JsonObject data = new JsonObject();
            data.add("tiles", tiles);
            data.addProperty("duesCount", String.valueOf(dues));
            return BackendServer.answer(data, null);
        });
    }
}
