/*
 * Robolectric tests of the admin screens, rendered natively on a tall screen. Each test signs in,
 * builds AdminActivity either as the options list or as the "admin_post_notice" screen, then
 * clicks rows and buttons. It checks the rows' views, the intents started, the toasts, and the
 * notices the BackendServer store holds. PickedFiles lets the attachment picker be answered with
 * content URIs: its getType gives the MIME type, and the bytes come from streams registered on the
 * shadow content resolver. The helpers list, row and check wait for a row count before touching
 * rows by position, and posted reads back only the notices that carry postedBy.
 */
package com.app.nobrokerhood

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.admin.ui.AdminActivity
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.util.function.Supplier

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
class AdminTest {

    /** Files the admin can pick: their type by name, their bytes registered per test. */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        /**
         * The MIME type comes from the path alone: rules.pdf gives application/pdf, and any other
         * name, such as flyer.png, gives image/png.
         */
        override fun getType(uri: Uri) = if (uri.path!!.endsWith(".pdf")) "application/pdf" else "image/png"
        /**
         * Queries, inserts, deletes and updates do nothing here; a URI's bytes come from the
         * stream suppliers registered on the shadow content resolver.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Waits until exactly count rows are attached, so the position lookups that follow find bound
     * holders.
     */
    private fun list(activity: Activity, id: Int, count: Int) =
        activity.findViewById<RecyclerView>(id).also { l -> TestSupport.waitFor("$count rows") { l.childCount == count } }
    /**
     * The !! makes a position without a bound holder fail the test at once.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Rows of these lists are CheckBoxes themselves, so performClick toggles the checked state and
     * fires the row's click handling.
     */
    private fun check(list: RecyclerView, i: Int) = (row(list, i) as CheckBox).performClick()
    /**
     * Keeps only notices with a postedBy field; these are the ones the tests count as posted.
     */
    private fun posted(): List<JsonObject> = BackendServer.start().store().getAsJsonArray("notices").map { it.asJsonObject }.filter { it.has("postedBy") }
    /**
     * The wait holds until the latest toast has exactly this text; an earlier toast with other
     * text does not satisfy it.
     */
    private fun toast(expected: String) {
        TestSupport.waitFor("the toast") { ShadowToast.getTextOfLatestToast() == expected }
    }

    /**
     * Opens the post-notice screen directly through createIntent with its screen key, without
     * going through the options list.
     */
    private fun postNoticePage(): AdminActivity {
        val intent = AdminActivity.createIntent(app, "admin_post_notice").putExtra("title", "Post a notice")
        return Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get()
    }

    @Test
    fun optionsShowIconsAndCountsAndOpenTheirPageOrScreen() {
        TestSupport.signIn()
        val intent = Intent(app, AdminActivity::class.java).putExtra("title", "Admin")
        val admin = Robolectric.buildActivity(AdminActivity::class.java, intent).setup().get()
        // Four options, in the order the assertions use them: post a notice, staff requests, a
        // web-page option and share.
        val options = list(admin, R.id.admin_options, 4)
        val notices = row(options, 0)
        assertEquals("Post a notice", notices.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("5", notices.findViewById<TextView>(R.id.count_text).text.toString())
        assertEquals(View.VISIBLE, notices.findViewById<View>(R.id.count_text).visibility)
        assertNotNull(notices.findViewById<ImageView>(R.id.icon).drawable)
        // A null colour filter means the icon keeps its own colours; the greyed share icon below
        // has one set.
        assertNull(notices.findViewById<ImageView>(R.id.icon).colorFilter)
        // No pending staff requests: no badge. The share option's icon is greyed.
        assertEquals(View.GONE, row(options, 1).findViewById<View>(R.id.count_text).visibility)
        assertNotNull(row(options, 3).findViewById<ImageView>(R.id.icon).colorFilter)
        // The screenshot figure must be above 500, or the screen is reported as blank.
        assertTrue("admin options look blank", TestSupport.screenshot(admin, "admin_options") > 500)

        // A web option starts the hybrid web screen, with openInHybrid=true added to its URL.
        row(options, 2).performClick()
        val page = shadowOf(admin).nextStartedActivity
        assertEquals(HybridGenericActivity::class.java.name, page.component!!.className)
        assertEquals("https://accounts.example/admin?openInHybrid=true", page.getStringExtra("url"))
        // A native option starts AdminActivity again, with its screen key and title passed as
        // extras.
        notices.performClick()
        val screen = shadowOf(admin).nextStartedActivity
        assertEquals(AdminActivity::class.java.name, screen.component!!.className)
        assertEquals("admin_post_notice", screen.getStringExtra("screen"))
        assertEquals("Post a notice", screen.getStringExtra("title"))

        // An admin link with a web page opens it over the options.
        val linked = Robolectric.buildActivity(AdminActivity::class.java, intent.putExtra("hybridUrl", "https://admin.example/home")).setup().get()
        // Adding hybridUrl to the same intent makes the new activity start the web screen with
        // that URL during setup.
        assertEquals("https://admin.example/home", shadowOf(linked).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun noticePostedToABlockWithAnAttachmentShowsOnItsNoticeBoard() {
        TestSupport.signIn("user3", "meera@example.com")
        Robolectric.buildContentProvider(PickedFiles::class.java).create("files.test")
        // The same PNG bytes back both URIs, so the PDF also reads as image data; only the image
        // attachment is checked after posting.
        val png = java.io.File("src/main/res/drawable-nodpi/ic_share.png").readBytes()
        val image = Uri.parse("content://files.test/flyer.png")
        val pdf = Uri.parse("content://files.test/rules.pdf")
        // Each open of these URIs gets a fresh stream over the bytes, because a stream can be read
        // only once.
        for (uri in listOf(image, pdf)) shadowOf(app.contentResolver).registerInputStreamSupplier(uri, Supplier { png.inputStream() })

        val page = postNoticePage()
        // Three recipient choices; checking the second one shows two block rows.
        val recipients = list(page, R.id.recipient_list, 3)
        page.findViewById<EditText>(R.id.notice_subject).setText("Terrace garden opens")
        page.findViewById<EditText>(R.id.notice_text).setText("From Saturday, 6 am to 8 pm.")
        check(recipients, 1)
        val blocks = list(page, R.id.target_list, 2)
        assertEquals("Block B", (row(blocks, 1) as CheckBox).text.toString())
        check(blocks, 1)
        // For each file, the add button starts ACTION_GET_CONTENT for a result, and the test
        // answers RESULT_OK with the URI as data.
        for (uri in listOf(image, pdf)) {
            page.findViewById<View>(R.id.add_attachment).performClick()
            val pick = shadowOf(page).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        val files = list(page, R.id.attachment_list, 2)
        // A picture opens in a viewer for its type; a PDF in the browser's tab.
        row(files, 0).performClick()
        assertEquals("image/png", shadowOf(page).nextStartedActivity.type)
        row(files, 1).performClick()
        assertTrue(shadowOf(page).nextStartedActivity.hasExtra("android.support.customtabs.extra.SESSION"))
        // Removing the PDF's row leaves one attachment, so only the image is posted.
        row(files, 1).findViewById<View>(R.id.remove_button).performClick()
        list(page, R.id.attachment_list, 1)
        assertTrue("post notice page looks blank", TestSupport.screenshot(page, "admin_post_notice") > 500)

        page.findViewById<View>(R.id.post_notice).performClick()
        toast("Notice posted")
        // After the success toast, posting closes the screen.
        assertTrue(page.isFinishing)
        val notice = posted().single()
        // The checked block goes out as targetType BLOCKS with target B, and the one attachment as
        // a base64 data URI of the picked bytes with the image/png type.
        assertEquals("BLOCKS", notice["targetType"].asString)
        assertEquals("[\"B\"]", notice["targets"].toString())
        assertEquals("data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png), notice["attachments"].asJsonArray.single().asString)

        // The notice board then lists six notices, with the new one first and its one-attachment
        // count shown.
        val board = Robolectric.buildActivity(NoticeBoardActivity::class.java).setup().get()
        val first = row(list(board, R.id.notice_list, 6), 0)
        assertEquals("Terrace garden opens", first.findViewById<TextView>(R.id.text_subject).text.toString())
        assertEquals("1 Attachment", first.findViewById<TextView>(R.id.attachment_count).text.toString())
    }

    /** A notice needs a subject, a recipient, and for blocks or flats at least one checked. */
    @Test
    fun postingNeedsSubjectRecipientAndTargets() {
        TestSupport.signIn()
        val page = postNoticePage()
        val recipients = list(page, R.id.recipient_list, 3)
        val post = page.findViewById<View>(R.id.post_notice)
        // Validation runs in order: subject, then recipient, then at least one target. Each
        // failure shows its toast and posts nothing.
        post.performClick()
        toast("Write a subject for the notice")
        page.findViewById<EditText>(R.id.notice_subject).setText("Diwali party")
        post.performClick()
        toast("Choose who gets the notice")

        // One recipient at a time; flats checked earlier stay checked when the choice comes back.
        check(recipients, 2)
        // The third recipient choice shows three flat rows, while the second showed two block
        // rows.
        val flats = list(page, R.id.target_list, 3)
        post.performClick()
        toast("Choose at least one block or flat")
        check(flats, 0)
        check(recipients, 1)
        list(page, R.id.target_list, 2)
        // Checking another recipient unchecks the rest, so only one choice is ever checked.
        assertEquals(listOf(false, true, false), (0..2).map { (row(recipients, it) as CheckBox).isChecked })
        check(recipients, 2)
        // Back on flats, the flat checked before the switch is still checked.
        assertTrue((row(list(page, R.id.target_list, 3), 0) as CheckBox).isChecked)
        assertTrue(posted().isEmpty())
        // A flat unchecked later stays unchecked through switches and is not a target.
        check(list(page, R.id.target_list, 3), 0)
        check(list(page, R.id.target_list, 3), 2)
        check(recipients, 1)
        list(page, R.id.target_list, 2)
        check(recipients, 2)
        assertEquals(listOf(false, false, true), (0..2).map { (row(list(page, R.id.target_list, 3), it) as CheckBox).isChecked })
        post.performClick()
        toast("Notice posted")
        // Only the flat still checked, apt201, is sent as a target.
        assertEquals("[\"apt201\"]", posted().single()["targets"].toString())

        // A second page posts to the same store; its notice becomes the second postedBy entry.
        val everyone = postNoticePage()
        everyone.findViewById<EditText>(R.id.notice_subject).setText("Diwali party")
        check(list(everyone, R.id.recipient_list, 3), 0)
        // The first recipient choice shows no target rows, and it posts as ALL with nothing
        // checked.
        list(everyone, R.id.target_list, 0)
        everyone.findViewById<View>(R.id.post_notice).performClick()
        // There is no toast check here, so the test waits on the store until both notices are
        // there.
        TestSupport.waitFor("the second notice") { posted().size == 2 }
        assertEquals("ALL", posted()[1]["targetType"].asString)
    }
}
