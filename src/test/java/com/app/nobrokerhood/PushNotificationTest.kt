package com.app.nobrokerhood

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import backend.BackendServer
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pushes handed to the app's messaging service as FCM hands them on, and what the user then sees. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var nextId = 1

    /** Delivers a data message the way FCM's intent does; returns the service that took it. */
    private fun push(vararg data: Pair<String, String>): DoorFirebaseMessagingService {
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "0:msg${nextId++}")
            .putExtra("from", "sender")
        data.forEach { intent.putExtra(it.first, it.second) }
        val service = Robolectric.buildService(DoorFirebaseMessagingService::class.java).create().get()
        service.handleIntent(intent)
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    private fun posted(tag: String?): Notification =
        shadowOf(manager).allNotifications.single { shadowOf(manager).activeNotifications.first { n -> n.notification == it }.tag == tag }

    /** The activity intent a notification's tap starts (the last of its stack). */
    private fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntents.last()

    @Test
    fun generalPushShowsItsTextAndItsTapOpensTheLauncherWithTheExtras() {
        TestSupport.signIn()
        push("messageType" to "GENERAL", "title" to "Water supply", "bigMessage" to "No water 2-4 pm today",
            "smallMessage" to "Maintenance", "deepLink" to "NOTICE", "noticeId" to "n1")

        val shown = posted("General")
        assertEquals("Water supply", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("No water 2-4 pm today", shown.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString())
        val launch = tap(shown)
        assertEquals(DoorSplashScreen::class.java.name, launch.component!!.className)
        assertEquals("NOTICE", launch.getStringExtra("deeplink"))
        assertEquals("n1", launch.getStringExtra("noticeId"))
        assertEquals("0:msg1", launch.getStringExtra("uniqueCode"))

        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("NOTICE", home.getStringExtra("deeplink"))
        TestSupport.waitFor("push marked received") { pushStatuses().any { it == "msg1 RECEIVED user1" } }
    }

    @Test
    fun signedOutPushPostsNothing() {
        push("messageType" to "GENERAL", "title" to "Water supply", "bigMessage" to "No water", "smallMessage" to "")
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    private fun pushStatuses() = BackendServer.start().store().getAsJsonArray("pushStatuses")?.map { val o = it.asJsonObject; "${o["pushId"].asString} ${o["status"].asString} ${o["userId"].asString}" } ?: emptyList()
}
