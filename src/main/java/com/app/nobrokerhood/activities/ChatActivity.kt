package com.app.nobrokerhood.activities

import android.os.Bundle
import com.app.nobrokerhood.models.ThreadDetails

/** A chat thread (extra `user_details`), titled with the other person's name. */
class ChatActivity : TitledActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val thread = intent.getSerializableExtra("user_details") as? ThreadDetails
        // With no name, the default title stays.
        thread?.userContact?.name?.let { title = it }
    }

    override fun onResume() {
        super.onResume()
        // Set on resume and cleared on pause, so the flag is true only while a chat is in the
        // foreground.
        isChatScreenOpen = true
    }

    override fun onPause() {
        isChatScreenOpen = false
        super.onPause()
    }

    companion object {
        /** A chat is on screen: chat pushes post no notification. */
        @JvmField
        var isChatScreenOpen = false
    }
}
