/*
 * Robolectric tests that drive Home, usually through the splash screen, and check what its view
 * model does. Items written to the Firebase "homeGrid" node merge into a per-tile lottie map that
 * is kept in SecureStorage. The apartment-switch dialog either resets the carousel prefs and sends
 * user properties, or leaves both alone. A bluetooth request starts an activity for result with
 * the given code. A CLEAR_DATA push clears one key or everything, and the encrypt/decrypt helpers
 * round-trip only while encryption is on. The session is reset before each test and the homeGrid
 * node is deleted after each.
 */
package com.app.nobrokerhood

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.app.nobrokerhood.activities.DoorSplashScreen
import com.app.nobrokerhood.activities.HomeActivity
import com.app.nobrokerhood.app.SessionStore
import com.google.firebase.database.FirebaseDatabase
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.app.nobrokerhood.newnobrokerhood.webview_cache.utils.WebAssetWorker
import com.google.gson.JsonParser
import com.app.nobrokerhood.notifications.DoorFirebaseMessagingService
import config.EncryptedPrefsBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import sdk.InstanceMeta
import sdk.SdkInstance
import storage.SecureStorage
import storage.decryptIfEnabled
import storage.encryptIfEnabled
import utils.AnalyticsTracker
import java.io.File

/** Home's view model (home-grid item, apartment switch, bluetooth request) and the CLEAR_DATA push's clean-up. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    /**
     * The getter reads the application on every access instead of storing it once.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val homeGrid = FirebaseDatabase.getInstance().reference.child("homeGrid")

    @Before
    fun freshSession() {
        // SessionStore holds the chosen apartment and society in process-wide state, so both are
        // cleared before each test and each launch starts without a flat.
        SessionStore.apartment = null
        SessionStore.setSocietyId(null)
    }

    @After
    fun clearHomeGridNode() {
        // Writing null deletes the node in Firebase.
        homeGrid.setValue(null)
    }

    /** The launcher, signed in, hands on to Home (with an optional deeplink). */
    private fun launchHome(vararg extras: Pair<String, String>): HomeActivity {
        // The extras go on a MAIN intent, the way a launcher would send them, so they pass through
        // the splash screen before reaching Home.
        val launch = Intent(Intent.ACTION_MAIN)
        extras.forEach { launch.putExtra(it.first, it.second) }
        val splash = Robolectric.buildActivity(DoorSplashScreen::class.java, launch).setup().get()
        // Home is built from the intent the splash screen started, not from the launch intent. The
        // looper is then idled so work Home posts while starting has run before the test looks at
        // it.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /**
     * The stored string is parsed to a JsonElement so comparisons ignore key order and spacing;
     * the result is null when nothing is stored.
     */
    private fun storedLottie() = SecureStorage.getInstance().getString(app, "singleHomeGridLottie", null)?.let { JsonParser.parseString(it) }

    private fun json(text: String) = JsonParser.parseString(text)

    @Test
    fun homeGridItemFromTheDatabaseReachesHomeAndIsStored() {
        TestSupport.signIn()
        // The map is seeded before launch, and the next assert shows Home reads it when it starts.
        SecureStorage.getInstance().put(app, "singleHomeGridLottie", mapOf("VISITORS" to 2))
        val home = launchHome()
        assertEquals(mapOf("VISITORS" to 2), home.homeViewModel.homeGridLottie)
        homeGrid.setValue(mapOf("tileId" to "NOTICE", "title" to "Notices", "lottie" to 3))
        // {VISITORS:2} plus an item with tileId NOTICE and lottie 3 gives {VISITORS:2, NOTICE:3}.
        // The database callback is asynchronous, so the test polls instead of asserting once.
        TestSupport.waitFor("stored lottie") { storedLottie() == json("{\"VISITORS\":2,\"NOTICE\":3}") }
        assertEquals(mapOf("VISITORS" to 2, "NOTICE" to 3), home.homeViewModel.homeGridLottie)

        // An item without a tile changes nothing; one without plays removes its tile.
        homeGrid.setValue(mapOf("title" to "No tile", "lottie" to 2))
        // Nothing is expected to change here, so there is no condition to wait for; idling once
        // and then asserting the old value is enough.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(json("{\"VISITORS\":2,\"NOTICE\":3}"), storedLottie())
        // Lottie 0 for VISITORS drops that key, so {VISITORS:2, NOTICE:3} becomes {NOTICE:3}.
        homeGrid.setValue(mapOf("tileId" to "VISITORS", "lottie" to 0))
        TestSupport.waitFor("lottie removed") { storedLottie() == json("{\"NOTICE\":3}") }
    }

    @Test
    fun switchingFlatFromHomeSendsUserPropertiesResetsCarouselsAndShowsTheNewSociety() {
        TestSupport.signIn("user4", "rahul@example.com")
        // A count is seeded in the carousel prefs so that a reset shows up as an empty file.
        val carousels = app.getSharedPreferences("epoxy_carousel_limited_prefs", Context.MODE_PRIVATE)
        carousels.edit().putInt("banner_shown", 4).commit()
        // Launching with a deep link and an apartmentId leads to the AlertDialog that the next
        // lines answer.
        launchHome("deeplink" to "NOTICE", "apartmentId" to "apt301")
        // The log is cleared so only messages caused by the click are counted; the test expects
        // exactly one "user properties" line.
        ShadowLog.clear()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        TestSupport.waitFor("carousels reset") { carousels.all.isEmpty() }
        val sent = ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { it.startsWith("user properties") }
        assertEquals(1, sent.size)
        // The single message must carry the user's id, name and the new apartment's id; the
        // message itself is the failure text.
        for (value in listOf("userId=user4", "name=Rahul Nair", "apartmentId=apt301")) assertTrue(sent[0], value in sent[0])
        // The switch is complete once the tracker reports the new society, soc2.
        TestSupport.waitFor("new society's config") { AnalyticsTracker.getInstance().society()?.id == "soc2" }
    }

    @Test
    fun cancelledSwitchLeavesPropertiesAndCarouselsAlone() {
        TestSupport.signIn("user4", "rahul@example.com")
        val carousels = app.getSharedPreferences("epoxy_carousel_limited_prefs", Context.MODE_PRIVATE)
        carousels.edit().putInt("banner_shown", 4).commit()
        launchHome("deeplink" to "NOTICE", "apartmentId" to "apt301")
        ShadowLog.clear()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // A declined switch produces no event to wait for, so the test sleeps and then idles to
        // give any background work a chance before checking that nothing happened.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, carousels.getInt("banner_shown", 0))
        assertTrue(ShadowLog.getLogsForTag("Analytics").none { it.msg.startsWith("user properties") })
    }

    @Test
    fun bluetoothRequestStartsTheIntentForItsCode() {
        TestSupport.signIn()
        val home = launchHome()
        // Request code 7 must come back unchanged as the started activity's request code.
        home.homeViewModel.requestBluetooth(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 7)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE", started.intent.action)
    }

    /** Delivers a CLEAR_DATA data message the way FCM's intent does. */
    private fun clearDataPush(vararg data: Pair<String, String>) {
        // The message id includes the number of data pairs, so the two pushes in one test have
        // different ids. FirebaseMessagingService drops a message whose id it has just handled.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "0:clear${data.size}")
            .putExtra("from", "sender").putExtra("messageType", "CLEAR_DATA")
        data.forEach { intent.putExtra(it.first, it.second) }
        // handleIntent is called directly on a created service instead of sending a broadcast; the
        // looper is then idled so any posted clean-up runs.
        Robolectric.buildService(DoorFirebaseMessagingService::class.java).create().get().handleIntent(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun clearDataPushEmptiesTheWebCacheTheStoresAndTheEncryptedStorage() {
        TestSupport.signIn()
        // A fake WebView HTTP cache holding one file, so its removal can be seen.
        val webCache = File(app.cacheDir, "WebView/Default/HTTP Cache").apply { mkdirs() }
        File(webCache, "index").writeText("cached page")
        // These prefs and this database are seeded only so the full clear can be shown emptying
        // and deleting them.
        app.getSharedPreferences("pref_moe_encrypted", Context.MODE_PRIVATE).edit().putString("token", "x").commit()
        app.openOrCreateDatabase("MOEInteractions_Encrypted", Context.MODE_PRIVATE, null).close()

        // A push naming a key clears just that entry.
        SecureStorage.getInstance().putBoolean(app, "userVerifiedPref", true)
        clearDataPush("key" to "userVerifiedPref")
        assertFalse(SecureStorage.getInstance().getBoolean(app, "userVerifiedPref", false))
        // The keyed push must leave the user data and the web cache untouched.
        assertTrue(AnalyticsTracker.getInstance().getUserData(app) != null && webCache.exists())

        // With no "key" extra, the push clears everything.
        clearDataPush()
        assertNull(AnalyticsTracker.getInstance().getUserData(app))
        assertNull(SecureStorage.getInstance().getString(app, "user_email", null))
        assertTrue(app.getSharedPreferences("pref_moe_encrypted", Context.MODE_PRIVATE).all.isEmpty())
        assertFalse(app.getDatabasePath("MOEInteractions_Encrypted").exists())
        // single() requires exactly one work item tagged with the worker's class name. The test
        // waits for it to succeed, then checks the WebView directory is gone.
        val work = { WorkManager.getInstance(app).getWorkInfosByTag(WebAssetWorker::class.java.name).get().single() }
        TestSupport.waitFor("the web-cache worker") { work().state == WorkInfo.State.SUCCEEDED }
        assertFalse(File(app.cacheDir, "WebView").exists())
    }

    @Test
    fun encryptedValuesRoundTripOnlyWhileEncryptionIsOn() {
        // The second EncryptedPrefsBuilder argument turns encryption on for this instance.
        val on = SdkInstance(InstanceMeta("default", true), EncryptedPrefsBuilder("default", true), null)
        val sealed = encryptIfEnabled(app, on, "flat T2-301")
        assertNotEquals("flat T2-301", sealed)
        // Encrypting the same text twice gives different results, so ciphertexts cannot be
        // compared with each other for equality.
        assertNotEquals(sealed, encryptIfEnabled(app, on, "flat T2-301"))
        assertEquals("flat T2-301", decryptIfEnabled(app, on, sealed))
        // Another instance has its own key and cannot read it.
        val other = SdkInstance(InstanceMeta("other", false), EncryptedPrefsBuilder("other", true), null)
        // runCatching turns the decryption failure into a Result, so the test asserts failure
        // instead of crashing.
        assertTrue(runCatching { decryptIfEnabled(app, other, sealed) }.isFailure)

        // With encryption off, both functions return their input unchanged, even when decrypt is
        // handed ciphertext.
        val off = SdkInstance(InstanceMeta("default", true), EncryptedPrefsBuilder("default", false), null)
        assertEquals("flat T2-301", encryptIfEnabled(app, off, "flat T2-301"))
        assertEquals(sealed, decryptIfEnabled(app, off, sealed))
    }
}
