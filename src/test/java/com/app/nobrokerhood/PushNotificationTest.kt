/*
 * Robolectric tests for the app's messaging service: data pushes are delivered as FCM's receive
 * intent, and the tests check the notifications posted, what their taps, actions and delete
 * intents start or send, and what lands in the backend store, the Realtime Database or
 * SecureStorage. Notifications are matched by the tag they are posted under, and taps are read
 * from the last intent of the content PendingIntent. Chat and forum threads are gathered in static
 * lists on the service, which freshThreads() clears before each test so messages of earlier tests
 * do not join a thread. Inline replies are sent through RemoteInput and read back from the
 * Realtime Database with rtdb().
 */
package com.app.nobrokerhood

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import backend.BackendServer
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.FamilySosActivity
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.SecureStorage

/** Pushes handed to the app's messaging service as FCM hands them on, and what the user then sees. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * chatModels and forumModels live in the service's companion and outlast a test, so they must
     * be emptied before each one.
     */
    @Before
    fun freshThreads() {
        DoorFirebaseMessagingService.chatModels.clear()
        DoorFirebaseMessagingService.forumModels.clear()
    }

    /** Delivers a data message the way FCM's intent does (FCM drops ids it has seen); returns its id. */
    private fun push(vararg data: Pair<String, String>): String {
        val id = "msg${System.nanoTime()}"
        // The google.message_id is "0:" plus the returned id; the tap extras carry the full value
        // and push statuses the bare id.
        deliver(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "0:$id").putExtra("from", "sender")
            .also { i -> data.forEach { i.putExtra(it.first, it.second) } })
        return id
    }

    private fun deliver(intent: Intent) {
        // A fresh service for each delivery, so only static state carries from one push to the
        // next.
        Robolectric.buildService(DoorFirebaseMessagingService::class.java).create().get().handleIntent(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The one active notification posted under this tag. */
    private fun posted(tag: String?): Notification =
        shadowOf(manager).allNotifications.single { n -> shadowOf(manager).activeNotifications.first { it.notification == n }.tag == tag }

    /** The activity intent a notification's tap starts (the last of its stack). */
    private fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntents.last()

    /** Types a reply into a notification action's remote input and sends it. */
    private fun reply(action: Notification.Action, text: String) {
        val typed = Intent()
        // Builds remote-input results under each of the action's result keys, but the text is put
        // only under the first key.
        RemoteInput.addResultsToIntent(action.remoteInputs.map { RemoteInput.Builder(it.resultKey).build() }.toTypedArray(), typed,
            Bundle().apply { putCharSequence(action.remoteInputs[0].resultKey, text) })
        // Sends the action with the typed intent as fill-in, as the system does when the user
        // submits a reply.
        action.actionIntent.send(app, 0, typed)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * An array missing from the store reads as an empty list.
     */
    private fun list(name: String) = BackendServer.start().store().getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    private fun rtdb(path: String): Any? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            // The "none" sentinel tells a read that found no data apart from one that has not
            // answered yet.
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value ?: "none" }
            override fun onCancelled(error: DatabaseError) {}
        })
        // Polls until the listener has answered; a read that is cancelled leaves value null and
        // keeps this waiting.
        TestSupport.waitFor(path) { value != null }
        // An absent path comes back as null.
        return value.takeIf { it != "none" }
    }

    @Test
    fun generalPushShowsItsTextAndItsTapOpensTheLauncherWithTheExtras() {
        TestSupport.signIn()
        val id = push("messageType" to "GENERAL", "title" to "Water supply", "bigMessage" to "No water 2-4 pm today",
            "smallMessage" to "Maintenance", "deepLink" to "NOTICE", "noticeId" to "n1")

        // General pushes are posted under the tag "General".
        val shown = posted("General")
        assertEquals("Water supply", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("No water 2-4 pm today", shown.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString())
        val launch = tap(shown)
        assertEquals(DoorSplashScreen::class.java.name, launch.component!!.className)
        assertEquals("NOTICE", launch.getStringExtra("deeplink"))
        assertEquals("n1", launch.getStringExtra("noticeId"))
        // The tap's uniqueCode is the full message id, prefix included.
        assertEquals("0:$id", launch.getStringExtra("uniqueCode"))

        // The splash forwards to home with the same deeplink, and opening it records the push as
        // received for the user.
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("NOTICE", home.getStringExtra("deeplink"))
        TestSupport.waitFor("push marked received") { list("pushStatuses").any { it["pushId"].asString == id && it["userId"].asString == "user1" } }

        // Swiping the notification away fires its delete intent, which records the push as
        // DISMISSED.
        shown.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        TestSupport.waitFor("push marked dismissed") { list("pushStatuses").any { it["pushId"].asString == id && it["status"].asString == "DISMISSED" } }
    }

    @Test
    fun generalPushWithAnImageIsABigPictureAndAnSosRequestOpensTheSosScreen() {
        TestSupport.signIn()
        push("messageType" to "GENERAL", "title" to "Society fest", "bigMessage" to "Join us", "smallMessage" to "",
            "imageUrl" to "http://img.example/fest.png")
        // The template extra holds the platform style's class name, so the compat class name is
        // rewritten to it before comparing.
        assertEquals(NotificationCompat.BigPictureStyle::class.java.name.replace("androidx.core.app.NotificationCompat$", "android.app.Notification$"),
            posted("General").extras.getString(Notification.EXTRA_TEMPLATE))

        // The whole payload nested as JSON under one data key; an SOS request deep link starts the
        // SOS screen at once with its id.
        push("data" to """{"messageType":"GENERAL","title":"SOS","bigMessage":"Kiran needs help","smallMessage":"","deepLink":"sos/requested","sosId":"sos7"}""")
        val sos = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FamilySosActivity::class.java.name, sos.component!!.className)
        assertEquals("sos7", sos.getStringExtra("sosId"))

        // An icon that cannot be fetched leaves the default icon, not the notification out.
        push("messageType" to "GENERAL", "title" to "Lift repair", "bigMessage" to "Lift B is off today", "smallMessage" to "",
            "uiData" to """{"notification-icon":"http://img.example/missing.png"}""")
        // Matched by title, as earlier notifications of this test are still posted.
        assertTrue(shadowOf(manager).allNotifications.any { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Lift repair" })
    }

    @Test
    fun signedOutPushPostsNothing() {
        // Without a signed-in user neither a general nor a chat push posts anything.
        push("messageType" to "GENERAL", "title" to "Water supply", "bigMessage" to "No water", "smallMessage" to "")
        push("messageType" to "NEW_CHAT", "title" to "ravi", "bigMessage" to "hello", "threadId" to "t0", "societyId" to "soc1")
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun ctaButtonsReachTheReceiverWhichRecordsTheAnswerAndClearsTheNotification() {
        TestSupport.signIn()
        push("messageType" to "GenericCTANotification", "title" to "Pool open?", "bigMessage" to "Should the pool open at 6?",
            "smallMessage" to "", "deepLink" to "NOTICE", "button1" to """{"title":"Yes","params":{"answer":"yes"}}""", "button2" to """{"title":"No"}""")

        val shown = shadowOf(manager).allNotifications.single()
        // Each button JSON becomes one action, titled in the order button1, button2.
        assertEquals(listOf("Yes", "No"), shown.actions.map { it.title.toString() })
        assertEquals("NOTICE", tap(shown).getStringExtra("deeplink"))
        shown.actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        TestSupport.waitFor("cta answer") { list("ctaResponses").isNotEmpty() }
        // The response records which button was pressed, its title and the user.
        val answer = list("ctaResponses").single()
        assertEquals("action_button_1", answer["button"].asString)
        assertEquals("Yes", answer["title"].asString)
        assertEquals("user1", answer["userId"].asString)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun aSecondCtaNotificationsButtonsAnswerForItAndTheFirstsForTheFirst() {
        TestSupport.signIn()
        push("messageType" to "GenericCTANotification", "title" to "Pool open?", "bigMessage" to "At 6?", "smallMessage" to "", "button1" to """{"title":"Yes"}""")
        val first = shadowOf(manager).allNotifications.single()
        push("messageType" to "GenericCTANotification", "title" to "Gym open?", "bigMessage" to "At 5?", "smallMessage" to "", "button1" to """{"title":"Sure"}""")
        // The notification that is not the first; each must keep its own actions.
        val second = shadowOf(manager).allNotifications.single { it !== first }

        second.actions[0].actionIntent.send()
        TestSupport.waitFor("second answer") { list("ctaResponses").isNotEmpty() }
        assertEquals("Sure", list("ctaResponses").single()["title"].asString)
        // Answering the second cancels only the second.
        assertEquals(listOf(first), shadowOf(manager).allNotifications)
        first.actions[0].actionIntent.send()
        TestSupport.waitFor("first answer") { list("ctaResponses").size == 2 }
        // Responses are stored in order, so index 1 is the first notification's later answer.
        assertEquals("Yes", list("ctaResponses")[1]["title"].asString)
    }

    @Test
    fun checkInOutNotificationOpensTheLauncher() {
        TestSupport.signIn()
        push("messageType" to "CHECKIN_OUT", "title" to "Ravi checked out", "bigMessage" to "at 5:10 pm")
        // Check-in and check-out notifications are posted under the tag "checkin".
        val launch = tap(posted("checkin"))
        assertEquals(DoorSplashScreen::class.java.name, launch.component!!.className)
        assertEquals("CHECKIN_OUT", launch.getStringExtra("messageType"))
        // The single action's PendingIntent must be immutable and its intent aimed at the app's
        // own package.
        val call = shadowOf(posted("checkin").actions.single().actionIntent)
        assertTrue(call.isImmutable)
        assertEquals(app.packageName, call.savedIntent.`package`)
    }

    /**
     * Chat pushes for one society; thread defaults to t1, so messages with the same thread share a
     * notification.
     */
    private fun chat(text: String, thread: String = "t1") =
        push("messageType" to "NEW_CHAT", "title" to "ravi kumar sharma", "bigMessage" to text, "threadId" to thread, "societyId" to "soc1")

    /**
     * The message texts of a MessagingStyle notification, oldest first; throws if the notification
     * has no such style.
     */
    private fun messages(n: Notification) = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n)!!.messages.map { it.text.toString() }

    @Test
    fun chatMessagesOfAThreadShareOneNotificationAndTheInlineReplyGoesToTheThread() {
        TestSupport.signIn()
        chat("Is the lift working?")
        chat("It stopped at 3")
        val shown = posted("chat_tag")
        assertEquals(listOf("Is the lift working?", "It stopped at 3"), messages(shown))
        // The sender name is expected capitalised and cut to nine characters.
        assertEquals("Ravi kuma", NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)!!.messages[0].person!!.name)
        assertEquals("t1", tap(shown).getStringExtra("chatThreadId"))

        // The inline reply is written to the thread's messages in the Realtime Database, and the
        // chat notification is cancelled.
        reply(shown.actions.single(), "Yes, fixed now")
        @Suppress("UNCHECKED_CAST")
        val sent = (rtdb("chat/soc1/threads/t1/messages") as Map<String, Map<String, Any>>).values.single()
        assertEquals("Yes, fixed now", sent["text"])
        assertEquals("user1", sent["userId"])
        assertTrue(shadowOf(manager).activeNotifications.none { it.tag == "chat_tag" })
    }

    @Test
    fun aLongChatKeepsItsNewestMessages() {
        TestSupport.signIn()
        // Twelve messages in one thread; the newest two must remain and the first must be gone.
        for (i in 1..12) chat("message $i", "t2")
        val shown = messages(posted("chat_tag"))
        assertTrue(shown.containsAll(listOf("message 11", "message 12")))
        assertFalse(shown.contains("message 1"))
    }

    @Test
    fun forumReplyOpensTheForumOverHomeAndRepliesInline() {
        TestSupport.signIn()
        push("messageType" to "FORUM_REPLY", "title" to "New reply", "bigMessage" to "Two cars per flat", "forumId" to "f1",
            "replyId" to "r1", "societyId" to "soc1", "channelId" to "HOOD_FORUM")

        // Forum notifications are tagged with their forum id.
        val shown = posted("f1")
        val stack = shadowOf(shown.contentIntent).savedIntents
        // The tap opens the forum screen over home, so back leads to home.
        assertEquals(listOf(HomeActivity::class.java.name, ForumDetailOrReplyActivity::class.java.name), stack.map { it.component!!.className })
        assertEquals("f1", stack.last().getStringExtra("chatForumId"))

        reply(shown.actions.single(), "Thanks")
        @Suppress("UNCHECKED_CAST")
        val sent = (rtdb("chat/soc1/forum/f1/replies") as Map<String, Map<String, Any>>).values.single()
        assertEquals("Thanks", sent["text"])
        // A reply from the notification is stored as an answer to the reply id in the push.
        assertEquals("r1", sent["replyTo"])

    }

    @Test
    fun forumPushPreCachesTheQuestionAndItsAuthorFromTheRealtimeDatabase() {
        // WorkManager keeps its instance in statics across tests; the next use starts one on this test's app.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        TestSupport.signIn()
        // The question and its author's profile are seeded in the Realtime Database before the
        // push, so the pre-cache can read them.
        FirebaseDatabase.getInstance().getReference("chat/soc1/forum/f4")
            .setValue(mapOf("question" to "Parking rules?", "userId" to "user2", "userName" to "Kiran"))
        FirebaseDatabase.getInstance().getReference("chat/soc1/users/user2/meta")
            .setValue(mapOf("name" to "Kiran Rao", "flats" to "B-202", "pictureURL" to "http://img.example/k.png"))
        push("messageType" to "FORUM_CREATION", "title" to "New question", "bigMessage" to "Parking rules?", "forumId" to "f4", "societyId" to "soc1")

        // Waits on the user cache, which holds the author's flat once the work has run.
        TestSupport.waitFor("forum pre-cache") { SecureStorage.getInstance().getString(app, "chat_foregrond_service_model_user", "").contains("B-202") }
        val cached = SecureStorage.getInstance().getString(app, "chat_foregrond_service_model", "")
        assertTrue(cached, cached.contains("\"threadId\":\"f4\"") && cached.contains("Parking rules?"))
        // A later change to the question or its author caches no second entry for the thread.
        FirebaseDatabase.getInstance().getReference("chat/soc1/forum/f4/question").setValue("Parking rules for guests?")
        FirebaseDatabase.getInstance().getReference("chat/soc1/users/user2/meta/flats").setValue("B-203")
        shadowOf(Looper.getMainLooper()).idle()
        for (key in listOf("chat_foregrond_service_model", "chat_foregrond_service_model_user"))
            // Splitting on the thread marker gives one more piece than there are marks, so this
            // asserts exactly one entry for f4 in each cache.
            assertEquals(key, 1, SecureStorage.getInstance().getString(app, key, "").split("\"threadId\":\"f4\"").size - 1)
    }

    @Test
    fun forumLikeHasNoReplyAndAnOpenForumScreenSilencesForumPushes() {
        TestSupport.signIn()
        push("messageType" to "FORUM_LIKE", "title" to "Kiran liked", "bigMessage" to "your question", "forumId" to "f2", "societyId" to "soc1")
        // Likes get no reply action; actions may be null, which counts as none.
        assertEquals(0, posted("f2").actions?.size ?: 0)

        // With the forum screen flagged open, forum pushes post nothing; the finally resets the
        // static flag so later tests are not silenced.
        ForumDetailOrReplyActivity.isForumScreenOpen = true
        try {
            push("messageType" to "FORUM_REPLY", "title" to "New reply", "bigMessage" to "ok", "forumId" to "f3", "societyId" to "soc1")
        } finally {
            ForumDetailOrReplyActivity.isForumScreenOpen = false
        }
        assertTrue(shadowOf(manager).activeNotifications.none { it.tag == "f3" })
    }

    /**
     * The token the backend stores for user1, or null when it has none.
     */
    private fun backendToken() = BackendServer.start().store().getAsJsonArray("users").map { it.asJsonObject }
        .first { it["id"].asString == "user1" }.get("fcmToken")?.asString

    @Test
    fun aNewTokenIsStoredAndRegisteredAndASilentRefreshRegistersItAgain() {
        TestSupport.signIn()
        // The new-token intent stores the token locally and registers it with the backend.
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-2"))
        assertEquals("tok-2", SecureStorage.getInstance().getString(app, "fcm_token", ""))
        TestSupport.waitFor("token registered") { backendToken() == "tok-2" }

        // After this call the backend holds no token for user1, as the next line checks.
        TestSupport.backend()
        assertNull(backendToken())
        // A silent refresh push registers the stored token again without any new token.
        push("messageType" to "SILENT_REFRESH_TOKEN")
        TestSupport.waitFor("token registered again") { backendToken() == "tok-2" }
    }

    @Test
    fun clearDataRemovesTheNamedEntryOrEverything() {
        TestSupport.signIn()
        SecureStorage.getInstance().putString(app, "prefTicketId", "t9")
        // With a key, only that entry is removed and the signed-in email stays.
        push("messageType" to "CLEAR_DATA", "key" to "prefTicketId")
        assertEquals("", SecureStorage.getInstance().getString(app, "prefTicketId", ""))
        assertEquals("asha@example.com", SecureStorage.getInstance().getString(app, "user_email", ""))

        // Without a key, everything is cleared, the email included.
        push("messageType" to "CLEAR_DATA")
        assertEquals("", SecureStorage.getInstance().getString(app, "user_email", ""))
    }
}
