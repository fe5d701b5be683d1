package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in backend routes behind the app's push notifications: the user's push token, what became
 * of each push, the answers to visitors and food orders, call-to-action buttons and explore-chat
 * replies. Each answer is checked against the store and recorded there.
 */
final class PushRoutes {

    private PushRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/user/fcm-token", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            String token = call.param("token");
            if (user == null || token == null || token.isEmpty()) return BackendServer.answer(null, "unknown user or no token");
            user.addProperty("fcmToken", token);
            return BackendServer.answer(new JsonObject(), null);
        });
        server.route("/api/v1/push/status", (store, call) -> {
            if (empty(call.param("pushId")) || empty(call.param("status"))) return BackendServer.answer(null, "pushId and status are needed");
            return log(store, "pushStatuses", call, "pushId", "status", "userId");
        });
        server.route("/api/v1/visit/decision", (store, call) -> {
            JsonObject visit = UserRoutes.find(store.getAsJsonArray("visits"), call.param("visitId"));
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            String decision = call.param("decision");
            if (visit == null || user == null || !user.getAsJsonArray("apartmentIds").contains(visit.get("apartmentId"))) {
                return BackendServer.answer(null, "visit is not for this user");
            }
            if (!"allow".equals(decision) && !"deny".equals(decision)) return BackendServer.answer(null, "decision is allow or deny");
            if (visit.has("status")) return BackendServer.answer(null, "visit already " + visit.get("status").getAsString());
            visit.addProperty("status", "allow".equals(decision) ? "APPROVED" : "DENIED");
            visit.addProperty("decidedBy", user.get("id").getAsString());
            return BackendServer.answer(visit.deepCopy(), null);
        });
        server.route("/api/v1/food-order/decision", (store, call) -> {
            JsonObject order = UserRoutes.find(store.getAsJsonArray("foodOrders"), call.param("orderId"));
            String decision = call.param("decision");
            if (order == null || !order.get("userId").getAsString().equals(call.param("userId"))) return BackendServer.answer(null, "order is not for this user");
            if (!"ACCEPT".equals(decision) && !"REJECT".equals(decision)) return BackendServer.answer(null, "decision is ACCEPT or REJECT");
            if (!"PENDING".equals(order.get("status").getAsString())) return BackendServer.answer(null, "order already " + order.get("status").getAsString());
            order.addProperty("status", "ACCEPT".equals(decision) ? "ACCEPTED" : "REJECTED");
            return BackendServer.answer(order.deepCopy(), null);
        });
        server.route("/api/v1/notification/cta", (store, call) ->
                empty(call.param("button")) ? BackendServer.answer(null, "no button") : log(store, "ctaResponses", call, "userId", "button", "title", "params"));
        server.route("/api/v1/chat/explore/reply", (store, call) ->
                empty(call.param("receiver")) || empty(call.param("text")) ? BackendServer.answer(null, "receiver and text are needed")
                        : log(store, "exploreChatReplies", call, "userId", "receiver", "onBehalfOf", "text"));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** Appends the call's named params to the store's list and answers with the entry. */
    private static JsonObject log(JsonObject store, String list, BackendServer.Call call, String... keys) {
        JsonObject entry = new JsonObject();
        for (String key : keys) entry.addProperty(key, call.param(key));
        if (!store.has(list)) store.add(list, new JsonArray());
        store.getAsJsonArray(list).add(entry);
        return BackendServer.answer(entry, null);
    }
}
