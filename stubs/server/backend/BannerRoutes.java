package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in backend route for the cards shown after a visitor's entry is approved: finds the visit
 * from the request's visit JSON, checks it belongs to the asking user's society and flat, logs the
 * request, and answers with the society campaign's cards for that kind of visitor, one page of them.
 */
final class BannerRoutes {

    private BannerRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/visit/post-approval/cards", (store, call) -> {
            JsonObject visitJson;
            try {
                visitJson = JsonParser.parseString(call.param("visitJson")).getAsJsonObject();
            } catch (RuntimeException e) {
                return BackendServer.answer(null, "visitJson is not a JSON object");
            }
            JsonObject sent = visitJson.has("visit") ? visitJson.getAsJsonObject("visit") : visitJson;
            JsonObject visit = sent.has("id") ? UserRoutes.find(store.getAsJsonArray("visits"), sent.get("id").getAsString()) : null;
            if (visit == null) return BackendServer.answer(null, "unknown visit");
            JsonObject user = UserRoutes.find(store.getAsJsonArray("users"), call.param("userId"));
            if (user == null || !user.getAsJsonArray("apartmentIds").contains(visit.get("apartmentId"))
                    || !visit.get("societyId").getAsString().equals(call.param("societyId"))) {
                return BackendServer.answer(null, "visit is not for this user");
            }

            JsonObject logged = new JsonObject();
            for (String key : new String[]{"userId", "societyId", "cardId", "page", "limit", "postApproval", "visitJson"}) {
                logged.addProperty(key, call.param(key));
            }
            if (!store.has("postApprovalRequests")) store.add("postApprovalRequests", new JsonArray());
            store.getAsJsonArray("postApprovalRequests").add(logged);

            JsonObject campaign = null;
            for (JsonElement e : store.getAsJsonArray("postApprovalCampaigns")) {
                if (e.getAsJsonObject().get("societyId").equals(visit.get("societyId"))) campaign = e.getAsJsonObject();
            }
            JsonObject data = new JsonObject();
            JsonArray tickets = new JsonArray();
            data.add("tickets", tickets);
            if (campaign == null) {
                data.addProperty("total", 0);
                return BackendServer.answer(data, null);
            }
            JsonElement visitorType = visit.get("visitorType");
            JsonArray matching = new JsonArray();
            for (JsonElement card : campaign.getAsJsonArray("cards")) {
                if (card.getAsJsonObject().getAsJsonArray("visitorTypes").contains(visitorType)) matching.add(card);
            }
            int page = number(call.param("page"), 1);
            int limit = number(call.param("limit"), 5);
            for (int i = (page - 1) * limit; i >= 0 && i < matching.size() && i < page * limit; i++) {
                JsonObject card = matching.get(i).getAsJsonObject().deepCopy();
                card.remove("visitorTypes");
                tickets.add(card);
            }
            JsonObject layouts = campaign.getAsJsonObject("layoutTypes");
            data.addProperty("type", layouts.has(visitorType.getAsString()) ? layouts.get(visitorType.getAsString()).getAsInt() : 1);
            data.addProperty("total", campaign.getAsJsonArray("cards").size());
            data.add("defaultCard", campaign.get("defaultCard"));
            return BackendServer.answer(data, null);
        });
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
