package utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.browser.customtabs.CustomTabsIntent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.HomeGradientConfig;
import com.app.nobrokerhood.models.Society;
import com.app.nobrokerhood.activities.BaseActivity;
import com.app.nobrokerhood.app.SessionStore;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.core.content.ContextCompat;
import com.app.nobrokerhood.models.ResidentWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ApiRequest;
import common.PrefKeys;
import imaging.ImageRequestOptions;
import network.ApiCallback;
import storage.SecureStorage;

/** The app's shared helper for the signed-in user's data and events. */
public class AnalyticsTracker {

    /**
     * Created eagerly; getInstance and tracker return this same object.
     */
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** The stored user data, or null when nobody is signed in. */
    public UserDataWrapper getUserData(Context context) {
        // The user data is read from PreferenceStore, not SecureStorage. A stored wrapper without
        // data counts as signed out.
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
                // A response without data is only logged. The stored data and the helper are left
                // untouched.
                if (response == null || response.getData() == null) {
                    AppLog.debug("AnalyticsTracker", "no user data for " + userId);
                    return;
                }
                // Stored before the helper is told, so userDataSaved can already read the new
                // data.
                PreferenceStore.putObject(context, "user_data", response);
                if (helper != null) helper.userDataSaved();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the error is only logged, and the helper is never called.
                AppLog.e(error);
            }
        }, UserDataWrapper.class).execute();
    }

    public static AnalyticsTracker tracker() {
        return INSTANCE;
    }

    /** The signed-in user's society, as last stored ("society"), or null. */
    public Society society() {
        // Read from storage on every call; nothing is kept here.
        return PreferenceStore.getObject(DoorAppController.getAppContext(), "society", Society.class);
    }

    public HomeGradientConfig homeGradientConfig() {
        Society society = society();
        return society == null ? null : society.getHomeGradientConfig();
    }

    /** A feature flag of the stored society's config, else as stored in SecureStorage ("true"/"false"), else the default. */
    public static Boolean isFeatureEnabled(String flag, Boolean defaultValue) {
        HashMap<String, Boolean> flags = getInstance().getFeatureFlags();
        // The society's config wins over a flag stored on the phone. A key present with a null
        // value returns null.
        if (flags.containsKey(flag)) return flags.get(flag);
        String value = SecureStorage.getInstance().getString(DoorAppController.getAppContext(), flag, null);
        // Boolean.valueOf is true only for "true", ignoring case; any other text is false.
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    /** The company that manages the user's society, or null. */
    public static String companyName(Context context) {
        Society society = PreferenceStore.getObject(context, "society", Society.class);
        return society == null ? null : society.getCompany();
    }

    public static boolean isDarkTheme() {
        int mode = DoorAppController.getAppContext().getResources().getConfiguration().uiMode;
        // Only the night bits of uiMode are compared, so this is true exactly in night mode.
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public String getUserId(Context context) {
        UserDataWrapper wrapper = getUserData(context);
        // Signed out gives "" rather than null.
        return wrapper == null ? "" : wrapper.getData().getId();
    }

    /** The apartment the user acts for: see {@link #getCurrentApartment()}. */
    public Apartment getApartment() {
        return getCurrentApartment();
    }

    /** The society the session acts in: the one switched to, else the current flat's. */
    public String getSocietyId(Context context) {
        // The context is not read. A society switched to in this session wins over the flat's.
        if (SessionStore.INSTANCE.getSocietyId() != null) return SessionStore.INSTANCE.getSocietyId();
        Apartment apartment = getApartment();
        return apartment == null ? "" : apartment.getSocietyId();
    }

    public String getUserName(Context context) {
        UserDataWrapper wrapper = getUserData(context);
        return wrapper == null || wrapper.getData().getPerson() == null ? "" : wrapper.getData().getPerson().getName();
    }

    public String getSocietyName(Context context) {
        Apartment apartment = getApartment();
        return apartment == null || apartment.getSocietyName() == null ? "" : apartment.getSocietyName();
    }

    public String getCityName() {
        Apartment apartment = getApartment();
        return apartment == null || apartment.getCity() == null ? "" : apartment.getCity();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The parameters every request of the payment screens carries: who sends it. */
    public void addDefaultParams(Map<String, String> params) {
        // Overwrites any userId already in params. Signed out, "" is sent.
        params.put("userId", getUserId(DoorAppController.getAppContext()));
    }

    /** Shows or hides the soft keyboard for the field. */
    public static void setKeyboardVisible(android.widget.EditText field, Context context, boolean visible) {
        if (field == null || context == null) return;
        android.view.inputmethod.InputMethodManager input = (android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) input.showSoftInput(field, 0);
        else input.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    /** Who keeps the society's accounts: the managing company, else the society. */
    public String getAccountsContact(Context context) {
        // A null context falls back to the app context for the company lookup.
        String company = companyName(context == null ? DoorAppController.getAppContext() : context);
        // A company name that is empty but not null still wins over the society name.
        return company != null ? company : getSocietyName(context);
    }

    public void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Loads an image URL into the view, cropped to a circle when asked. */
    public void loadImage(String url, BaseActivity activity, ImageView imageView, boolean circle) {
        // Glide fails on a destroyed activity, so the load is skipped.
        if (activity == null || activity.isDestroyed()) return;
        Glide.with(activity).load(url).apply(circle ? RequestOptions.circleCropTransform() : new RequestOptions()).into(imageView);
    }

    /** Opens a web deep link with the app that handles it. */
    public static void openDeepLink(String link, Activity activity) {
        // Without an app for the link, it is only logged.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            AppLog.e(e);
        }
    }

    /** Prepares the tracker; its events go to the log, which needs no setup. */
    public static void initialize(Context context) {
    }

    /** The feature flags of the stored society's config (empty when none is stored). */
    public HashMap<String, Boolean> getFeatureFlags() {
        Society society = society();
        // Never null: no society, or no flags, gives a new empty map.
        return society == null || society.getFeatureFlags() == null ? new HashMap<>() : society.getFeatureFlags();
    }

    /** The stored user's hash for the society's web pages, or "" when there is none. */
    public static String getAuthHash(Context context) {
        UserDataWrapper user = getInstance().getUserData(context == null ? DoorAppController.getAppContext() : context);
        // Signed out and no hash both give "".
        return user == null || user.getData().getAuthHash() == null ? "" : user.getData().getAuthHash();
    }

    /** Verification is part of sign-in, which is not in this app: the user is told so. */
    public void startUserVerification(Context context) {
        Toast.makeText(context, R.string.verification_needed, Toast.LENGTH_LONG).show();
    }

    /** Opens a web page in the browser's tab, for a result under the request code. */
    public void openWebView(Activity activity, int requestCode, String url) {
        // The result comes back to the activity under requestCode.
        activity.startActivityForResult(new CustomTabsIntent.Builder().build().intent.setData(Uri.parse(url)), requestCode);
    }

    /** Analytics events go to the log (the analytics services are not in this app). */
    public void trackEvent(String event) {
        AppLog.debug("Analytics", event);
    }

    public void logEvent(String category, String id, String action, String label, String value, HashMap<String, String> params) {
        AppLog.debug("Analytics", category + " " + id + " " + action + " " + label + " " + value + " " + params);
    }

    /** Sends the signed-in user's properties (user, flat) to analytics. */
    public void setUserProperties(HashMap<String, String> properties) {
        AppLog.debug("Analytics", "user properties " + properties);
    }

    public void sendEventsWithCategory(String category, String action, HashMap<String, String> params) {
        AppLog.debug("Analytics", category + " " + action + " " + params);
    }

    public void sendFirebaseEvent(String event) {
        AppLog.debug("Analytics", event);
    }

    /** The signed-in user, or null. */
    public User getCurrentUser() {
        UserDataWrapper wrapper = getUserData(DoorAppController.getAppContext());
        return wrapper == null ? null : wrapper.getData();
    }

    public void logEvent(String event) {
        AppLog.debug("Analytics", event);
    }

    /** The signed-in user's person (their profile), or null. */
    public com.app.nobrokerhood.models.Person getCurrentProfile() {
        User user = getCurrentUser();
        return user == null ? null : user.getPerson();
    }

    /** The signed-in user's phone number, or null. */
    public String getPhone(Context context) {
        UserDataWrapper wrapper = getUserData(context);
        return wrapper == null || wrapper.getData().getPerson() == null ? null : wrapper.getData().getPerson().getPhone();
    }

    /** The flat the session acts for: the one switched to, else the signed-in user's first. */
    public Apartment getCurrentApartment() {
        // The session's flat wins. Otherwise the first stored flat is used, so the stored order
        // matters.
        if (SessionStore.INSTANCE.getApartment() != null) return SessionStore.INSTANCE.getApartment();
        List<Apartment> apartments = apartments(DoorAppController.getAppContext());
        return apartments.isEmpty() ? null : apartments.get(0);
    }

    /** The signed-in user's flat with that id, or null. */
    public Apartment findApartment(Context context, String apartmentId) {
        for (Apartment apartment : apartments(context)) {
            // A null apartmentId matches nothing.
            if (apartment.getId().equals(apartmentId)) return apartment;
        }
        return null;
    }

    /** The signed-in user's (first) flat in that society, or null when they have none there. */
    public Apartment findSociety(Context context, String societyId) {
        for (Apartment apartment : apartments(context)) {
            // Society ids are compared ignoring case, and the first match wins.
            if (apartment.getSocietyId().equalsIgnoreCase(societyId)) return apartment;
        }
        return null;
    }

    private List<Apartment> apartments(Context context) {
        UserDataWrapper wrapper = getUserData(context);
        List<Apartment> apartments = wrapper == null ? null : wrapper.getData().getApartments();
        // Never null: signed out or no flats gives an empty list.
        return apartments == null ? new java.util.ArrayList<>() : apartments;
    }

     /** The signed-in user's chat (Firebase) id, or null. */
    public String getFirebaseId(Context context) {
        UserDataWrapper wrapper = getUserData(context);
        return wrapper == null ? null : wrapper.getData().getFirebaseId();
    }

    public static boolean isCallingEnabled() {
        // Calling stays on unless a flag turns it off.
        return isFeatureEnabled("CALLING_FEATURE", true);
    }

    /** Societies that list people by designation (offices) show it instead of the flat. */
    public static boolean showsDesignation() {
        return isFeatureEnabled("SHOW_DESIGNATION", false);
    }

    public static int getOccupancyColor(String occupancyStatus, Context context) {
        int color;
        // Matching ignores case; null and unknown statuses take the unknown colour.
        if ("OCCUPIED".equalsIgnoreCase(occupancyStatus)) color = R.color.occupancy_occupied;
        else if ("RENTED".equalsIgnoreCase(occupancyStatus)) color = R.color.occupancy_rented;
        else if ("VACANT".equalsIgnoreCase(occupancyStatus)) color = R.color.occupancy_vacant;
        else color = R.color.occupancy_unknown;
        return ContextCompat.getColor(context, color);
    }

    public RequestOptions getImageOptions() {
        // The same art shows while loading and when loading fails.
        return new RequestOptions().placeholder(R.drawable.man_profile_blue).error(R.drawable.man_profile_blue);
    }

    /** Shows a person's photo, round, or the default profile art when they have none. */
    public void setProfileImage(String photo, Activity activity, ImageView view, boolean hasPhoto) {
        // Both the flag and a URL are needed; otherwise the default art is shown.
        if (hasPhoto && photo != null) {
            Glide.with(activity).load(photo).apply(ImageRequestOptions.defaultOptions()).into(view);
        } else {
            view.setImageResource(R.drawable.man_profile_blue);
        }
    }

    public void trackEvent(String category, String action, HashMap<String, String> params) {
        AppLog.debug("Event", category + "/" + action + " " + params);
    }

    /** Opens a web link in the browser, for a result under requestCode. */
    public void openUrlInBrowser(Activity activity, int requestCode, String url) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    /** Whether a link stands for the given one: the same, ignoring case, query and slashes at the ends. */
    public static boolean matchesDeeplink(String link, String pattern) {
        if (link == null || pattern == null) return false;
        // The query is dropped from both sides, after trimming spaces, before comparing.
        return DeeplinkParser.withoutQuery(link.trim()).equalsIgnoreCase(DeeplinkParser.withoutQuery(pattern.trim()));
    }

    /** A remote switch as last fetched into the app's settings, else the default. */
    public static boolean getRemoteConfigBoolean(String key, Boolean defaultValue) {
        // Read from SecureStorage only, unlike isFeatureEnabled, which checks the society config
        // first.
        return SecureStorage.getInstance().getBoolean(DoorAppController.getAppContext(), key, defaultValue);
    }

    /** The parameters every event carries: who sends it, from which society. */
    public HashMap<String, String> getEventParams() {
        HashMap<String, String> params = new HashMap<>();
        // Signed out sends an empty UserId. SocietyId follows getSocietyId's session rule.
        params.put("UserId", getUserId(DoorAppController.getInstance()));
        params.put("SocietyId", getSocietyId(DoorAppController.getInstance()));
        return params;
    }

    public void logEvent(String event, HashMap<String, String> params) {
        AppLog.debug("Event", event + " " + params);
    }

    public static void onCallRequested(Activity activity) {
        // The activity is not read; the event carries the user and society ids.
        getInstance().trackEvent("Call", "Requested", getInstance().getEventParams());
    }

    public void prepareChat(Activity activity) {
        trackEvent("Chat", "Prepare", getEventParams());
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showErrorToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showSuccessToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Fetches the ids of the people the user has blocked into SecureStorage MEMBER_IDS. */
    public void fetchBlockedUsers(String userId, String societyId, SaveUserDataHelper helper) {
        fetchIds(PrefKeys.BLOCKED_USERS_URL, PrefKeys.MEMBER_IDS, userId, societyId, helper);
    }

    /** Fetches the ids of the people who have blocked the user into SecureStorage RESTRICTED_IDS. */
    public void fetchBlockedByUsers(String userId, String societyId, SaveUserDataHelper helper) {
        fetchIds(PrefKeys.BLOCKED_BY_USERS_URL, PrefKeys.RESTRICTED_IDS, userId, societyId, helper);
    }

    private void fetchIds(String url, String key, String userId, String societyId, SaveUserDataHelper helper) {
        Map<String, String> params = new HashMap<>();
        params.put("personId", userId);
        params.put("societyId", societyId);
        new ApiRequest<>(url, params, Request.Method.GET, new ApiCallback<ResidentWrapper>() {
            @Override
            public void onSuccess(ResidentWrapper response) {
                // An empty answer leaves the stored ids as they were, and the helper is not told.
                if (response == null || response.getData() == null) return;
                // The whole response is stored as JSON under the key, replacing the earlier ids.
                SecureStorage.getInstance().putString(DoorAppController.getInstance(), key, new Gson().toJson(response));
                if (helper != null) helper.userDataSaved();
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.e(error);
            }
        }, ResidentWrapper.class).execute();
    }

    /** A local icon named by key, or the plain directory icon. */
    public int getIconResource(String key) {
        Context context = DoorAppController.getInstance();
        // getIdentifier returns 0 for an unknown name, and null keys skip the lookup; both lead to
        // the fallback.
        int id = key == null ? 0 : context.getResources().getIdentifier(key, "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.ic_directory;
    }

    public void trackScreenEvent(String screen, String section, String action, String label, String value, HashMap<String, String> params) {
        AppLog.debug("Analytics", screen + " " + section + " " + action + " " + label + " " + value + " " + params);
    }

    /** Offers the text to the apps that can send it. */
    public void shareText(String text, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null title lets the system use its own chooser title.
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** Shows one image full screen. */
    public void showFullImage(Context context, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        // Index 0: the single image is the one shown first.
        ViewPagerActivity.startActivityIntent(context, urls, 0);
    }

    /** Shows one image in the image dialog over the given activity; the close button dismisses it. */
    public void openImage(Context context, String url) {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("bundleTitleKey", url);
        com.app.nobrokerhood.activities.ImageDialogFragment dialog = new com.app.nobrokerhood.activities.ImageDialogFragment();
        dialog.setArguments(args);
        // context must be a FragmentActivity, or the cast throws.
        dialog.show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "ImageDialogFragment");
    }

    /** Whether the call permission must still be asked for before calling. */
    public boolean shouldRequestCallAccess(BaseActivity activity) {
        // True means the permission is missing; ask with requestCallAccess before makeCall.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestCallAccess(BaseActivity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
    }

    /** Calls the number straight away (the call permission is granted). */
    public static void makeCall(String phone, BaseActivity activity) {
        // ACTION_CALL dials at once and throws SecurityException without CALL_PHONE.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public boolean isNumeric(String value) {
        // An optional minus, digits, then an optional decimal part. For example, "-12.5" passes,
        // while "1e3", ".5" and "" fail.
        return value != null && value.matches("-?\\d+(\\.\\d+)?");
    }

    /** Tells the user something about what they tried. */
    public void showMessage(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public void logCategoryEvent(String category, String action, HashMap<String, Object> params) {
        AppLog.debug("Analytics", category + " " + action + " " + params);
    }

    public RequestOptions getRequestOptions() {
        return new RequestOptions();
    }

    /** Stores a feature flag on this phone (read by isFeatureEnabled). */
    public void setFlag(String flag, boolean value) {
        // Stored as the text "true" or "false", the form isFeatureEnabled reads. A society flag of
        // the same name still wins.
        SecureStorage.getInstance().putString(DoorAppController.getAppContext(), flag, String.valueOf(value));
    }

    /** A daily help's type as words ("CAR_CLEANER" is "Car Cleaner"). */
    public String getTypeLabel(String type) {
        if (type == null || type.isEmpty()) return "";
        StringBuilder label = new StringBuilder();
        // Each word gets its first letter upper-cased. Doubled underscores make no empty words, so
        // "CAR__CLEANER" becomes "Car Cleaner".
        for (String word : type.toLowerCase().split("_")) {
            if (word.isEmpty()) continue;
            if (label.length() > 0) label.append(' ');
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }

    /** The colour that marks a daily help's type. */
    public static int getTypeColor(String type, Context context) {
        int color;
        // Matching ignores case; any other type, null included, takes the secondary-text colour.
        if ("MAID".equalsIgnoreCase(type)) color = R.color.color_app_theme;
        else if ("COOK".equalsIgnoreCase(type)) color = R.color.yellow_600;
        else if ("DRIVER".equalsIgnoreCase(type)) color = R.color.nbh_theme;
        else color = R.color.color_secondary_text;
        return ContextCompat.getColor(context, color);
    }

    public String getTemperatureLabel() {
        return "Temperature";
    }

    /** A time (ms since the epoch) in the given pattern, or "" for none. */
    public String formatDate(Long time, String pattern) {
        // Locale.ENGLISH keeps month names and AM/PM in English on every device.
        return time == null ? "" : new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).format(new java.util.Date(time));
    }

    /** The kinds of document a user can keep, as last fetched ("document_types"). */
    public List<com.app.nobrokerhood.models.DocumentTypeModel> getDocumentTypes() {
        com.app.nobrokerhood.models.DocumentTypeModel[] types = PreferenceStore.getObject(DoorAppController.getAppContext(), "document_types", com.app.nobrokerhood.models.DocumentTypeModel[].class);
        // Copied into an ArrayList so callers may change it; nothing stored gives an empty list.
        return types == null ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(types));
    }

    /** A date and time for a list row, e.g. "12 Dec 2026, 10:30 AM"; empty for no time. */
    public String formatDate(long millis) {
        // Zero or negative times count as no time.
        return millis <= 0 ? "" : formatDate(millis, "dd MMM yyyy, hh:mm a");
    }

    /** Loads an image URL into the view, cropped to a circle when asked. */
    public void loadImage(ImageView imageView, String url, boolean circle) {
        Glide.with(imageView).load(url).apply(circle ? RequestOptions.circleCropTransform() : new RequestOptions()).into(imageView);
    }

    /** Opens a file (e.g. a picked attachment) in an app that shows its type. */
    public void openFile(Context context, Uri uri) {
        // The read grant lets the viewing app open a content URI it could not open otherwise.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, context.getContentResolver().getType(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(view);
        } catch (ActivityNotFoundException e) {
            AppLog.e(e);
        }
    }

    /** A phone number as its digits, without a leading trunk 0. */
    public String formatPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        // Only one leading 0 is dropped. For example, "0 98765 43210" gives "9876543210".
        return digits.startsWith("0") ? digits.substring(1) : digits;
    }

    public String formatPhoneWithCountryCode(String phone, String countryCode) {
        // Both parts are joined as given: "98765" with "91" gives "+91 98765".
        return "+" + countryCode + " " + phone;
    }

    /** Shows a gate passcode for the flat, valid till the date. */
    public void showPasscodeDialog(String code, String apartmentName, String validTill, Activity activity) {
        new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle("Passcode : " + code)
                .setMessage(apartmentName + "\n" + validTill).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Fetches the signed-in user's data again and stores it. */
    public void refreshUserData(Activity activity, SaveUserDataHelper helper) {
        // Signed out, the fetch runs with an empty userId.
        saveUserData(activity, helper, getUserId(activity));
    }

    public void showErrorMessage(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static boolean getBooleanFlag(String flag, boolean defaultValue) {
        return isFeatureEnabled(flag, defaultValue);
    }

    /** The flat the session acts for, as one of the user's flats. */
    public com.app.nobrokerhood.models.ResidentApartment getResidentApartment() {
        com.app.nobrokerhood.models.ResidentApartment flat = new com.app.nobrokerhood.models.ResidentApartment();
        // The flat is null when there is no current one.
        flat.setApartment(getCurrentApartment());
        return flat;
    }

    /** Whether the society keeps the user's own flat out of the complaint areas. */
    public static boolean shouldHideApartmentArea() {
        return isFeatureEnabled("HIDE_APARTMENT_AREA", false);
    }

    public static void hideKeyboard(android.widget.EditText editText) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showKeyboard(Activity activity) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the focused view gets the keyboard; with nothing focused, nothing happens.
        if (imm != null && activity.getCurrentFocus() != null) imm.showSoftInput(activity.getCurrentFocus(), android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /** Pixels for a length in dp on this screen. */
    public static float dpToPx(int dp) {
        // At density 2, 16 dp gives 32 px.
        return dp * DoorAppController.getAppContext().getResources().getDisplayMetrics().density;
    }

    /** Opens the app's screen named by its class (full name, or simple name in the activities package); the further values are not read. */
    public void openActivity(Context context, String activityName, String... unused) {
        // A name without a dot is looked up in the activities package. An unknown class, or a
        // screen that cannot open, is only logged.
        try {
            String name = activityName.contains(".") ? activityName : "com.app.nobrokerhood.activities." + activityName;
            context.startActivity(new Intent(context, Class.forName(name)));
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            AppLog.e(e);
        }
    }
}
