package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in backend route for the side drawer: a society's drawer rows, in order, with the society. */
final class DrawerRoutes {

    private DrawerRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/drawer", (store, call) -> {
            JsonObject society = UserRoutes.find(store.getAsJsonArray("societies"), call.param("societyId"));
            if (society == null) return BackendServer.answer(null, "unknown society");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("drawerGroups")) {
                JsonObject row = e.getAsJsonObject();
                JsonElement only = row.get("societyId");
                if (only == null || only.getAsString().equals(society.get("id").getAsString())) rows.add(row.deepCopy());
            }
            rows.sort(Comparator.comparingInt(row -> row.get("order").getAsInt()));
            JsonArray drawerModel = new JsonArray();
            rows.forEach(drawerModel::add);
            JsonObject data = new JsonObject();
            data.add("drawerModel", drawerModel);
            JsonObject answer = BackendServer.answer(data, null);
            answer.add("society", society.deepCopy());
            return answer;
        });
    }
}
