package com.app.nobrokerhood.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dialogs.DeleteDocumentDialog

/** A notification was swiped away: the backend learns it, and a chat thread's notification starts over. */
class NotificationDismissBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "notification_cancelled") return
        // Once a thread's notification is swiped away, its gathered messages are forgotten, so the
        // next message builds a fresh one.
        intent.getStringExtra("threadId")?.let { thread -> DoorFirebaseMessagingService.chatModels.removeAll { thread == it.threadId } }
        val pushId = intent.getStringExtra("uniqueCode")
        // Every "0:" in the id is removed, not only one at the start, before the status is sent.
        if (!pushId.isNullOrEmpty()) DeleteDocumentDialog().updatePushStatus(pushId.replace("0:", ""), "DISMISSED")
    }
}
