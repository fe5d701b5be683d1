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
            if (animations == null || !animations.has(name)) return BackendServer.answer(null, "unknown animation");
            return animations.get(name);
        });
    }
}
