// Stand-in for the push-marketing SDK's storage clear settings (the SDK is not served).
package storageconfig

class ClearFlags(val clearOnReset: Boolean)

class ClearConfig(val flags: ClearFlags)
