package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.text.HtmlCompat;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.newnobrokerhood.webview_cache.utils.WebAssetWorker;
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import config.EncryptedPrefsBuilder;
import sdk.InstanceMeta;
import sdk.SdkInstance;
import storage.SecureStorage;
import storage.StorageUtilsKt;
import utils.AnalyticsTracker;
import utils.AppLog;
import utils.PreferenceStore;

/** App-wide actions. */
public class AppUtils {

    private static final AppUtils INSTANCE = new AppUtils();

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    /** The push-marketing SDK's default instance, whose storage is encrypted. */
    private static SdkInstance pushSdkInstance() {
        // A new object is built on each call. It names the SDK's "default" instance so that
        // instance's storage can be cleared.
        return new SdkInstance(new InstanceMeta("default", true), new EncryptedPrefsBuilder("default", true), null);
    }

    /** Clears everything the app stored: its preferences, the push SDK's encrypted storage and the web views' cache. */
    public void clearAppData(Context context) {
        SecureStorage.getInstance().clear(context);
        PreferenceStore.clear(context);
        StorageUtilsKt.clearEncryptedStorage(context, pushSdkInstance());
        // The enqueued work runs later, so the web views' cache can still be there when this
        // returns.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(WebAssetWorker.class));
    }

    /** Analytics events go to the log (the analytics services are not in this app). */
    public void trackEvent(Context context, String event, Map<?, ?> properties) {
        AppLog.debug("Analytics", event + " " + properties);
    }

    public void trackNotificationEvent(String category, String messageId, String status, String screen, String channelId, HashMap<?, ?> properties) {
        AppLog.debug("Analytics", category + " " + messageId + " " + status + " " + screen + " " + channelId + " " + properties);
    }

    public void logEvent(String event) {
        AppLog.debug("Analytics", event);
    }

    public void onMoEngagePushHandled() {
        logEvent("moengage_push_handled");
    }

    /** The signed-in user, or null. */
    public User getUser(Context context) {
        // This is null when no user data is stored.
        return AnalyticsTracker.getInstance().getUserData(context) == null ? null : AnalyticsTracker.getInstance().getUserData(context).getData();
    }

    /** The text without the white space around it. */
    public String toTrimmedString(SpannableStringBuilder text) {
        return text.toString().trim();
    }

    public static CharSequence fromHtml(String html) {
        // A null string gives empty text. Legacy mode separates block elements, such as
        // paragraphs, with blank lines.
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * One named part of a stored configuration: the JSON object stored under {@code key} holds it
     * under {@code name}. Without one the type's defaults are given.
     */
    public static <T> T getConfig(Context context, String key, String name, Class<T> type) {
        // Example: if "{"chat":{"x":1}}" is stored under key and name is "chat", the result is
        // read from {"x":1}.
        String stored = SecureStorage.getInstance().getString(context, key, "");
        JsonElement part = null;
        if (stored != null && !stored.isEmpty()) {
            // Stored text that isn't a JSON object throws here.
            JsonObject config = JsonParser.parseString(stored).getAsJsonObject();
            part = config.get(name);
        }
        // A missing key or a missing name reads from {}, so the type's defaults come back rather
        // than null.
        return new Gson().fromJson(part == null ? new JsonObject() : part, type);
    }

    public static NotificationChannel getNotificationChannel(String channelId) {
        NotificationManager manager = (NotificationManager) DoorAppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // This is null when no channel has this id.
        return manager.getNotificationChannel(channelId);
    }

    public boolean isNotificationBlocked(Context context) {
        // This checks the app-wide switch only; a channel that is turned off on its own still
        // counts as not blocked.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Stops what an earlier approval alert left running, before a new approval rings. */
    public void prepareApprovalAlert() {
        // cancel() stops any vibration still running, so the new pattern does not overlap it.
        vibrator().cancel();
    }

    /** Vibrates in the approval pattern. */
    public void triggerApprovalAlert() {
        // -1 means no repeat: the pattern plays once.
        vibrator().vibrate(VibrationEffect.createWaveform(DoorFirebaseMessagingService.vibrationPattern, -1));
    }

    private static Vibrator vibrator() {
        return (Vibrator) DoorAppController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** A new push token arrived: it is not yet registered with the backend. */
    public void onNewFcmToken() {
        // With the flag false, the next registration sends the new token.
        SecureStorage.getInstance().putBoolean(DoorAppController.getAppContext(), TokenRegistrar.REGISTERED, false);
    }

    /** Registers the stored push token with the backend again (the backend asked for it). */
    public void refreshToken(DoorAppController app, Object listener, boolean force, Object extra) {
        new TokenRegistrar().register(app);
    }
}
