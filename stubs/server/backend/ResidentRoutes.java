package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.TreeMap;

/**
 * Stand-in backend routes for the resident directory: residents (searched, or by block with floors
 * and flats), residents blocking each other, notification settings, chat ids, directory tiles.
 */
final class ResidentRoutes {

    private ResidentRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/residents/directory", (store, call) -> {
            String query = call.param("query") == null ? "" : call.param("query").toLowerCase(Locale.ROOT);
            boolean filter = "true".equals(call.param("filter")) && !query.isEmpty();
            int page = intParam(call, "page", 1);
            int size = intParam(call, "pageSize", 20);
            JsonArray matches = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("residents")) {
                JsonObject resident = directoryEntry(store, e.getAsJsonObject());
                if (resident == null || !resident.getAsJsonObject("apartment").get("societyId").getAsString().equals(call.param("societyId"))) continue;
                String name = resident.getAsJsonObject("person").get("name").getAsString().toLowerCase(Locale.ROOT);
                String flat = resident.getAsJsonObject("apartment").get("name").getAsString().toLowerCase(Locale.ROOT);
                if (filter && !name.contains(query) && !flat.contains(query)) continue;
                matches.add(resident);
            }
            JsonArray pageOut = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(matches.size(), page * size); i++) pageOut.add(matches.get(i));
            return BackendServer.answer(pageOut, null);
        });

        server.route("/api/v1/residents/block", (store, call) -> {
            String block = call.param("block");
            TreeMap<String, TreeMap<String, JsonObject>> floors = new TreeMap<>();
            for (JsonElement e : store.getAsJsonArray("apartments")) {
                JsonObject apartment = e.getAsJsonObject();
                if (!apartment.get("societyId").getAsString().equals(call.param("societyId"))) continue;
                if (block == null || block.isEmpty()) block = apartment.get("block").getAsString();
                if (!apartment.get("block").getAsString().equals(block)) continue;
                floors.computeIfAbsent(apartment.get("floor").getAsString(), f -> new TreeMap<>())
                        .put(apartment.get("name").getAsString(), blockFlat(store, withDetails(store, apartment)));
            }
            if (floors.isEmpty()) return BackendServer.answer(null, "unknown block");
            JsonArray out = new JsonArray();
            floors.forEach((number, flats) -> {
                JsonObject floor = new JsonObject();
                floor.addProperty("floorNumber", number);
                JsonArray apartments = new JsonArray();
                flats.values().forEach(apartments::add);
                floor.add("apartments", apartments);
                out.add(floor);
            });
            return BackendServer.answer(out, null);
        });

        server.route("/api/v1/residents/block/user", (store, call) -> {
            if (!"POST".equals(call.method)) return BackendServer.answer(null, "POST only");
            String source = call.param("sourcePersonId");
            String dest = call.param("destPersonId");
            if (resident(store, dest) == null || source == null || source.equals(dest)) {
                return BackendServer.answer(null, "This resident can't be blocked");
            }
            if (blockIndex(store, call) < 0) {
                JsonObject block = new JsonObject();
                block.addProperty("societyId", call.param("societyId"));
                block.addProperty("source", source);
                block.addProperty("dest", dest);
                store.getAsJsonArray("blockedResidents").add(block);
            }
            return BackendServer.answer(new JsonPrimitive(dest), "User has been blocked");
        });

        server.route("/api/v1/residents/unblock/user", (store, call) -> {
            if (!"POST".equals(call.method)) return BackendServer.answer(null, "POST only");
            int index = blockIndex(store, call);
            if (index < 0) return BackendServer.answer(null, "This resident is not blocked");
            store.getAsJsonArray("blockedResidents").remove(index);
            return BackendServer.answer(new JsonPrimitive(call.param("destPersonId")), "User has been unblocked");
        });

        server.route("/api/v1/residents/blocked", (store, call) -> blockedIds(store, call, "source", "dest"));
        server.route("/api/v1/residents/blocked/by", (store, call) -> blockedIds(store, call, "dest", "source"));

        server.route("/api/v1/notification/settings", (store, call) -> {
            JsonObject all = store.getAsJsonObject("notificationSettings");
            JsonElement settings = all.get(call.param("personId"));
            if (settings == null) return BackendServer.answer(null, "no settings");
            JsonObject data = new JsonObject();
            data.add("notificationSettings", settings);
            return BackendServer.answer(data, null);
        });

        server.route("/api/v1/firebase/fetch/user/id/*", (store, call) -> {
            JsonObject resident = resident(store, call.param("*"));
            if (resident == null || !resident.has("firebaseId")) return BackendServer.answer(null, "no chat id");
            return BackendServer.answer(resident.get("firebaseId"), null);
        });

        server.route("/api/v1/society/directory", (store, call) -> {
            JsonArray tiles = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("directory")) {
                if (e.getAsJsonObject().get("societyId").getAsString().equals(call.param("societyId"))) tiles.add(e);
            }
            return BackendServer.answer(tiles, null);
        });
    }

    private static int intParam(BackendServer.Call call, String name, int defaultValue) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The seeded resident whose person has this id, or null. */
    private static JsonObject resident(JsonObject store, String personId) {
        for (JsonElement e : store.getAsJsonArray("residents")) {
            JsonObject resident = e.getAsJsonObject();
            if (resident.getAsJsonObject("person").get("id").getAsString().equals(personId)) return resident;
        }
        return null;
    }

    /** A resident as the directory lists them: person, flat, type, the flat's parkings. */
    private static JsonObject directoryEntry(JsonObject store, JsonObject resident) {
        JsonObject found = UserRoutes.find(store.getAsJsonArray("apartments"), resident.get("apartmentId").getAsString());
        if (found == null) return null;
        JsonObject apartment = withDetails(store, found);
        JsonObject out = new JsonObject();
        out.add("person", resident.get("person"));
        out.add("apartment", apartment);
        out.add("type", resident.get("type"));
        out.add("parkings", apartment.get("parkings"));
        return out;
    }

    /** A copy of the flat with its details (occupancy, intercom extension, parkings). */
    private static JsonObject withDetails(JsonObject store, JsonObject apartment) {
        JsonObject out = apartment.deepCopy();
        JsonObject details = store.getAsJsonObject("apartmentDetails").getAsJsonObject(apartment.get("id").getAsString());
        if (details != null) details.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    /** A flat of a block with its residents. */
    private static JsonObject blockFlat(JsonObject store, JsonObject apartment) {
        JsonObject flat = new JsonObject();
        flat.add("id", apartment.get("id"));
        flat.add("name", apartment.get("name"));
        flat.add("ext", apartment.get("ext"));
        flat.add("parking", apartment.get("parkings"));
        JsonArray residents = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("residents")) {
            JsonObject resident = e.getAsJsonObject();
            if (!resident.get("apartmentId").getAsString().equals(apartment.get("id").getAsString())) continue;
            JsonObject person = resident.getAsJsonObject("person");
            JsonObject row = new JsonObject();
            row.add("id", person.get("id"));
            row.add("name", person.get("name"));
            row.add("designation", person.get("designation"));
            row.add("photo", person.get("photo"));
            row.add("type", resident.get("type"));
            row.add("apartmentName", apartment.get("name"));
            residents.add(row);
        }
        flat.add("residents", residents);
        return flat;
    }

    private static int blockIndex(JsonObject store, BackendServer.Call call) {
        JsonArray blocks = store.getAsJsonArray("blockedResidents");
        for (int i = 0; i < blocks.size(); i++) {
            JsonObject block = blocks.get(i).getAsJsonObject();
            if (block.get("source").getAsString().equals(call.param("sourcePersonId"))
                    && block.get("dest").getAsString().equals(call.param("destPersonId"))) return i;
        }
        return -1;
    }

    /** The person ids on the [other] side of the blocks where personId is on the [side] side. */
    private static JsonObject blockedIds(JsonObject store, BackendServer.Call call, String side, String other) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("blockedResidents")) {
            JsonObject block = e.getAsJsonObject();
            if (block.get(side).getAsString().equals(call.param("personId"))
                    && block.get("societyId").getAsString().equals(call.param("societyId"))) ids.add(block.get(other));
        }
        return BackendServer.answer(ids, null);
    }
}
