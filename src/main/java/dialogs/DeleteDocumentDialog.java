package dialogs;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import common.ApiRequest;
import common.PrefKeys;
import network.ApiCallback;
import utils.AnalyticsTracker;
import utils.AppLog;

/**
 * The backend calls behind the app's document, share and link dialogs; {@code flag} names the call for
 * the listener. A failed call tells the user that the link could not be opened.
 */
public class DeleteDocumentDialog {

    /** Told what a short link or a shared notice resolved to. */
    public interface IRetrieveExternalUrl {
        void onShortUrlRetrieved(String url, String flag);

        void onExternalNoticeRetrieved(Notice notice, String flag);
    }

    /** Gets the answer of a call: the response, or the error / the backend's refusal message. */
    public interface Callback {
        void onCallBack(Object response, String tag);
    }

    private final Activity activity;
    private final IRetrieveExternalUrl urlListener;
    private final String flag;
    /**
     * Not final: only the Callback constructor sets it, after delegating; the other constructors
     * leave it null.
     */
    private Callback callback;

    /**
     * urlListener serves retrieveShortUrl and fetchExternalNotice.
     */
    public DeleteDocumentDialog(Activity activity, IRetrieveExternalUrl urlListener, String flag) {
        this.activity = activity;
        this.urlListener = urlListener;
        this.flag = flag;
    }

    /** For calls made without a screen, such as a push's status. */
    public DeleteDocumentDialog() {
        // The cast picks the listener constructor, since a bare null fits both. With no activity,
        // failures show no toast.
        this(null, (IRetrieveExternalUrl) null, "updatePushStatus");
    }

    public DeleteDocumentDialog(Activity activity, Callback callback, String flag) {
        // The cast makes the same overload choice; the callback is set only after the delegated
        // constructor runs.
        this(activity, (IRetrieveExternalUrl) null, flag);
        this.callback = callback;
    }

    /** Resolves a short link's code (the part after /g/) to the link it stands for. */
    public void retrieveShortUrl(String code) {
        // The listener gets the "url" field of the answer's data; a failure only shows the toast.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        get(PrefKeys.SHORT_URL_RESOLVE_URL, params, data -> urlListener.onShortUrlRetrieved(data.get("url").getAsString(), flag));
    }

    /** Fetches a notice that was shared by link, whichever society it belongs to. */
    public void fetchExternalNotice(String noticeId) {
        // Gson parses the whole data object into a Notice.
        Map<String, String> params = new HashMap<>();
        params.put("noticeId", noticeId);
        get(PrefKeys.EXTERNAL_NOTICE_URL, params, data -> urlListener.onExternalNoticeRetrieved(new Gson().fromJson(data, Notice.class), flag));
    }

    private interface DataHandler {
        void handle(JsonObject data);
    }

    private void get(String url, Map<String, String> params, DataHandler handler) {
        new ApiRequest<>(url, params, Request.Method.GET, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Success needs sts 1 and a data field; any other answer, a null body included,
                // counts as failed.
                if (response != null && response.has("sts") && response.get("sts").getAsInt() == 1 && response.has("data")) {
                    handler.handle(response.getAsJsonObject("data"));
                } else {
                    failed();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Logged, then handled like a refusal, so the user sees one message for both.
                AppLog.e(error);
                failed();
            }
        }, JsonObject.class).execute();
    }

    private void failed() {
        // A toast needs a live screen: none without an activity or once it is finishing.
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.link_not_opened, Toast.LENGTH_SHORT).show();
        }
    }

    /** Turns the signed-in user's WhatsApp alerts on or off; the callback gets the backend's answer. */
    public void updateAlertStatus(androidx.fragment.app.FragmentManager fragmentManager, boolean enabled) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AnalyticsTracker.getInstance().getUserId(activity));
        // Sent as the text "true" or "false".
        params.put("enabled", String.valueOf(enabled));
        new ApiRequest<>(PrefKeys.WHATSAPP_ALERT_URL, params, Request.Method.POST, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // The whole answer goes to the callback whatever its sts, unlike createShortUrl
                // and deleteDocument.
                callback.onCallBack(response, flag);
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.e(error);
                // The callback gets the VolleyError itself, so it must check the type of response.
                callback.onCallBack(error, flag);
            }
        }, JsonObject.class).execute();
    }

    /** Asks the backend for a short link to a shared item; the answer's message is the text to share. */
    public void createShortUrl(String path, String type, String id, String name, String apartmentId) {
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        params.put("type", type);
        params.put("id", id);
        params.put("name", name);
        params.put("apartmentId", apartmentId);
        new ApiRequest<>(PrefKeys.SHORT_URL_URL, params, Request.Method.POST, new ApiCallback<ShortUrlResponse>() {
            @Override
            public void onSuccess(ShortUrlResponse response) {
                // Answers arriving after the screen started closing are dropped.
                if (activity.isFinishing()) return;
                // A refused request hands on the backend's message instead of a link.
                Object answer = response != null && response.getSts() == 1 ? response : (response == null ? null : response.getMsg());
                // The callback sees a ShortUrlResponse, the refusal's message String, null for no
                // body, or a VolleyError on failure.
                callback.onCallBack(answer, flag);
            }

            @Override
            public void onError(VolleyError error) {
                if (!activity.isFinishing()) callback.onCallBack(error, flag);
            }
        }, ShortUrlResponse.class).execute();
    }

    /** Tells the backend what became of a push for the signed-in user (RECEIVED, DISMISSED...). */
    public void updatePushStatus(String pushId, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("pushId", pushId);
        params.put("status", status);
        // App context, since this runs without an activity.
        params.put("userId", AnalyticsTracker.getInstance().getUserId(DoorAppController.getAppContext()));
        // No callback: the outcome is neither reported nor logged here.
        new ApiRequest<>(PrefKeys.PUSH_STATUS_URL, params, Request.Method.POST, null, JsonObject.class).execute();
    }

    /** Deletes one of the user's documents, or one file of a document, by its id. */
    public void deleteDocument(androidx.fragment.app.FragmentManager fragmentManager, com.app.nobrokerhood.models.DocumentModel document, String documentId) {
        Map<String, String> params = new HashMap<>();
        params.put("documentId", documentId);
        new ApiRequest<>(PrefKeys.DOCUMENT_DELETE_URL, params, Request.Method.POST, new ApiCallback<com.app.nobrokerhood.models.Response>() {
            @Override
            public void onSuccess(com.app.nobrokerhood.models.Response response) {
                if (activity.isFinishing()) return;
                // Same mapping as createShortUrl: the Response, its message String, or null.
                callback.onCallBack(response != null && response.getSts() == 1 ? response : (response == null ? null : response.getMsg()), flag);
            }

            @Override
            public void onError(VolleyError error) {
                if (!activity.isFinishing()) callback.onCallBack(error, flag);
            }
        }, com.app.nobrokerhood.models.Response.class).execute(activity.getString(R.string.please_wait), fragmentManager);
    }
}
