package backend;

import com.google.gson.JsonObject;

/** Stand-in backend routes for the branding splash: the animation files that a user's branding URL names. */
final class BrandingRoutes {

    private BrandingRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/branding/*", (store, call) -> {
            JsonObject animations = store.getAsJsonObject("brandingAnimations");
            String name = call.param("*");
            // A file host: an animation it does not hold is not found (null answers HTTP 404).
            return animations == null ? null : animations.get(name);
        });
    }
}
