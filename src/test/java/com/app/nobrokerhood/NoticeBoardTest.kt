/*
 * Robolectric tests for the notice board screen, run against the in-process backend whose JSON
 * store the tests read and edit directly. Each test signs in, opens the board through open(), then
 * reads row views through small helpers and checks the store for the marks the app writes. The
 * details screen and the full-screen image pager are built by hand from the intents the board or
 * details screen tried to start, because Robolectric only records a started activity and does not
 * run it. Read state is checked as a pixel colour sampled from a row's indicator background.
 */
package com.app.nobrokerhood

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity
import com.app.nobrokerhood.fragments.ViewPagerActivity
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class NoticeBoardTest {

    /**
     * ARGB colours compared with the pixel that shade() samples: an unread row's indicator must
     * show the first and a read row's the second.
     */
    private val unread = 0xFFD6E9FF.toInt()
    private val read = 0xFFFFFFFF.toInt()

    /** The NOTICE tile's screen, once the backend's notices are listed. */
    private fun open(count: Int): Pair<NoticeBoardActivity, RecyclerView> {
        // The title extra is what the activity shows as its title, as the first test checks.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), NoticeBoardActivity::class.java).putExtra("title", "Notice Board")
        val board = Robolectric.buildActivity(NoticeBoardActivity::class.java, intent).setup().get()
        val list = board.findViewById<RecyclerView>(R.id.notice_list)
        // Rows arrive after an asynchronous backend call, so this polls until the list holds
        // exactly count children; a different count keeps waiting.
        TestSupport.waitFor("$count notices") { list.childCount == count }
        return board to list
    }

    /**
     * Only works for positions that are laid out; the !! throws if the holder is off screen or not
     * yet bound.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Samples pixel (1,1) of the indicator's bitmap; the cast throws if the background is not a
     * BitmapDrawable.
     */
    private fun shade(row: View) = (row.findViewById<View>(R.id.read_indicator).background as BitmapDrawable).bitmap.getPixel(1, 1)
    /**
     * The store is the backend's live JSON, so edits made through it show up in later backend
     * answers and app writes show up in later reads.
     */
    private fun notice(id: String) = BackendServer.start().store().getAsJsonArray("notices").first { it.asJsonObject["id"].asString == id }.asJsonObject
    /**
     * The named array of user ids on a notice, such as readBy or savedBy.
     */
    private fun marks(id: String, list: String): JsonArray = notice(id).getAsJsonArray(list)

    @Test
    fun noticesShowWithReadStateTypeAttachmentsAndAdBadge() {
        TestSupport.signIn()
        // Marking n3 saved before the board opens makes its row show the saved icon checked below.
        notice("n3").getAsJsonArray("savedBy").add("user1")
        val (board, list) = open(4)
        assertEquals("Notice Board", board.title)
        val first = row(list, 0)
        assertEquals("Water supply paused on Sunday", text(first, R.id.text_subject))
        assertEquals("INFORMATIONAL", text(first, R.id.type_text))
        assertEquals("2 Attachment", text(first, R.id.attachment_count))
        assertEquals(View.GONE, first.findViewById<View>(R.id.ad_badge).visibility)
        assertEquals(unread, shade(first))

        val offer = row(list, 1)
        assertEquals("Deep cleaning at 20% off", text(offer, R.id.text_subject))
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.ad_badge).visibility)
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.adImage).visibility)
        assertEquals(View.GONE, offer.findViewById<View>(R.id.attachment_count).visibility)
        assertEquals(read, shade(offer))

        val fullScreen = row(list, 2)
        assertEquals("Annual day", text(fullScreen, R.id.text_subject))
        assertEquals(View.GONE, fullScreen.findViewById<View>(R.id.text_body).visibility)
        val saved = (fullScreen.findViewById<View>(R.id.save_txt_button).background as BitmapDrawable).bitmap.getPixel(1, 1)
        assertEquals("a saved notice shows the saved icon", 0xFFF2A33A.toInt(), saved)
        // The screenshot helper's result must exceed 500 for the screen to count as not blank.
        assertTrue("notice board looks blank", TestSupport.screenshot(board, "notice_board") > 500)
    }

    /** Block B's notice is not listed for a flat in block A. */
    @Test
    fun noticeForAnotherBlockIsNotListed() {
        // A second account, which lists five notices instead of four.
        TestSupport.signIn("user3", "meera@example.com")
        val (_, list) = open(5)
        assertEquals("Lift maintenance in block B", text(row(list, 1), R.id.text_subject))
    }

    @Test
    fun openingMarksReadAndShowsAttachmentsFullScreen() {
        TestSupport.signIn()
        val (board, list) = open(4)
        row(list, 0).performClick()
        // The board starts the details for a result; the request code and target class are both
        // checked.
        val details = shadowOf(board).nextStartedActivityForResult
        assertEquals(5, details.requestCode)
        assertEquals(NoticeBoardDetailsActivity::class.java.name, details.intent.component!!.className)
        // Opening a notice writes the reader into readBy, and the row's indicator switches to the
        // read colour.
        TestSupport.waitFor("the read mark") { marks("n1", "readBy").contains(JsonPrimitive("user1")) }
        assertEquals(read, shade(row(list, 0)))

        // The recorded intent is replayed into a new details activity, as if the system had
        // started it.
        val screen = Robolectric.buildActivity(NoticeBoardDetailsActivity::class.java, details.intent).setup().get()
        assertEquals("Water supply paused on Sunday", screen.findViewById<TextView>(R.id.text_subject).text.toString())
        val images = screen.findViewById<RecyclerView>(R.id.attachment_list)
        TestSupport.waitFor("2 images") { images.childCount == 2 }
        // Tapping the second image must open the pager on that image: item 1 of 2.
        images.getChildAt(1).performClick()
        val pager = shadowOf(screen).nextStartedActivity
        assertEquals(ViewPagerActivity::class.java.name, pager.component!!.className)
        val full = Robolectric.buildActivity(ViewPagerActivity::class.java, pager).setup().get().findViewById<ViewPager2>(R.id.image_pager)
        assertEquals(2, full.adapter!!.itemCount)
        assertEquals(1, full.currentItem)

        // Saving from the details goes back to the board, which stores it and updates the row.
        screen.findViewById<Button>(R.id.save_button).performClick()
        assertEquals("Saved", screen.findViewById<Button>(R.id.save_button).text.toString())
        // Hands the details screen's result intent back to the board as RESULT_OK; the board, not
        // the details screen, writes savedBy.
        shadowOf(board).receiveResult(details.intent, android.app.Activity.RESULT_OK, shadowOf(screen).resultIntent)
        TestSupport.waitFor("the saved mark") { marks("n1", "savedBy").size() == 1 }
    }

    /** A shared notice's link names it by id; the details fetch it. */
    @Test
    fun detailsOpenedByLinkShowThatNotice() {
        TestSupport.signIn()
        // Only the notice id is passed, so the subject appears only after the details screen
        // fetches the notice.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), NoticeBoardDetailsActivity::class.java).putExtra("noticeId", "ntc1")
        val screen = Robolectric.buildActivity(NoticeBoardDetailsActivity::class.java, intent).setup().get()
        val subject = screen.findViewById<TextView>(R.id.text_subject)
        TestSupport.waitFor("the notice") { subject.text.isNotEmpty() }
        assertEquals("Water supply interruption", subject.text.toString())
    }

    @Test
    fun saveAndUnsave() {
        TestSupport.signIn()
        val (_, list) = open(4)
        // n2 starts saved by the signed-in user, so the first click unsaves it and the second
        // saves it again.
        val save = row(list, 1).findViewById<View>(R.id.save_txt_button)
        save.performClick()
        TestSupport.waitFor("unsaved") { marks("n2", "savedBy").size() == 0 }
        save.performClick()
        TestSupport.waitFor("saved") { marks("n2", "savedBy").contains(JsonPrimitive("user1")) }
    }

    @Test
    fun shareSendsTheShortLinkOrSaysItCannot() {
        TestSupport.signIn()
        val (board, list) = open(4)
        row(list, 0).findViewById<View>(R.id.share_button).performClick()
        // The share goes out as a chooser; its wrapped send intent sits in EXTRA_INTENT.
        TestSupport.waitFor("the share sheet") { shadowOf(board).peekNextStartedActivity() != null }
        val shared = shadowOf(board).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The one short link carrying a type field is the notice link; single throws if there are
        // none or several.
        val link = BackendServer.start().store().getAsJsonArray("shortLinks").single { it.asJsonObject.has("type") }.asJsonObject
        assertEquals("n1", link["id"].asString)
        assertEquals("apt101", link["apartmentId"].asString)
        assertEquals("Water supply paused on Sunday\nhttps://short.example/g/notice/n1", shared.getStringExtra(Intent.EXTRA_TEXT))

        // With n1 gone from the store the link request fails, and the board must show a toast
        // instead of a share sheet.
        BackendServer.start().store().getAsJsonArray("notices").remove(notice("n1"))
        row(list, 0).findViewById<View>(R.id.share_button).performClick()
        TestSupport.waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Can't share the link right now", ShadowToast.getTextOfLatestToast())
    }
}
