package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in backend routes for facility bookings: the bookings a user made or is invited to (with the
 * invitee's answer, which times out after the facility's approval window), cancelling one's own
 * upcoming booking, and an invitee accepting or rejecting.
 */
final class FacilityRoutes {

    private FacilityRoutes() {
    }

    static void register(BackendServer server) {
        ClassRoutes.register(server);
        server.route("/api/v1/facility/bookings", (store, call) -> {
            String userId = call.param("userId");
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), userId);
            if (user == null) return BackendServer.answer(null, "unknown user");
            long now = System.currentTimeMillis();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("facilityBookings")) {
                JsonObject booking = e.getAsJsonObject();
                if (!booking.get("societyId").getAsString().equals(call.param("societyId"))) continue;
                boolean mine = booking.get("partyId").getAsString().equals(userId);
                JsonObject invitee = invitee(booking, userId);
                if (!mine && invitee == null) continue;
                list.add(wrapper(store, booking, mine, invitee, now));
            }
            list.sort(Comparator.comparingLong(w -> w.getAsJsonObject("booking").get("date").getAsLong()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return BackendServer.answer(out, null);
        });
        server.route("/api/v1/facility/booking/cancel", (store, call) -> {
            JsonObject booking = UserRoutes.find(store.getAsJsonArray("facilityBookings"), call.param("bookingId"));
            if (booking == null) booking = UserRoutes.find(store.getAsJsonArray("classBookings"), call.param("bookingId"));
            if (booking == null || !booking.get("partyId").getAsString().equals(call.param("userId"))) {
                return BackendServer.answer(null, "Only the person who booked can cancel");
            }
            if ("CANCELLED".equals(booking.get("bookingStatus").getAsString()) || end(booking) < System.currentTimeMillis()) {
                return BackendServer.answer(null, "This booking can no longer be cancelled");
            }
            booking.addProperty("bookingStatus", "CANCELLED");
            return BackendServer.answer(new JsonPrimitive("CANCELLED"), null);
        });
        server.route("/api/v1/facility/classes/bookings", (store, call) -> {
            long now = System.currentTimeMillis();
            JsonArray out = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("classBookings")) {
                JsonObject booking = e.getAsJsonObject();
                if (!booking.get("partyId").getAsString().equals(call.param("userId"))
                        || !booking.get("societyId").getAsString().equals(call.param("societyId"))) continue;
                JsonObject shown = booking.deepCopy();
                for (String key : new String[]{"societyId", "classId", "partyId", "users"}) shown.remove(key);
                JsonObject party = new JsonObject();
                party.addProperty("id", booking.get("partyId").getAsString());
                shown.add("party", party);
                JsonObject wrapper = new JsonObject();
                wrapper.add("classDetails", ClassRoutes.details(store, booking.get("classId").getAsString()));
                // A running subscription has no single booking: the class page is where it is left.
                if (booking.has("subscription")) {
                    out.add(wrapper);
                    continue;
                }
                wrapper.add("booking", shown);
                boolean cancelled = "CANCELLED".equals(booking.get("bookingStatus").getAsString());
                wrapper.addProperty("isCancellable", !cancelled && booking.get("date").getAsLong() > now);
                out.add(wrapper);
            }
            return BackendServer.answer(out, null);
        });
        server.route("/api/v1/facility/booking/respond", (store, call) -> {
            JsonObject booking = UserRoutes.find(store.getAsJsonArray("facilityBookings"), call.param("bookingId"));
            JsonObject invitee = booking == null ? null : invitee(booking, call.param("userId"));
            if (invitee == null) return BackendServer.answer(null, "You are not invited to this booking");
            String state = state(store, booking, invitee, System.currentTimeMillis());
            if (!"PENDING".equals(state)) return BackendServer.answer(null, "TIMED_OUT".equals(state) ? "This invitation has timed out" : "You have already responded");
            invitee.addProperty("state", Boolean.parseBoolean(call.param("accept")) ? "ACCEPTED" : "REJECTED");
            return BackendServer.answer(new JsonPrimitive(invitee.get("state").getAsString()), null);
        });
    }

    private static JsonObject invitee(JsonObject booking, String userId) {
        if (!booking.has("invitees")) return null;
        for (JsonElement e : booking.getAsJsonArray("invitees")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    static long end(JsonObject booking) {
        long endDate = booking.has("endDate") ? booking.get("endDate").getAsLong() : 0;
        return Math.max(endDate, booking.get("date").getAsLong());
    }

    /** The approval window in seconds of the booking's facility, or -1 when its bookings need no approval. */
    private static int window(JsonObject facility) {
        return facility.has("facilityAdditionalConfig") ? facility.getAsJsonObject("facilityAdditionalConfig").get("timePeriod").getAsInt() : -1;
    }

    /** An invitee's answer; one still pending after the approval window has timed out. */
    private static String state(JsonObject store, JsonObject booking, JsonObject invitee, long now) {
        String state = invitee.get("state").getAsString();
        JsonObject facility = UserRoutes.find(store.getAsJsonArray("facilities"), booking.get("facilityId").getAsString());
        long closes = booking.get("createdOn").getAsLong() + window(facility) * 1000L;
        return "PENDING".equals(state) && window(facility) >= 0 && now > closes ? "TIMED_OUT" : state;
    }

    /** The booking as the app lists it for this user. */
    private static JsonObject wrapper(JsonObject store, JsonObject booking, boolean mine, JsonObject invitee, long now) {
        JsonObject facility = UserRoutes.find(store.getAsJsonArray("facilities"), booking.get("facilityId").getAsString());
        JsonObject shown = booking.deepCopy();
        for (String key : new String[]{"societyId", "facilityId", "partyId", "invitees"}) shown.remove(key);
        JsonObject party = new JsonObject();
        party.addProperty("id", booking.get("partyId").getAsString());
        JsonObject booker = UserRoutes.find(store.getAsJsonArray("users"), booking.get("partyId").getAsString());
        party.addProperty("name", booker == null ? "" : booker.getAsJsonObject("person").get("name").getAsString());
        shown.add("party", party);
        JsonObject out = new JsonObject();
        out.add("booking", shown);
        out.add("facility", facility);
        boolean approval = window(facility) >= 0;
        String state;
        if (!mine) {
            state = state(store, booking, invitee, now);
        } else if (approval) {
            state = "APPROVED";
            for (JsonElement e : booking.getAsJsonArray("invitees")) {
                if ("PENDING".equals(state(store, booking, e.getAsJsonObject(), now))) state = "PENDING";
            }
        } else {
            state = null;
        }
        if (state != null) out.addProperty("additionalState", state);
        out.addProperty("shouldInvokeApproval", approval);
        out.addProperty("shouldShowBookingStatus", mine || "ACCEPTED".equals(state));
        out.addProperty("pastBooking", end(booking) < now);
        return out;
    }
}
