/*
 * Keeps a single instance that reads and writes one private SharedPreferences file through the
 * application context. Writes use apply, which updates memory at once and persists in the
 * background. Non-string objects are stored as Gson JSON strings, and put or putObject pairs with
 * getObject to read them back.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nobrokerhood.app.DoorAppController;
import com.google.gson.Gson;

/** The app's private key-value store for credentials and small settings. */
public class SecureStorage {

    private static final String FILE = "secure_storage";
    private static final SecureStorage INSTANCE = new SecureStorage();

    public static SecureStorage getInstance() {
        return INSTANCE;
    }

    /**
     * A null context throws here. Only getInt and getBoolean substitute the app context first.
     */
    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Stores a string as it is, anything else as JSON. */
    public void put(Context context, String key, Object value) {
        // A null value removes the key, a String is kept as is, and anything else, such as a list,
        // is stored as its Gson JSON.
        putString(context, key, value == null || value instanceof String ? (String) value : new Gson().toJson(value));
    }

    /** Stores an object as JSON. */
    public void putObject(Context context, String key, Object value) {
        put(context, key, value);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return prefs(context != null ? context : DoorAppController.getAppContext()).getInt(key, defaultValue);
    }

    public void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** The object stored as JSON under the key, read from the default JSON when nothing is stored. */
    public <T> T getObject(Context context, String key, String defaultJson, Class<T> type) {
        // When nothing is stored and the default JSON is null, this returns null. A stored text
        // that is not JSON for the type makes Gson throw.
        return new Gson().fromJson(getString(context, key, defaultJson), type);
    }

    public void clear(Context context) {
        // Removes every key in the file, including those written by other callers under this file
        // name.
        prefs(context).edit().clear().apply();
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context != null ? context : DoorAppController.getAppContext()).getBoolean(key, defaultValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
