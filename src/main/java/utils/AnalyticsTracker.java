package utils;

import android.content.Context;
import android.content.res.Configuration;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.HomeGradientConfig;
import com.app.nobrokerhood.models.Society;
import com.app.nobrokerhood.models.UserDataWrapper;

import java.util.HashMap;
import java.util.Map;

import common.ApiRequest;
import common.PrefKeys;
import network.ApiCallback;
import storage.SecureStorage;

/** The app's shared helper for the signed-in user's data and events. */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** The stored user data, or null when nobody is signed in. */
    public UserDataWrapper getUserData(Context context) {
        UserDataWrapper wrapper = PreferenceStore.getObject(context, "user_data", UserDataWrapper.class);
        return wrapper == null || wrapper.getData() == null ? null : wrapper;
    }

    /** Fetches the user's data from the backend, stores it as "user_data", then tells the helper. */
    public void saveUserData(Context context, SaveUserDataHelper helper, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        new ApiRequest<>(PrefKeys.USER_DATA_URL, params, Request.Method.GET, new ApiCallback<UserDataWrapper>() {
            @Override
            public void onSuccess(UserDataWrapper response) {
                if (response == null || response.getData() == null) {
                    AppLog.debug("AnalyticsTracker", "no user data for " + userId);
                    return;
                }
                PreferenceStore.putObject(context, "user_data", response);
                if (helper != null) helper.userDataSaved();
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.e(error);
            }
        }, UserDataWrapper.class).execute();
    }

    public static AnalyticsTracker tracker() {
        return INSTANCE;
    }

    /** The signed-in user's society, as last stored ("society"), or null. */
    public Society society() {
        return PreferenceStore.getObject(DoorAppController.getAppContext(), "society", Society.class);
    }

    public HomeGradientConfig homeGradientConfig() {
        Society society = society();
        return society == null ? null : society.getHomeGradientConfig();
    }

    /** A feature flag as stored in SecureStorage ("true"/"false"), else the default. */
    public static Boolean isFeatureEnabled(String flag, Boolean defaultValue) {
        String value = SecureStorage.getInstance().getString(DoorAppController.getAppContext(), flag, null);
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    /** The company that manages the user's society, or null. */
    public static String companyName(Context context) {
        Society society = PreferenceStore.getObject(context, "society", Society.class);
        return society == null ? null : society.getCompany();
    }

    public static boolean isDarkTheme() {
        int mode = DoorAppController.getAppContext().getResources().getConfiguration().uiMode;
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
