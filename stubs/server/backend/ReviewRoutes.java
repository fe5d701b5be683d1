package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Stand-in backend routes for in-app reviews: feedback categories and saving a review. */
final class ReviewRoutes {

    private ReviewRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/v1/app-review/categories", (store, call) -> BackendServer.answer(store.getAsJsonArray("feedbackCategories"), null));
        server.route("/api/v1/app-review/save", (store, call) -> {
            if (UserRoutes.find(store.getAsJsonArray("users"), call.param("userId")) == null) return BackendServer.answer(null, "unknown user");
            JsonObject review = new JsonObject();
            for (String key : new String[]{"userId", "personId", "phone", "ratingText", "categoryId"}) {
                if (call.param(key) != null) review.addProperty(key, call.param(key));
            }
            if (call.param("stars") != null) review.addProperty("ratingStars", Integer.parseInt(call.param("stars")));
            review.addProperty("isCanceled", Boolean.parseBoolean(call.param("isCanceled")));
            review.addProperty("createdOn", System.currentTimeMillis());
            if (!store.has("appReviews")) store.add("appReviews", new JsonArray());
            store.getAsJsonArray("appReviews").add(review);
            return BackendServer.answer(review, null);
        });
    }
}
