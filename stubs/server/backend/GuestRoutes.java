package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** Stand-in backend routes for guests the flat invites. */
final class GuestRoutes {

    private GuestRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/visitor/guest/invite", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            String apartmentId = call.param("apartmentId");
            if (apartmentId == null || !user.getAsJsonArray("apartmentIds").contains(new JsonPrimitive(apartmentId))) {
                return BackendServer.answer(null, "not your flat");
            }
            String phone = call.param("phone");
            if (phone == null || !phone.matches("\\d{10}")) return BackendServer.answer(null, "invalid phone number");
            if (!store.has("guestInvites")) store.add("guestInvites", new JsonArray());
            JsonArray invites = store.getAsJsonArray("guestInvites");
            JsonObject invite = new JsonObject();
            invite.addProperty("id", "inv" + (invites.size() + 1));
            invite.addProperty("apartmentId", apartmentId);
            invite.addProperty("invitedBy", user.get("id").getAsString());
            invite.addProperty("name", call.param("name"));
            invite.addProperty("phone", phone);
            invite.addProperty("createdOn", System.currentTimeMillis());
            invites.add(invite);
            return BackendServer.answer(invite, null);
        });
    }
}
