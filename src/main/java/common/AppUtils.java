package common;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.app.nobrokerhood.newnobrokerhood.webview_cache.utils.WebAssetWorker;

import config.EncryptedPrefsBuilder;
import sdk.InstanceMeta;
import sdk.SdkInstance;
import storage.SecureStorage;
import storage.StorageUtilsKt;
import utils.PreferenceStore;

/** App-wide actions. */
public class AppUtils {

    private static final AppUtils INSTANCE = new AppUtils();

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    /** The push-marketing SDK's default instance, whose storage is encrypted. */
    private static SdkInstance pushSdkInstance() {
        return new SdkInstance(new InstanceMeta("default", true), new EncryptedPrefsBuilder("default", true), null);
    }

    /** Clears everything the app stored: its preferences, the push SDK's encrypted storage and the web views' cache. */
    public void clearAppData(Context context) {
        SecureStorage.getInstance().clear(context);
        PreferenceStore.clear(context);
        StorageUtilsKt.clearEncryptedStorage(context, pushSdkInstance());
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(WebAssetWorker.class));
    }
}
