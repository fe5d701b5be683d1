package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend routes for maintenance payments: a flat's dues and ledger. */
final class MaintenanceRoutes {

    private MaintenanceRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/maintenance/summary", (store, call) -> {
            String apartmentId = call.param("apartmentId");
            if (UserRoutes.find(store.getAsJsonArray("apartments"), apartmentId) == null) {
                return BackendServer.answer(null, "unknown flat");
            }
            JsonArray dues = ofApartment(store.getAsJsonArray("maintenanceDues"), apartmentId);
            double total = 0;
            for (JsonElement e : dues) {
                JsonObject due = e.getAsJsonObject();
                if (!"PAID".equals(due.get("status").getAsString())) total += due.get("amount").getAsDouble();
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalDue", total);
            data.add("dues", dues);
            data.add("ledger", ofApartment(store.getAsJsonArray("ledgerEntries"), apartmentId));
            return BackendServer.answer(data, null);
        });
    }

    /** The entries of a list that belong to the flat. */
    static JsonArray ofApartment(JsonArray list, String apartmentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("apartmentId").getAsString().equals(apartmentId)) out.add(e);
        }
        return out;
    }
}
