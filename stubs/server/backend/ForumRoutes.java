package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/** Stand-in backend routes for the forum: the nudge that fits a new forum post (the society's first rule with a keyword in its text). */
final class ForumRoutes {

    private ForumRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/forum/nudge", (store, call) -> {
            String text = (call.param("forumTitle") + " " + call.param("forumDesc")).toLowerCase(Locale.ROOT);
            for (JsonElement e : store.getAsJsonArray("forumNudges")) {
                JsonObject rule = e.getAsJsonObject();
                if (!rule.get("societyId").getAsString().equals(call.param("societyId"))) continue;
                for (JsonElement keyword : rule.getAsJsonArray("keywords")) {
                    if (!text.contains(keyword.getAsString())) continue;
                    JsonObject nudge = new JsonObject();
                    nudge.add("nudgeType", rule.get("nudgeType"));
                    nudge.add("webDeepLink", rule.get("webDeepLink"));
                    nudge.add("metaData", rule.get("metaData"));
                    return BackendServer.answer(nudge, null);
                }
            }
            return BackendServer.answer(null, "no nudge for this post");
        });
    }
}
