package network;

import com.app.nobrokerhood.app.DoorAppController;

/** The app's network state: reset drops every request still queued for the user signed in before. */
public final class NetworkManager {

    private NetworkManager() {
    }

    public static void reset() {
        // The filter accepts every request, so the whole queue is cancelled, whatever its tag.
        DoorAppController.getInstance().getRequestQueue().cancelAll(request -> true);
    }
}
