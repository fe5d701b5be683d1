package backend;

import com.google.gson.JsonObject;

/** Stand-in backend routes for WhatsApp alerts: a user turns them on or off. */
final class WhatsAppRoutes {

    private WhatsAppRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/user/whatsapp-alert", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            user.addProperty("whatsAppAlerts", Boolean.parseBoolean(call.param("enabled")));
            user.addProperty("whatsAppAlertsUpdatedAt", System.currentTimeMillis());
            JsonObject data = new JsonObject();
            data.add("enabled", user.get("whatsAppAlerts"));
            return BackendServer.answer(data, null);
        });
    }
}
