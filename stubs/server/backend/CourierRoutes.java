package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in backend routes for the flat's courier deliveries at the gate. */
final class CourierRoutes {

    private CourierRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/visitor/couriers", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            String apartmentId = call.param("apartmentId");
            if (apartmentId == null || !user.getAsJsonArray("apartmentIds").contains(new JsonPrimitive(apartmentId))) {
                return BackendServer.answer(null, "not your flat");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("couriers")) {
                JsonObject courier = e.getAsJsonObject();
                if (apartmentId.equals(courier.get("apartmentId").getAsString())) list.add(courier);
            }
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("collectedOn").getAsLong()).reversed());
            JsonArray newestFirst = new JsonArray();
            list.forEach(newestFirst::add);
            return BackendServer.answer(newestFirst, null);
        });
    }
}
