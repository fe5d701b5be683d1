package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in backend routes for complaints: the society's issue areas. */
final class IssueAreaRoutes {

    private IssueAreaRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/complaint/issue-areas", (store, call) -> {
            if (UserRoutes.find(store.getAsJsonArray("societies"), call.param("societyId")) == null) {
                return BackendServer.answer(null, "unknown society");
            }
            JsonArray areas = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("issueAreas")) {
                JsonObject area = e.getAsJsonObject();
                if (!area.get("societyId").getAsString().equals(call.param("societyId"))) continue;
                JsonObject shown = area.deepCopy();
                shown.remove("societyId");
                areas.add(shown);
            }
            return BackendServer.answer(areas, null);
        });
    }
}
