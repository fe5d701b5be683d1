package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in backend routes for promotions ("jackets"): the promotion a user is shown on Home (the first one
 * meant for the user that the user has not closed), and closing one, after which it is not shown again.
 */
final class PromotionRoutes {

    private PromotionRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/promotion/current", (store, call) -> {
            JsonPrimitive user = new JsonPrimitive(String.valueOf(call.param("userId")));
            for (JsonElement e : store.getAsJsonArray("promotions")) {
                JsonObject promotion = e.getAsJsonObject();
                if (promotion.getAsJsonArray("userIds").contains(user) && !promotion.getAsJsonArray("closedBy").contains(user)) {
                    return BackendServer.answer(promotion, null);
                }
            }
            return BackendServer.answer(null, "no promotion");
        });
        server.route("/api/v1/promotion/close", (store, call) -> {
            for (JsonElement e : store.getAsJsonArray("promotions")) {
                JsonObject promotion = e.getAsJsonObject();
                if (promotion.get("jid").getAsString().equals(call.param("jid"))) {
                    JsonArray closedBy = promotion.getAsJsonArray("closedBy");
                    JsonPrimitive user = new JsonPrimitive(String.valueOf(call.param("userId")));
                    if (!closedBy.contains(user)) closedBy.add(user);
                    return BackendServer.answer(promotion, null);
                }
            }
            return BackendServer.answer(null, "unknown promotion");
        });
    }
}
