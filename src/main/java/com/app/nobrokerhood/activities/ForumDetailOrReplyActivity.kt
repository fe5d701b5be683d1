package com.app.nobrokerhood.activities

/** A forum question and its replies (extras `chatSocietyId`, `chatForumId`, `chatReplyId`). */
class ForumDetailOrReplyActivity : TitledActivity() {

    override fun onResume() {
        super.onResume()
        isForumScreenOpen = true
    }

    override fun onPause() {
        isForumScreenOpen = false
        super.onPause()
    }

    companion object {
        /** The forum is on screen: forum pushes post no notification. */
        @JvmField
        var isForumScreenOpen = false
    }
}
