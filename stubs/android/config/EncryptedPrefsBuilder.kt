// Stand-in for the push-marketing SDK's instance configuration (the SDK is not served): whether
// stored values are encrypted, and how storage is cleared.
package config

import storageconfig.ClearConfig

class EncryptedPrefsBuilder(val instanceName: String, encryptionEnabled: Boolean = false) {

    class EncryptionConfig(private val enabled: Boolean) {
        fun isEncryptionEnabled(): Boolean = enabled
    }

    class SecurityConfig(val encryptionConfig: EncryptionConfig)

    val securityConfig = SecurityConfig(EncryptionConfig(encryptionEnabled))

    var clearConfig: ClearConfig? = null
        private set

    fun setClearConfig(config: ClearConfig) {
        clearConfig = config
    }
}
