package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend routes for the signed-in user's data. */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/user/data", (store, call) -> {
            JsonObject user = find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            JsonObject data = user.deepCopy();
            JsonArray apartments = new JsonArray();
            for (JsonElement id : user.getAsJsonArray("apartmentIds")) {
                JsonObject apartment = find(store.getAsJsonArray("apartments"), id.getAsString());
                if (apartment == null) continue;
                apartment = apartment.deepCopy();
                JsonObject society = find(store.getAsJsonArray("societies"), apartment.get("societyId").getAsString());
                if (society != null) {
                    apartment.add("societyName", society.get("name"));
                    apartment.add("city", society.get("city"));
                }
                apartments.add(apartment);
            }
            data.remove("apartmentIds");
            data.add("apartments", apartments);
            data.add("parkings", HouseholdRoutes.parkings(store, apartments));
            data.add("passCodes", HouseholdRoutes.passCodes(store, apartments));
            return BackendServer.answer(data, null);
        });
    }

    /** The element of a list of objects whose "id" is the given one, or null. */
    static JsonObject find(JsonArray list, String id) {
        if (list == null || id == null) return null;
        for (JsonElement e : list) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
