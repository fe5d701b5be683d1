/*
 * Sends one backend call through the app's Volley queue and reads the JSON answer into the given
 * class with Gson. The outer object holds the settings; execute builds the final URL and queues an
 * inner Volley request whose overrides read those fields for body, content type and parsing.
 * Parsing runs on a Volley worker thread, and the callback's onSuccess or onError is called at
 * delivery. sendJson swaps form parameters for a JSON body, and the two-argument execute wraps the
 * callback so that a progress dialog closes on either outcome.
 */
package common;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.ProgressDialogFragment;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import network.ApiCallback;

/**
 * One backend call on the app's RequestQueue: GET sends the params as a query, POST as a form.
 * The JSON answer is read into {@code responseClass} and handed to the callback on the main thread.
 */
public class ApiRequest<T> {

    private final String url;
    private final Map<String, String> params;
    private final int method;
    private final ApiCallback<T> callback;
    private final Class<T> responseClass;
    /**
     * Null means form mode, with the body built from params; once sendJson sets it, it stays set
     * for any later execute on this object.
     */
    private String jsonBody;

    public ApiRequest(String url, Map<String, String> params, int method, ApiCallback<T> callback, Class<T> responseClass) {
        this.url = url;
        this.params = params == null ? new HashMap<>() : params;
        this.method = method;
        this.callback = callback;
        this.responseClass = responseClass;
    }

    public void execute() {
        String target = url;
        // Only GET moves params into the URL; for other methods Volley encodes them as the form
        // body through getParams.
        if (method == Request.Method.GET && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(query.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
            // Example: a url ending in ?p=1 with params {a: "x y"} gives ...?p=1&a=x+y, because
            // URLEncoder writes a space as a plus; with no ? in the url, the query starts with ?.
            // HashMap order decides the order of the parameters.
            target += (url.contains("?") ? "&" : "?") + query;
        }
        DoorAppController.getInstance().getRequestQueue().add(new GsonRequest(target));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private class GsonRequest extends Request<T> {
        GsonRequest(String target) {
            // Network failures and parse failures both arrive here, and they are dropped when
            // there is no callback.
            super(method, target, error -> {
                if (callback != null) callback.onError(error);
            });
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getBodyContentType() {
            return jsonBody == null ? super.getBodyContentType() : "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws com.android.volley.AuthFailureError {
            return jsonBody == null ? super.getBody() : jsonBody.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // Uses the charset named in the response headers, falling back to UTF-8 when none
                // is given.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(new Gson().fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | RuntimeException e) {
                // Catching RuntimeException also turns Gson syntax errors into a ParseError that
                // reaches onError.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            if (callback != null) callback.onSuccess(response);
        }
    }

    /** Sends the request with the JSON object as its body instead of form parameters. */
    public void sendJson(org.json.JSONObject body) {
        jsonBody = body.toString();
        execute();
    }

    /** Runs the request with a "please wait" dialog showing the message until it is answered. */
    public void execute(String message, FragmentManager fragmentManager) {
        ProgressDialogFragment progress = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ProgressDialogFragment.TITLE, message);
        progress.setArguments(args);
        progress.show(fragmentManager, "progress");
        ApiCallback<T> answer = callback;
        // The wrapping request is a new ApiRequest, so a body set by sendJson is not carried over
        // and form parameters are sent.
        new ApiRequest<>(url, params, method, new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                progress.dismissAllowingStateLoss();
                if (answer != null) answer.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                progress.dismissAllowingStateLoss();
                if (answer != null) answer.onError(error);
            }
        }, responseClass).execute();
    }
}
