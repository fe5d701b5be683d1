// Stand-in for the push-marketing SDK's push handler (the SDK is not served): a plain stand-in that
// shows nothing and only logs the campaign push it is handed.
package pushhandler;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MoEngageHandler {
    private static final MoEngageHandler INSTANCE = new MoEngageHandler();

    public static MoEngageHandler getInstance() {
        return INSTANCE;
    }

    public void handlePush(Context context, Map<?, ?> data) {
        Log.d("MoEngageHandler", "campaign push " + data.keySet());
    }
}
