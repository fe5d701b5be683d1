package network;

import com.android.volley.VolleyError;

/** Result of one {@link common.ApiRequest}. */
public interface ApiCallback<T> {
    /**
     * The response may be null; the implementations check it before use.
     */
    void onSuccess(T response);

    void onError(VolleyError error);
}
