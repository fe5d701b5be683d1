// Stand-in for the push-marketing SDK's statistics query result (the SDK is not served).
package result

class StatResult
