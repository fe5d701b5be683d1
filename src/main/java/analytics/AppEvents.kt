package analytics

/** Names of the analytics events sent for calls and chat blocking. */
object AppEvents {
    /**
     * Each returns a fixed literal; editing one changes the event name sent.
     */
    fun callInitiated() = "call_initiated"
    fun cometChatBlocked() = "cometchat_blocked"
    fun cometChatBlockFailed() = "cometchat_block_failed"
    fun cometChatUnblocked() = "cometchat_unblocked"
    fun cometChatUnblockFailed() = "cometchat_unblock_failed"
}
