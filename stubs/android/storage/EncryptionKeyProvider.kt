// Stand-in for the push-marketing SDK's key provider (the SDK is not served): a random 256-bit key
// per instance, made on first use and kept in the SDK's common preferences.
package storage

import android.content.Context
import sdk.SdkInstance
import java.security.SecureRandom

class EncryptionKeyProvider {
    fun getEncryptionKey(context: Context, sdkInstance: SdkInstance): String {
        val prefs = getCommonPreferences(context)
        val name = "encryption_key_" + sdkInstance.instanceMeta.instanceName()
        prefs.getString(name, null)?.let { return it }
        val random = SecureRandom()
        val key = String(CharArray(32) { KEY_CHARS[random.nextInt(KEY_CHARS.length)] })
        prefs.edit().putString(name, key).apply()
        return key
    }

    private companion object {
        const val KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}
