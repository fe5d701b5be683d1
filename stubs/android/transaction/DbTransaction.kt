// Stand-in for the push-marketing SDK's database transaction type (the SDK is not served).
package transaction

class DbTransaction
