/*
 * Handles notification button taps and typed replies, choosing the handler by intent action. Each
 * branch turns the tap into a backend POST or a Realtime Database write, then cancels its
 * notification. post adds the user's id to every call and drops null parameters. answerVisit is
 * public and static so that the voice-approval service answers visits along the same path.
 */
package com.app.nobrokerhood.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.ExploreChatNotificationModel
import com.app.nobrokerhood.models.Response
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.gson.Gson
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import storage.SecureStorage
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The buttons of the app's notifications: a visitor's allow / deny, a generic notification's call
 * to action, and the typed replies of chat, forum and explore-chat notifications.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The action can only be "allow" or "deny" here, so the !! cannot fail. A missing
        // notificationID extra means id 0.
        when (intent.action) {
            "allow", "deny" -> answerVisit(context, intent.getStringExtra("visitId"), intent.action!!, intent.getIntExtra("notificationID", 0))
            "action_generic_cta" -> {
                // The cast gives null if the extra is not a Map. title and params are then null,
                // and post drops title.
                val body = intent.getSerializableExtra("action_body") as? Map<*, *>
                // The params entry is sent as a JSON string, so a null body sends the JSON text
                // "null".
                post(PrefKeys.NOTIFICATION_CTA_URL, mapOf("button" to intent.getStringExtra("action_button_name"),
                        "title" to body?.get("title")?.toString(), "params" to Gson().toJson(body?.get("params"))))
                // This branch reads "notification_id", while the other branches read
                // "notificationID" or "notificationId".
                cancel(context, null, intent.getIntExtra("notification_id", 0))
            }
            "ExploreChatReply" -> {
                val model = intent.getSerializableExtra("model") as? ExploreChatNotificationModel
                // With no usable reply text, the method returns before posting or cancelling, so
                // the notification stays.
                val text = reply(intent, "ExploreChatReply") ?: return
                post(PrefKeys.EXPLORE_CHAT_REPLY_URL, mapOf("receiver" to model?.receiver, "onBehalfOf" to model?.onBehalfOf, "text" to text))
                // Cancelled after the POST is queued, without waiting for the answer.
                cancel(context, null, intent.getIntExtra("notificationId", 0))
            }
            else -> if (intent.getIntExtra("keyintenthelp", 0) == 101) replyInThread(context, intent)
        }
    }

    /** A chat reply goes into the thread, a forum reply under the forum question, in the Realtime Database. */
    private fun replyInThread(context: Context, intent: Intent) {
        // Without a society id, nothing is written and the notification stays.
        val societyId = intent.getStringExtra("societyId") ?: return
        val threadId = intent.getStringExtra("chatThreadId")
        val forumId = intent.getStringExtra("forumId")
        // A chat thread's reply is read under "ChatReply", any other under "NotificationReply".
        val text = reply(intent, if (threadId != null) "ChatReply" else "NotificationReply") ?: return
        val tracker = AnalyticsTracker.getInstance()
        // ServerValue.TIMESTAMP is filled in with the database server's time when the write is
        // applied.
        val message = hashMapOf<String, Any?>("text" to text, "userId" to tracker.getUserId(context),
                "userName" to tracker.getUserName(context), "timestamp" to ServerValue.TIMESTAMP)
        val chat = FirebaseDatabase.getInstance().reference.child("chat").child(societyId)
        if (threadId != null) {
            // push() creates a new unique child key, so each reply is added as a new message
            // rather than replacing one.
            chat.child("threads").child(threadId).child("messages").push().setValue(message)
            // Drops that thread's entries kept in DoorFirebaseMessagingService.chatModels.
            DoorFirebaseMessagingService.chatModels.removeAll { threadId == it.threadId }
            // NotificationManager matches on both tag and id, so the tag used here must be the one
            // the notification was posted with.
            cancel(context, "chat_tag", intent.getIntExtra("notificationId", 0))
        } else if (forumId != null) {
            // The reply records which reply it answers; a missing replyId stores null.
            message["replyTo"] = intent.getStringExtra("replyId")
            chat.child("forum").child(forumId).child("replies").push().setValue(message)
            // The forum id doubles as the notification's tag.
            cancel(context, forumId, intent.getIntExtra("notificationId", 0))
        }
    }

    /**
     * Returns null when the intent has no remote input, the key is absent, or the text is blank
     * after trimming. For example, "  ok " becomes "ok".
     */
    private fun reply(intent: Intent, key: String): String? =
            RemoteInput.getResultsFromIntent(intent)?.getCharSequence(key)?.toString()?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Shared with callers outside the receiver.
     */
    companion object {
        /** Tells the backend the resident's answer to a visitor at the gate, and ends the ring and the approval. */
        @JvmStatic
        fun answerVisit(context: Context, visitId: String?, decision: String, notificationId: Int) {
            // The ring stops and the flag and stored approval data are cleared before the request
            // goes out. The pending approval therefore ends even if the POST later fails.
            DoorFirebaseMessagingService.stopRingtone()
            DoorAppController.getInstance().approvalResponded = true
            SecureStorage.getInstance().remove(context, "approvalNotificationData")
            cancel(context, null, notificationId)
            post(PrefKeys.VISIT_DECISION_URL, mapOf("visitId" to visitId, "decision" to decision))
        }

        /**
         * A null tag matches only a notification posted without a tag.
         */
        private fun cancel(context: Context, tag: String?, id: Int) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(tag, id)
        }

        /** Sends the signed-in user's answer; a refusal goes to the log. */
        @JvmStatic
        fun post(url: String, params: Map<String, String?>) {
            val all = HashMap<String, String>()
            // Null values are left out, so the backend never receives an empty value for a missing
            // field.
            params.forEach { (k, v) -> if (v != null) all[k] = v }
            // Set last, so it overwrites any userId passed in params.
            all["userId"] = AnalyticsTracker.getInstance().getUserId(DoorAppController.getAppContext())
            ApiRequest(url, all, Request.Method.POST, object : ApiCallback<Response> {
                override fun onSuccess(response: Response?) {
                    // A null response also logs, because null is not 1.
                    if (response?.sts != 1) AppLog.warn("NotificationAction", "$url refused: ${response?.msg}")
                }

                override fun onError(error: VolleyError) = AppLog.e(error)
            }, Response::class.java).execute()
        }
    }
}
