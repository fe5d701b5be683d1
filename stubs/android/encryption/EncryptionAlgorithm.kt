// Stand-in for the push-marketing SDK's encryption algorithm enum (the SDK is not served).
package encryption

enum class EncryptionAlgorithm {
    AES_256_GCM,
}
