// Stand-in for the push-marketing SDK's instance (the SDK is not served): its name, configuration
// and logger.
package sdk

import android.util.Log
import config.EncryptedPrefsBuilder

class InstanceMeta(private val name: String, private val isDefault: Boolean) {
    fun instanceName(): String = name

    fun isDefaultInstance(): Boolean = isDefault
}

class Logger(private val tag: String) {
    fun log(message: () -> String) {
        Log.d(tag, message())
    }

    fun log(level: Int, error: Throwable, message: () -> String) {
        Log.println(if (level == 1) Log.ERROR else Log.WARN, tag, message() + " " + Log.getStackTraceString(error))
    }
}

class SdkInstance(val instanceMeta: InstanceMeta, val configuration: EncryptedPrefsBuilder, val deviceConfig: Any?) {
    val logger = Logger(instanceMeta.instanceName())
}
