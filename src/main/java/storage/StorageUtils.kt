package storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import config.EncryptedPrefsBuilder
import crypto.Encryptor
import encryption.EncryptionAlgorithm
import sdk.InstanceMeta
import sdk.SdkInstance
import storageconfig.ClearConfig
import storageconfig.ClearFlags
import java.io.File

// Utils for storage classes.

/**
 * TAG used in log messages.
 */
val TAG = "Core_StorageUtils"

/**
 * Clears Encrypted Shared Preferences
 */
private fun clearEncryptedSharedPreferences(context: Context, sdkInstance: SdkInstance) {
  try {
    sdkInstance.logger.log { "$TAG clearEncryptedSharedPreferences(): clearing shared preferences" }
    val preferenceName = getEncryptedPreferencesName(sdkInstance.instanceMeta)
    sdkInstance.logger.log {
      "$TAG clearEncryptedSharedPreferences(): deleting shared preferences : $preferenceName"
    }
    deleteSharedPreferences(context, preferenceName)
  } catch (e: Throwable) {
    sdkInstance.logger.log(1, e) { "${TAG} clearEncryptedSharedPreferences(): " }
  }
}

/**
 * Deletes Encrypted Storage
 */
fun clearEncryptedStorage(context: Context, sdkInstance: SdkInstance) {
  // Each step catches its own Throwable, so a failure clearing preferences still lets the database
  // delete run; nothing is rethrown to the caller.
  try {
    sdkInstance.logger.log { "$TAG clearEncryptedStorage(): will clear storage" }
    clearEncryptedSharedPreferences(context, sdkInstance)
    deleteEncryptedDatabase(context, sdkInstance)
    sdkInstance.logger.log { "$TAG clearEncryptedStorage(): completed" }
  } catch (t: Throwable) {
    sdkInstance.logger.log(1, t) { "${TAG} clearEncryptedStorage(): " }
  }
}

/**
 * Encrypt the strings from app using AES Algorithm.
 */
fun encryptData(context: Context, sdkInstance: SdkInstance, data: String): String {
  // A fresh EncryptionKeyProvider is created on every call, and the same key and AES_256_GCM must
  // be used by decryptData to read the value back.
  return Encryptor.encrypt(
    EncryptionAlgorithm.AES_256_GCM,
    EncryptionKeyProvider().getEncryptionKey(context, sdkInstance).toByteArray(),
    data,
  )
}

/**
 * Encrypt the strings from app using AES Algorithm.
 */
fun encryptIfEnabled(context: Context, sdkInstance: SdkInstance, data: String): String {
  // Stored values stay plaintext when encryption is disabled, so turning the flag on later makes
  // decryptIfEnabled run on data that was never encrypted.
  return if (sdkInstance.configuration.securityConfig.encryptionConfig.isEncryptionEnabled()) {
    encryptData(context, sdkInstance, data)
  } else {
    data
  }
}

/**
 * This method will be used to delete a database.
 *
 * @param context Context which is required to delete the database
 * @param databaseName Name of the database
 */
internal fun deleteDatabase(context: Context, databaseName: String) {
  context.deleteDatabase(databaseName)
}

/**
 * Deletes Encrypted Database
 */
internal fun deleteEncryptedDatabase(context: Context, sdkInstance: SdkInstance) {
  try {
    sdkInstance.logger.log { "$TAG deleteEncryptedDatabase(): deleting encrypted storage" }

    // A separate config with the clear flag set is built for this delete instead of reusing the
    // instance's own configuration.
    val encryptionConfig = EncryptedPrefsBuilder(sdkInstance.instanceMeta.instanceName())
    encryptionConfig.setClearConfig(ClearConfig(ClearFlags(true)))

    // Copy of the instance with the storage config set, used to resolve the encrypted database name
    val encryptedSdkInstance =
      SdkInstance(sdkInstance.instanceMeta, encryptionConfig, sdkInstance.deviceConfig)

    // The name depends only on instanceMeta, so the default instance always deletes
    // "MOEInteractions_Encrypted" and others delete "MOEInteractions_Encrypted_<instanceName>".
    deleteDatabase(context, getEncryptedDatabaseName(encryptedSdkInstance.instanceMeta))
    sdkInstance.logger.log { "$TAG deleteEncryptedDatabase(): completed" }
  } catch (e: Throwable) {
    sdkInstance.logger.log(1, e) { "${TAG} deleteEncryptedDatabase(): " }
  }
}

/**
 * @param context Context which is required for SharedPreferences
 * @param name    Name of the shared Preference
 * @return SharedPreference
 */
internal fun getSharedPreferences(context: Context, name: String): SharedPreferences {
  return context.getSharedPreferences(name, Context.MODE_PRIVATE)
}

/**
 * Deletes the Shared Preferences associated with [name]
 *
 * @param context Context which is required for SharedPreferences
 * @param name Name of the shared Preference
 */
internal fun deleteSharedPreferences(context: Context, name: String) {
  // Context.deleteSharedPreferences exists only from API 24 (N); older devices fall back to
  // clearing the contents and deleting the backing XML file by hand.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    context.deleteSharedPreferences(name)
  } else {
    // Clearing through the editor first empties the in-memory copy that the framework caches for
    // this name, so a later getSharedPreferences in this process does not return the old values
    // after the file is gone.
    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()

    // The file path is built as <dataDir>/shared_prefs/<name>.xml, e.g. "pref_moe_encrypted" maps
    // to shared_prefs/pref_moe_encrypted.xml; commit() has written the cleared file by now, so the
    // delete is not undone by a later write.
    val sharedPrefsDir = File(context.applicationInfo.dataDir, "shared_prefs")

    val prefsFile = File(sharedPrefsDir, "$name.xml")
    prefsFile.delete()
  }
}

/**
 * Decrypt the strings from app using AES Algorithm.
 */
fun decryptData(context: Context, sdkInstance: SdkInstance, data: String): String {
  return Encryptor.decrypt(
    EncryptionAlgorithm.AES_256_GCM,
    EncryptionKeyProvider().getEncryptionKey(context, sdkInstance).toByteArray(),
    data,
  )
}

/**
 * Decrypt the strings from app using AES Algorithm.
 */
fun decryptIfEnabled(context: Context, sdkInstance: SdkInstance, data: String): String {
  // Must check the same flag as encryptIfEnabled; if the flag differs between write and read,
  // values are returned undecrypted or decryption runs on plain text.
  return if (sdkInstance.configuration.securityConfig.encryptionConfig.isEncryptionEnabled()) {
    decryptData(context, sdkInstance, data)
  } else {
    data
  }
}

/**
 * Common Shared Preference
 */
fun getCommonPreferences(context: Context): SharedPreferences = context.getSharedPreferences(
  "pref_moe_common",
  Context.MODE_PRIVATE
)

/**
 * Database name, the encrypted one when encryption is enabled
 */
internal fun getEncryptedStorageName(sdkInstance: SdkInstance): String {
  // Chooses between the two database names by the same flag that controls value encryption.
  return if (sdkInstance.configuration.securityConfig.encryptionConfig.isEncryptionEnabled()) {
    getEncryptedDatabaseName(sdkInstance.instanceMeta)
  } else {
    getDatabaseName(sdkInstance.instanceMeta)
  }
}

/**
 * Database Name
 */
internal fun getDatabaseName(instanceMeta: InstanceMeta) =
  if (instanceMeta.isDefaultInstance()) "MOEInteractions"
  else "MOEInteractions_${instanceMeta.instanceName()}"

/**
 *  Preferences
 */
internal fun getPreferencesName(instanceMeta: InstanceMeta) =
  if (instanceMeta.isDefaultInstance()) "pref_moe"
  else "pref_moe_${instanceMeta.instanceName()}"

/**
 * Encrypted Database Name
 */
internal fun getEncryptedDatabaseName(instanceMeta: InstanceMeta) =
  if (instanceMeta.isDefaultInstance()) "MOEInteractions_Encrypted"
  else "MOEInteractions_Encrypted_${instanceMeta.instanceName()}"

/**
 * Encrypted  Preferences
 */
internal fun getEncryptedPreferencesName(instanceMeta: InstanceMeta) =
  if (instanceMeta.isDefaultInstance()) "pref_moe_encrypted"
  else "pref_moe_encrypted_${instanceMeta.instanceName()}"
