/*
 * Keeps objects as JSON strings in one private preferences file: putObject serializes a value
 * under a key, getObject parses it back into the given class or returns null if the key is absent,
 * and clear empties the file.
 */
package utils

import android.content.Context
import com.google.gson.Gson

/** Objects kept as JSON in the app's shared preferences (the signed-in user's data under "user_data"). */
object PreferenceStore {
    private const val FILE = "preference_store"
    private val gson = Gson()

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun <T> getObject(context: Context, key: String, type: Class<T>): T? =
        prefs(context).getString(key, null)?.let { gson.fromJson(it, type) }

    @JvmStatic
    fun putObject(context: Context, key: String, value: Any?) {
        // A null value stores a null string, which removes the key, so getObject then returns
        // null.
        prefs(context).edit().putString(key, value?.let { gson.toJson(it) }).apply()
    }

    @JvmStatic
    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
