/*
 * Posts the stored push token, together with the signed-in user's id, to the backend and records
 * under the REGISTERED flag whether the backend accepted it.
 */
package common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.Response;

import java.util.HashMap;
import java.util.Map;

import network.ApiCallback;
import storage.SecureStorage;
import utils.AnalyticsTracker;
import utils.AppLog;

/** Sends the stored push token to the backend for the signed-in user, so pushes reach this phone. */
public class TokenRegistrar {

    /** Set once the backend has the current token. */
    public static final String REGISTERED = "fcm_token_registered";

    public void register(Context context) {
        // The application context is kept because the callback may run after the calling screen is
        // gone.
        Context app = context.getApplicationContext();
        String token = SecureStorage.getInstance().getString(app, "fcm_token", "");
        String userId = AnalyticsTracker.getInstance().getUserId(app);
        // With no stored token or no user id, nothing is sent and the flag keeps its value.
        if (token.isEmpty() || userId.isEmpty()) return;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        new ApiRequest<>(PrefKeys.FCM_TOKEN_URL, params, Request.Method.POST, new ApiCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                // True only for a non-null response with status 1; any other answer stores false,
                // and a network error leaves the flag as it was.
                SecureStorage.getInstance().putBoolean(app, REGISTERED, response != null && response.getSts() == 1);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.e(error);
            }
        }, Response.class).execute();
    }
}
