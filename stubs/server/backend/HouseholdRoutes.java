package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend routes for the user's household: their flats (with society, area and the
 * society's approval of their stay).
 */
final class HouseholdRoutes {

    private HouseholdRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/flats/list", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            JsonArray flats = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("apartmentIds")) {
                JsonObject apartment = UserRoutes.find(store.getAsJsonArray("apartments"), id.getAsString());
                if (apartment == null) continue;
                apartment = apartment.deepCopy();
                JsonObject registration = registration(store, user.get("id").getAsString(), id.getAsString());
                JsonObject flat = new JsonObject();
                if (registration != null) {
                    // The user's own stay: their role in the flat (when it differs from the flat's) and its occupancy.
                    if (registration.has("ownershipType")) apartment.add("ownershipType", registration.get("ownershipType"));
                    apartment.add("occupancyStatus", registration.get("occupancyStatus"));
                    flat.add("approved", registration.get("approved"));
                }
                flat.add("apartment", apartment);
                JsonObject society = UserRoutes.find(store.getAsJsonArray("societies"), apartment.get("societyId").getAsString());
                if (society != null) {
                    JsonObject shown = new JsonObject();
                    shown.add("id", society.get("id"));
                    shown.add("name", society.get("name"));
                    flat.add("society", shown);
                }
                flat.add("area", apartment.get("block"));
                flats.add(flat);
            }
            return BackendServer.answer(flats, null);
        });
    }

    private static JsonObject registration(JsonObject store, String userId, String apartmentId) {
        for (JsonElement e : store.getAsJsonArray("flatRegistrations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsString().equals(userId) && r.get("apartmentId").getAsString().equals(apartmentId)) return r;
        }
        return null;
    }

    /** The parking slots of the given flats, as the user's data carries them. */
    static JsonArray parkings(JsonObject store, JsonArray apartments) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("parkings")) {
            for (JsonElement a : apartments) {
                if (a.getAsJsonObject().get("id").equals(e.getAsJsonObject().get("apartmentId"))) out.add(e);
            }
        }
        return out;
    }
}
