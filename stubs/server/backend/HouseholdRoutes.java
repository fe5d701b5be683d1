package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend routes for the user's household: their flats (with society, area and the
 * society's approval of their stay), the family members of a flat (list, remove, rename, re-invite), the user's documents
 * (types, list, file upload, delete a document or one of its files), the daily helps of a flat
 * (list, entry notices on or off, remove from the flat, reviews) and the web banners of a page.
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
        server.route("/api/v1/documents/types", (store, call) -> BackendServer.answer(store.getAsJsonArray("documentTypes"), null));
        server.route("/api/v1/documents/list", (store, call) -> {
            JsonArray documents = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("documents")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("userId").getAsString().equals(call.param("userId")) && d.get("apartmentId").getAsString().equals(call.param("apartmentId"))) documents.add(d);
            }
            return BackendServer.answer(documents, null);
        });
        server.route("/api/v1/documents/upload", (store, call) -> {
            if (UserRoutes.find(store.getAsJsonArray("documentTypes"), call.param("docType")) == null) return BackendServer.answer(null, "Unknown document type");
            // The file goes to the user's document of that type, which is started when they have none.
            JsonObject document = null;
            for (JsonElement e : store.getAsJsonArray("documents")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("userId").getAsString().equals(call.param("userId")) && d.get("apartmentId").getAsString().equals(call.param("apartmentId"))
                        && d.getAsJsonObject("docType").get("id").getAsString().equals(call.param("docType"))) document = d;
            }
            if (document == null) {
                document = new JsonObject();
                document.addProperty("documentId", "doc" + (store.getAsJsonArray("documents").size() + 1) + "-" + System.nanoTime());
                for (String key : new String[]{"userId", "apartmentId"}) document.addProperty(key, call.param(key));
                JsonObject type = new JsonObject();
                type.addProperty("id", call.param("docType"));
                document.add("docType", type);
                document.add("childrens", new JsonArray());
                store.getAsJsonArray("documents").add(document);
            }
            JsonObject file = new JsonObject();
            String fileId = "file-" + System.nanoTime();
            file.addProperty("documentId", fileId);
            file.addProperty("fileUrl", "https://files.example/" + document.get("documentId").getAsString() + "/" + fileId + "-" + call.param("fileName"));
            document.getAsJsonArray("childrens").add(file);
            return BackendServer.answer(file, null);
        });
        server.route("/api/v1/documents/delete", (store, call) -> {
            String id = call.param("documentId");
            JsonArray documents = store.getAsJsonArray("documents");
            for (JsonElement e : documents) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("documentId").getAsString().equals(id)) {
                    documents.remove(d);
                    return BackendServer.answer(d, null);
                }
                for (JsonElement f : d.getAsJsonArray("childrens")) {
                    if (f.getAsJsonObject().get("documentId").getAsString().equals(id)) {
                        d.getAsJsonArray("childrens").remove(f);
                        return BackendServer.answer(f, null);
                    }
                }
            }
            return BackendServer.answer(null, "This document is already deleted");
        });
        server.route("/api/v1/dailyhelp/list", (store, call) -> {
            String apartmentId = call.param("apartmentId");
            JsonArray helps = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("dailyHelps")) {
                JsonObject help = e.getAsJsonObject();
                if (!worksIn(help, apartmentId)) continue;
                JsonObject shown = help.deepCopy();
                JsonObject levels = shown.remove("notificationLevels").getAsJsonObject();
                shown.getAsJsonObject("attributes").add("notificationLevel", levels.has(apartmentId) ? levels.get(apartmentId) : null);
                helps.add(shown);
            }
            return BackendServer.answer(helps, null);
        });
        server.route("/api/v1/dailyhelp/notification", (store, call) -> {
            JsonObject help = UserRoutes.find(store.getAsJsonArray("dailyHelps"), call.param("helpId"));
            if (help == null || !worksIn(help, call.param("apartmentId"))) return BackendServer.answer(null, "This help does not work in your flat");
            String level = call.param("level");
            if (!"APARTMENT".equals(level) && !"NONE".equals(level)) return BackendServer.answer(null, "Unknown notification level");
            help.getAsJsonObject("notificationLevels").addProperty(call.param("apartmentId"), level);
            return BackendServer.answer(help, null);
        });
        server.route("/api/v1/dailyhelp/remove", (store, call) -> {
            JsonObject help = UserRoutes.find(store.getAsJsonArray("dailyHelps"), call.param("helpId"));
            if (help == null || !worksIn(help, call.param("apartmentId"))) return BackendServer.answer(null, "This help does not work in your flat");
            for (JsonElement s : help.getAsJsonArray("apartments")) {
                JsonArray flats = s.getAsJsonObject().getAsJsonArray("apartments");
                flats.remove(UserRoutes.find(flats, call.param("apartmentId")));
            }
            return BackendServer.answer(help, null);
        });
        server.route("/api/v1/dailyhelp/reviews", (store, call) -> {
            JsonArray reviews = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("helperReviews")) {
                if (e.getAsJsonObject().get("helpId").getAsString().equals(call.param("helpId"))) reviews.add(e);
            }
            return BackendServer.answer(reviews, null);
        });
        server.route("/api/v1/banners/web", (store, call) -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("webBanners")) {
                JsonObject banner = e.getAsJsonObject();
                if (banner.get("page").getAsString().equals(call.param("page")) && banner.get("societyId").getAsString().equals(call.param("societyId"))) banners.add(banner);
            }
            return BackendServer.answer(banners, null);
        });
        server.route("/api/v1/family/list", (store, call) -> {
            JsonArray members = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("familyMembers")) {
                if (e.getAsJsonObject().get("apartmentId").getAsString().equals(call.param("apartmentId"))) members.add(e);
            }
            return BackendServer.answer(members, null);
        });
        server.route("/api/v1/family/remove", (store, call) -> {
            JsonObject member = UserRoutes.find(store.getAsJsonArray("familyMembers"), call.param("id"));
            if (member == null) return BackendServer.answer(null, "This member is no longer in your family");
            store.getAsJsonArray("familyMembers").remove(member);
            return BackendServer.answer(member, null);
        });
        server.route("/api/v1/family/name", (store, call) -> {
            JsonObject member = UserRoutes.find(store.getAsJsonArray("familyMembers"), call.param("id"));
            String name = call.param("name") == null ? "" : call.param("name").trim();
            if (member == null) return BackendServer.answer(null, "This member is no longer in your family");
            if (!name.matches("[a-zA-Z ]+")) return BackendServer.answer(null, "Please enter alphabets only");
            // Two members of one flat can't go by the same name.
            for (JsonElement e : store.getAsJsonArray("familyMembers")) {
                JsonObject other = e.getAsJsonObject();
                if (other != member && other.get("apartmentId").equals(member.get("apartmentId")) && other.get("name").getAsString().equalsIgnoreCase(name)) {
                    return BackendServer.answer(null, name + " is already in your family");
                }
            }
            member.addProperty("name", name);
            return BackendServer.answer(member, null);
        });
        server.route("/api/v1/family/reinvite", (store, call) -> {
            JsonObject member = UserRoutes.find(store.getAsJsonArray("familyMembers"), call.param("id"));
            if (member == null || !member.has("phone")) return BackendServer.answer(null, "No phone to invite");
            member.addProperty("invites", member.get("invites").getAsInt() + 1);
            return BackendServer.answer(member, null);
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

    /** The user's gate passcodes for the given flats, by flat id. */
    static JsonObject passCodes(JsonObject store, JsonArray apartments) {
        JsonObject out = new JsonObject();
        for (JsonElement a : apartments) {
            String id = a.getAsJsonObject().get("id").getAsString();
            if (store.getAsJsonObject("passCodes").has(id)) out.add(id, store.getAsJsonObject("passCodes").get(id));
        }
        return out;
    }

    /** Whether the daily help works in the flat. */
    private static boolean worksIn(JsonObject help, String apartmentId) {
        for (JsonElement s : help.getAsJsonArray("apartments")) {
            if (UserRoutes.find(s.getAsJsonObject().getAsJsonArray("apartments"), apartmentId) != null) return true;
        }
        return false;
    }
}
