// Stand-in for the push-marketing SDK's Encryptor (the SDK is not served): AES-GCM through
// javax.crypto; the text it gives is Base64 of a random 12-byte IV followed by the ciphertext.
package crypto

import android.util.Base64
import encryption.EncryptionAlgorithm
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object Encryptor {
    private const val IV_BYTES = 12
    private const val TAG_BITS = 128

    fun encrypt(algorithm: EncryptionAlgorithm, key: ByteArray, data: String): String {
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val sealed = cipher(algorithm, Cipher.ENCRYPT_MODE, key, iv).doFinal(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
    }

    fun decrypt(algorithm: EncryptionAlgorithm, key: ByteArray, data: String): String {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        val iv = bytes.copyOfRange(0, IV_BYTES)
        val plain = cipher(algorithm, Cipher.DECRYPT_MODE, key, iv).doFinal(bytes, IV_BYTES, bytes.size - IV_BYTES)
        return String(plain, Charsets.UTF_8)
    }

    private fun cipher(algorithm: EncryptionAlgorithm, mode: Int, key: ByteArray, iv: ByteArray): Cipher = when (algorithm) {
        EncryptionAlgorithm.AES_256_GCM -> Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG_BITS, iv))
        }
    }
}
