/*
 * Robolectric tests for pushes that need the resident's answer: visitor approvals and food orders.
 * push() builds a data-message intent like FCM's and hands it to the messaging service, then idles
 * the main looper so posted notifications and started activities exist when the test checks them.
 * Answers are given either on the activity the service starts or by clicking the notification's
 * expanded custom view, and each test then polls the backend store for the written status. The
 * approval payload is also kept in SecureStorage under approvalNotificationData and must be
 * cleared once the visit is answered or withdrawn.
 */
package com.app.nobrokerhood

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import backend.BackendServer
import com.app.nobrokerhood.activities.BannerCardActivity
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.NotificationActivityForApproval
import com.app.nobrokerhood.foodorder.FoodOrderApprovalActivity
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.SecureStorage

/** Pushes that ask the resident to answer: visitors at the gate and food orders. */
@RunWith(RobolectricTestRunner::class)
class PushApprovalTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The visit profile sent as a JSON string; the approval screen takes its heading and flat from
     * it.
     */
    private val visit = """{"visit":{"id":"visit1","visitorName":"Ravi Kumar","visitingApartment":{"name":"A-101"},""" +
        """"society":{"name":"Green Meadows Residency"},"visitorProfile":{"profilePic":"android.resource://com.app.nobrokerhood/drawable/default_user"}}}"""

    private fun push(vararg data: Pair<String, String>) {
        // A nanosecond-based message id gives each push a new id, so no delivery is treated as a
        // repeat.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "0:m${System.nanoTime()}")
        data.forEach { intent.putExtra(it.first, it.second) }
        Robolectric.buildService(DoorFirebaseMessagingService::class.java).create().get().handleIntent(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A visitor approval for visitId, dated initiated; the default of now keeps it inside its time
     * limit.
     */
    private fun approval(initiated: Long = System.currentTimeMillis(), visitId: String = "visit1") = push("messageType" to "BUTTON",
        "title" to "Ravi Kumar is at the gate", "bigMessage" to "Guest for A-101", "smallMessage" to "Gate 1", "identifier" to visitId, "pushId" to "push9", "profile" to visit,
        "uiData" to """{"visitorTemperature":"36.6","identifier":"push9"}""", "initiatedDate" to "$initiated",
        "button1" to """{"title":"allow","show":"true"}""", "button2" to """{"title":"deny","show":"true"}""")

    /**
     * The first entry in the store's named list with this id; throws if there is none.
     */
    private fun store(list: String, id: String) = BackendServer.start().store().getAsJsonArray(list)
        .map { it.asJsonObject }.first { it["id"].asString == id }

    /** Clicks a button of the notification's expanded custom view. */
    private fun clickInNotification(notification: Notification, button: Int) {
        // Inflates the expanded custom RemoteViews into a throwaway parent so its buttons can be
        // clicked like ordinary views.
        val view = notification.bigContentView.apply(app, FrameLayout(app))
        view.findViewById<android.view.View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun visitorApprovalRingsFullScreenAndAllowFromTheScreenReachesTheBackend() {
        TestSupport.signIn()
        approval()

        val shown = shadowOf(manager).allNotifications.single()
        // The approval must both carry a full-screen intent to the approval screen and start that
        // screen directly.
        assertEquals(NotificationActivityForApproval::class.java.name, shadowOf(shown.fullScreenIntent).savedIntent.component!!.className)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NotificationActivityForApproval::class.java.name, started.component!!.className)
        // The service keeps the approval payload in SecureStorage, checked here by its visit id.
        assertTrue(SecureStorage.getInstance().getString(app, "approvalNotificationData", "").contains("visit1"))

        val screen = Robolectric.buildActivity(NotificationActivityForApproval::class.java, started).setup().get()
        assertEquals("Ravi Kumar", screen.findViewById<TextView>(R.id.decision_heading).text.toString())
        assertEquals("A-101", screen.findViewById<TextView>(R.id.decision_detail).text.toString())
        // Allowing must write APPROVED with the deciding user, cancel the notification, empty the
        // stored payload and finish the screen.
        screen.findViewById<Button>(R.id.decision_positive).performClick()
        TestSupport.waitFor("visit approved") { store("visits", "visit1").has("status") }
        assertEquals("APPROVED", store("visits", "visit1")["status"].asString)
        assertEquals("user1", store("visits", "visit1")["decidedBy"].asString)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        assertEquals("", SecureStorage.getInstance().getString(app, "approvalNotificationData", ""))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun denyOnTheNotificationReachesTheBackendAndASecondAnswerIsRefused() {
        TestSupport.signIn()
        approval()
        val shown = shadowOf(manager).allNotifications.single()
        // On a visit approval this button denies.
        clickInNotification(shown, R.id.ll_collect_courier)
        TestSupport.waitFor("visit denied") { store("visits", "visit1").has("status") }
        assertEquals("DENIED", store("visits", "visit1")["status"].asString)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())

        approval()
        // A second answer to the same visit through the other button must not change the stored
        // DENIED.
        clickInNotification(shadowOf(manager).allNotifications.single(), R.id.ll_collect_courier2)
        // Nothing changes in the store to wait for, so a fixed pause and an idle let any request
        // finish before the status is checked.
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        assertEquals("DENIED", store("visits", "visit1")["status"].asString)
    }

    @Test
    fun denyOnTheOlderOfTwoApprovalsAnswersItsOwnVisit() {
        TestSupport.signIn()
        approval()
        val older = shadowOf(manager).allNotifications.single()
        // A second approval for another visit; the older notification's button must still answer
        // visit1.
        approval(visitId = "visit2")
        clickInNotification(older, R.id.ll_collect_courier)
        TestSupport.waitFor("a visit denied") { store("visits", "visit1").has("status") || store("visits", "visit2").has("status") }
        assertEquals("DENIED", store("visits", "visit1")["status"].asString)
        assertFalse(store("visits", "visit2").has("status"))
    }

    @Test
    fun anApprovalOlderThanItsTtlIsDropped() {
        TestSupport.signIn()
        // Dated 200 seconds back, this approval is past its time limit, so it posts no
        // notification and starts no screen.
        approval(System.currentTimeMillis() - 200_000)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aWithdrawnVisitClearsTheApprovalAndClosesItsScreen() {
        TestSupport.signIn()
        approval()
        val screen = Robolectric.buildActivity(NotificationActivityForApproval::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()

        // A withdrawal push clears the notification and stored payload and must finish the
        // approval screen that is already open.
        push("messageType" to "REMOVE_NOTI_SCREEN", "channelId" to "NOBROKER_1")
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        assertEquals("", SecureStorage.getInstance().getString(app, "approvalNotificationData", ""))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun autoApprovedCheckInOpensTheEntryBannerWithTheVisitor() {
        TestSupport.signIn()
        // The deepLink names the banner activity; the service starts the splash screen with the
        // visitor's details as extras.
        push("messageType" to "CHECKIN_AUTO_APPROVED", "title" to "Ravi Kumar checked in", "bigMessage" to "Auto-approved",
            "deepLink" to "BannerCardActivity", "profile" to visit, "uiData" to "{}")

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DoorSplashScreen::class.java.name, started.component!!.className)
        assertEquals("Ravi Kumar", started.getStringExtra("visitorName"))
        assertEquals("A-101", started.getStringExtra("visitorFlat"))
        assertEquals("AUTO_APPROVED", started.getStringExtra("notificationStatus"))
        // The tap's intent is the last one saved in the content PendingIntent.
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntents.last()
        assertEquals("BannerCardActivity", tap.getStringExtra("deeplink"))
        assertEquals("Green Meadows Residency", tap.getStringExtra("visitorSociety"))

        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, started).setup().get()
        // The splash forwards to the banner screen named by the push.
        assertEquals(BannerCardActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /**
     * A food-order push; its order id and texts come from the body inside uiData.
     */
    private fun foodOrder() = push("messageType" to "food-order", "title" to "Food order at the gate", "bigMessage" to "Spice Route",
        "uiData" to """{"body":{"id":"order1","restaurant":"Spice Route","items":"2 x Veg Biryani"}}""")

    @Test
    fun foodOrderOpensItsScreenAndAcceptReachesTheBackend() {
        TestSupport.signIn()
        foodOrder()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FoodOrderApprovalActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(FoodOrderApprovalActivity::class.java, started).setup().get()
        assertEquals("Spice Route", screen.findViewById<TextView>(R.id.decision_heading).text.toString())
        assertEquals("2 x Veg Biryani", screen.findViewById<TextView>(R.id.decision_detail).text.toString())
        screen.findViewById<Button>(R.id.decision_positive).performClick()
        // The order starts as PENDING, so any other status means the answer reached the backend.
        TestSupport.waitFor("order accepted") { store("foodOrders", "order1")["status"].asString != "PENDING" }
        assertEquals("ACCEPTED", store("foodOrders", "order1")["status"].asString)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun foodOrderRejectOnTheNotificationReachesTheBackend() {
        TestSupport.signIn()
        foodOrder()
        // On a food order this button rejects.
        clickInNotification(shadowOf(manager).allNotifications.single(), R.id.ll_collect_courier)
        TestSupport.waitFor("order rejected") { store("foodOrders", "order1")["status"].asString != "PENDING" }
        assertEquals("REJECTED", store("foodOrders", "order1")["status"].asString)
    }
}
