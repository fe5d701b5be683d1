package backend;

import com.google.gson.JsonObject;

/** Stand-in backend routes for the society's classes and class subscriptions. */
final class ClassRoutes {

    private ClassRoutes() {
    }

    static void register(BackendServer server) {
    }

    /** A class as the app's ClassDetails: its id and its data (id, name, image). */
    static JsonObject details(JsonObject store, String classId) {
        JsonObject found = UserRoutes.find(store.getAsJsonArray("classes"), classId);
        JsonObject data = new JsonObject();
        data.addProperty("id", classId);
        data.addProperty("name", found.get("name").getAsString());
        data.addProperty("imageUrl", found.get("imageUrl").getAsString());
        JsonObject details = new JsonObject();
        details.addProperty("id", classId);
        details.add("classData", data);
        return details;
    }
}
