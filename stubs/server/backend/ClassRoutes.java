package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in backend routes for the society's classes: a class's details, its instructors' slots on
 * days within its booking limit, the price for the people who join, the user's family, and
 * subscribing (unpaid until the payment is made) and confirming.
 */
final class ClassRoutes {

    private ClassRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/facility/class", (store, call) -> {
            JsonObject found = UserRoutes.find(store.getAsJsonArray("classes"), call.param("classId"));
            if (found == null) return BackendServer.answer(null, "This class is not available");
            JsonObject out = details(store, call.param("classId"));
            for (String key : new String[]{"instructors", "additionalConfig", "bookingLimitDays", "price", "tax"}) out.add(key, found.get(key));
            return BackendServer.answer(out, null);
        });
        server.route("/api/v1/facility/class/slots", (store, call) -> {
            JsonObject found = UserRoutes.find(store.getAsJsonArray("classes"), call.param("classId"));
            if (found == null) return BackendServer.answer(null, "This class is not available");
            String refusal = checkDays(found, call);
            if (refusal != null) return BackendServer.answer(null, refusal);
            JsonArray slots = new JsonArray();
            for (JsonElement e : found.getAsJsonArray("slots")) {
                if (e.getAsJsonObject().get("instructorId").getAsString().equals(call.param("instructorId"))) slots.add(e);
            }
            return BackendServer.answer(slots, null);
        });
        server.route("/api/v1/facility/class/price", (store, call) -> {
            JsonObject found = UserRoutes.find(store.getAsJsonArray("classes"), call.param("classId"));
            if (found == null) return BackendServer.answer(null, "This class is not available");
            JsonObject price = new JsonObject();
            price.addProperty("price", price(found, call));
            price.addProperty("tax", found.get("tax").getAsFloat());
            return BackendServer.answer(price, null);
        });
        server.route("/api/v1/user/family", (store, call) -> {
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null) return BackendServer.answer(null, "unknown user");
            JsonArray family = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("users")) {
                JsonObject other = e.getAsJsonObject();
                if (other == user) continue;
                for (JsonElement apartment : user.getAsJsonArray("apartmentIds")) {
                    if (!other.getAsJsonArray("apartmentIds").contains(apartment)) continue;
                    JsonObject member = new JsonObject();
                    member.addProperty("selected", false);
                    member.addProperty("name", other.getAsJsonObject("person").get("name").getAsString());
                    member.addProperty("personId", other.get("id").getAsString());
                    member.addProperty("apartmentId", apartment.getAsString());
                    family.add(member);
                    break;
                }
            }
            return BackendServer.answer(family, null);
        });
        server.route("/api/v1/facility/class/subscribe", (store, call) -> {
            JsonObject found = UserRoutes.find(store.getAsJsonArray("classes"), call.param("classId"));
            if (found == null) return BackendServer.answer(null, "This class is not available");
            String refusal = checkDays(found, call);
            if (refusal != null) return BackendServer.answer(null, refusal);
            JsonObject slot = UserRoutes.find(found.getAsJsonArray("slots"), call.param("slotId"));
            if (slot == null || !slot.get("instructorId").getAsString().equals(call.param("instructorId"))) {
                return BackendServer.answer(null, "Pick a time slot of this instructor");
            }
            float amount = price(found, call);
            JsonArray bookings = store.getAsJsonArray("classBookings");
            JsonObject booking = new JsonObject();
            String id = "cb" + (bookings.size() + 1);
            booking.addProperty("id", id);
            booking.addProperty("societyId", call.param("societyId"));
            booking.addProperty("classId", found.get("id").getAsString());
            booking.addProperty("partyId", call.param("userId"));
            booking.addProperty("date", Long.parseLong(call.param("from")));
            booking.addProperty("endDate", Long.parseLong(call.param("to")));
            booking.addProperty("fromTimeString", slot.get("fromTime").getAsString());
            booking.addProperty("toTimeString", slot.get("toTime").getAsString());
            booking.addProperty("createdOn", System.currentTimeMillis());
            booking.addProperty("bookingStatus", "PENDING");
            booking.addProperty("paymentStatus", amount > 0 ? "PAYMENT_PENDING" : "PAID");
            JsonObject invoice = new JsonObject();
            invoice.addProperty("amount", amount);
            invoice.addProperty("totalAmount", amount);
            booking.add("invoice", invoice);
            booking.addProperty("billId", "bill-" + id);
            booking.add("users", JsonParser.parseString(call.param("users") == null ? "[]" : call.param("users")));
            bookings.add(booking);
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (amount > 0 && user != null && user.getAsJsonArray("apartmentIds").size() > 0) {
                // The bill is due on the subscriber's flat until the maintenance screen pays it.
                JsonObject due = new JsonObject();
                due.addProperty("id", "bill-" + id);
                due.addProperty("apartmentId", user.getAsJsonArray("apartmentIds").get(0).getAsString());
                due.addProperty("month", java.time.YearMonth.now().toString());
                due.addProperty("amount", amount);
                due.addProperty("status", "DUE");
                store.getAsJsonArray("maintenanceDues").add(due);
            }
            return BackendServer.answer(booking, null);
        });
        server.route("/api/v1/facility/class/confirm", (store, call) -> {
            JsonObject booking = UserRoutes.find(store.getAsJsonArray("classBookings"), call.param("bookingId"));
            if (booking == null || !booking.get("partyId").getAsString().equals(call.param("userId"))) {
                return BackendServer.answer(null, "No such booking");
            }
            if ("PAYMENT_PENDING".equals(booking.get("paymentStatus").getAsString())) {
                return BackendServer.answer(null, "The payment for this booking has not been received");
            }
            booking.addProperty("bookingStatus", "CONFIRMED");
            return BackendServer.answer(booking, null);
        });
    }

    /** The class's price for the subscriber and everyone who joins (prices include tax). */
    private static float price(JsonObject found, BackendServer.Call call) {
        int people = 1 + (call.param("users") == null ? 0 : countUsers(call.param("users")));
        return found.get("price").getAsFloat() * people;
    }

    private static int countUsers(String users) {
        try {
            return Integer.parseInt(users);
        } catch (NumberFormatException e) {
            return JsonParser.parseString(users).getAsJsonArray().size();
        }
    }

    /** Null when the days run from today up to the class's booking limit, else why not. */
    private static String checkDays(JsonObject found, BackendServer.Call call) {
        long from, to;
        try {
            from = Long.parseLong(call.param("from"));
            to = Long.parseLong(call.param("to"));
        } catch (NumberFormatException | NullPointerException e) {
            return "Pick the days first";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int limit = found.get("bookingLimitDays").getAsInt();
        long last = today.getTimeInMillis() + TimeUnit.DAYS.toMillis(limit + 1) - 1;
        if (from < today.getTimeInMillis() || to < from || to > last) return "Pick days within the next " + limit + " days";
        return null;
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
