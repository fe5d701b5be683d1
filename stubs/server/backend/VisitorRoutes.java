package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in backend routes for the visitor messages that a flat received, newest first. */
final class VisitorRoutes {

    private VisitorRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/visitor/messages", (store, call) -> {
            if (UserRoutes.find(store.getAsJsonArray("apartments"), call.param("apartmentId")) == null) {
                return BackendServer.answer(null, "unknown flat");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("visitorMessages")) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("apartmentId").getAsString().equals(call.param("apartmentId"))) list.add(message);
            }
            list.sort(Comparator.comparingLong((JsonObject m) -> m.get("date").getAsLong()).reversed());
            JsonArray newestFirst = new JsonArray();
            list.forEach(newestFirst::add);
            return BackendServer.answer(newestFirst, null);
        });
    }
}
