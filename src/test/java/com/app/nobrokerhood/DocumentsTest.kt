/*
 * Robolectric tests drive the "My documents" screen against the in-process backend from
 * BackendServer. The backend's JSON store holds the seeded documents, which a test may edit before
 * the screen starts and reads back afterwards to see what the app changed. Every test starts
 * through open, which signs in, optionally rewrites the store's documents array, launches
 * MyDocumentActivity and waits until the list has the expected number of rows. The helpers row,
 * text and files then read single rows and the store. The tests cover listing and opening files,
 * adding a document through a type picker and the Files provider, deletions, documents with
 * missing fields, and row recycling.
 */
package com.app.nobrokerhood

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonArray
import com.app.nobrokerhood.activities.ActivityAddRentalAgreement
import com.app.nobrokerhood.activities.MyDocumentActivity
import com.app.nobrokerhood.fragments.DocumentTypeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The tall 1200dp screen lets every row of the seeded list be laid out at once, so row() finds a
 * holder for each position; the recycling test overrides this with a short screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi")
class DocumentsTest {

    /** Picked files: the type is the last path segment ("pdf" → application/pdf). */
    class Files : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = if (uri.lastPathSegment == "pdf") "application/pdf" else "image/jpeg"
        /**
         * The remaining members do nothing: query and insert return null, and delete and update
         * report zero rows changed.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /** "My documents" as the side drawer opens it, once the documents are listed; [seed] edits the backend's first. */
    private fun open(rows: Int, seed: (JsonArray) -> Unit = {}): Pair<MyDocumentActivity, RecyclerView> {
        TestSupport.signIn()
        // The edit runs before the activity is built, so the screen's first load already sees the
        // changed documents.
        seed(BackendServer.start().store().getAsJsonArray("documents"))
        val intent = Intent(RuntimeEnvironment.getApplication(), MyDocumentActivity::class.java).putExtra("title", "My documents")
        val screen = Robolectric.buildActivity(MyDocumentActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.document_list)
        // childCount counts laid-out rows, and the count includes the trailing "Add a new
        // document" row: three seeded documents give 4.
        TestSupport.waitFor("$rows rows") { list.childCount == rows }
        return screen to list
    }

    /**
     * The !! fails the test with an exception when position i has no laid-out holder, for example
     * after it scrolled off screen.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Finds the stored document by documentId and returns its childrens array; the result is null
     * both when the document is gone, as after a deletion, and when it has no childrens member.
     */
    private fun files(id: String) = BackendServer.start().store().getAsJsonArray("documents").firstOrNull { it.asJsonObject["documentId"].asString == id }?.asJsonObject?.getAsJsonArray("childrens")

    @Test
    fun documentsShowFilesAndValidityAndOpenTheirFiles() {
        val (screen, list) = open(4)
        val rental = row(list, 0)
        assertEquals("Rental Agreement", text(rental, R.id.name_text))
        // The file count reads "1 File" for one file, "2 Files" for two and "No files added" for
        // none, as rows 0 to 2 show.
        assertEquals("1 File", text(rental, R.id.file_count_text))
        assertEquals("01/04/2026 - 31/03/2027", text(rental, R.id.validity_text))
        assertEquals("2 Files", text(row(list, 1), R.id.file_count_text))
        assertEquals("PAN CARD", text(row(list, 2), R.id.name_text))
        assertEquals("No files added", text(row(list, 2), R.id.file_count_text))
        assertEquals("Add a new document", text(row(list, 3), R.id.add_new_text))

        // Only the rental agreement row shows rental_actions_layout when expanded; the passport
        // row below keeps it GONE.
        rental.findViewById<View>(R.id.expand_view).performClick()
        assertEquals(View.VISIBLE, rental.findViewById<View>(R.id.rental_actions_layout).visibility)
        val rentalFiles = rental.findViewById<RecyclerView>(R.id.children_list)
        // The children list fills after the expand click, so the test polls instead of reading it
        // at once.
        TestSupport.waitFor("the agreement") { rentalFiles.childCount == 1 }
        // A PDF file opens through an ACTION_VIEW intent on its fileUrl, while a photo file
        // further down opens an ImageDialogFragment instead.
        rentalFiles.getChildAt(0).performClick()
        val tab = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://files.example/doc1/agreement.pdf", tab.dataString)

        val passport = row(list, 1)
        passport.findViewById<View>(R.id.expand_view).performClick()
        assertEquals(View.GONE, passport.findViewById<View>(R.id.rental_actions_layout).visibility)
        val photos = passport.findViewById<RecyclerView>(R.id.children_list)
        TestSupport.waitFor("2 files") { photos.childCount == 2 }
        photos.getChildAt(1).performClick()
        // Idling the main looper lets the fragment transaction commit before the lookup by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("ImageDialogFragment") != null)
    }

    /** Rental agreement → its own screen; another type → the file picker, and the picked PDF is added to it. */
    @Test
    fun pickATypeThenAFile() {
        Robolectric.setupContentProvider(Files::class.java, "picked.files")
        val (screen, list) = open(4)
        // Taps the add row, waits for the four type rows of the "documentType" fragment, then
        // clicks the row whose text equals type; first throws if no row matches.
        fun pick(type: String) {
            row(list, 3).performClick()
            TestSupport.waitFor("the types") {
                // The fragment may not exist yet on early polls, hence the nullable cast and the
                // fallback count of 0.
                val picker = screen.supportFragmentManager.findFragmentByTag("documentType") as DocumentTypeFragment?
                (picker?.view?.findViewById<RecyclerView>(R.id.document_type_recycler_view)?.childCount ?: 0) == 4
            }
            val picker = screen.supportFragmentManager.findFragmentByTag("documentType") as DocumentTypeFragment
            val types = picker.requireView().findViewById<RecyclerView>(R.id.document_type_recycler_view)
            (0 until types.childCount).map { types.getChildAt(it) }.first { (it as TextView).text.toString() == type }.performClick()
        }
        pick("Rental Agreement")
        // Each nextStartedActivityForResult call consumes the recorded start, so the call after
        // the second pick sees only the chooser.
        val rental = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ActivityAddRentalAgreement::class.java.name, rental.intent.component!!.className)
        assertEquals(1111, rental.requestCode)

        pick("Office ID")
        val chooser = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.action)
        // The result carries a URI whose last segment is "pdf", so Files reports application/pdf
        // for it.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.files/pdf")))
        // Five rows: the three seeded documents, the new Office ID one and the add row, which
        // stays last, so the new document sits at position 3.
        TestSupport.waitFor("5 rows") { list.childCount == 5 }
        assertEquals("Office ID", text(row(list, 3), R.id.name_text))
        assertEquals("1 File", text(row(list, 3), R.id.file_count_text))
        // The new document is appended at the end of the backend's documents array.
        val added = BackendServer.start().store().getAsJsonArray("documents").last().asJsonObject
        assertTrue(added.getAsJsonArray("childrens")[0].asJsonObject["fileUrl"].asString.endsWith("document.pdf"))
    }

    @Test
    fun deleteADocumentAfterConfirmingAndAFileOfOne() {
        val (_, list) = open(4)
        // Deleting a document first asks for confirmation in an AlertDialog titled after the
        // document name.
        row(list, 0).findViewById<View>(R.id.delete_button).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete Rental Agreement?", confirm.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both conditions are polled: the list drops to 3 rows and doc1 is gone from the store,
        // which makes files return null.
        TestSupport.waitFor("3 rows") { list.childCount == 3 && files("doc1") == null }

        // With the agreement removed, the passport moves up to position 0.
        val passport = row(list, 0)
        assertEquals("Passport", text(passport, R.id.name_text))
        passport.findViewById<View>(R.id.expand_view).performClick()
        val photos = passport.findViewById<RecyclerView>(R.id.children_list)
        TestSupport.waitFor("2 files") { photos.childCount == 2 }
        // Deleting one of the passport's two files removes only that file: doc2 keeps one child
        // and the row's count text turns to "1 File".
        photos.getChildAt(0).findViewById<View>(R.id.delete_button_view).performClick()
        TestSupport.waitFor("1 file left") { files("doc2")!!.size() == 1 && text(row(list, 0), R.id.file_count_text) == "1 File" }
    }

    /** An agreement whose file list the backend leaves out is added to as a new one; a file with no address is deleted as itself. */
    @Test
    fun anAgreementWithoutAFileListAndAFileWithoutAnAddress() {
        // remove(0) takes the first document (the rental agreement) off the front, strips its
        // childrens and appends it, so the rows become Passport, PAN CARD, the agreement and the
        // add row; documents[0] is then the passport, whose first file loses fileUrl.
        val (screen, list) = open(4) { documents ->
            documents.add(documents.remove(0).asJsonObject.apply { remove("childrens") })
            documents[0].asJsonObject.getAsJsonArray("childrens")[0].asJsonObject.remove("fileUrl")
        }
        assertEquals("No files added", text(row(list, 2), R.id.file_count_text))
        // The add-file button on an agreement with no file list opens ActivityAddRentalAgreement
        // without a "model" extra.
        row(list, 2).findViewById<View>(R.id.add_file_button).performClick()
        val rental = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(ActivityAddRentalAgreement::class.java.name, rental.component!!.className)
        assertTrue(!rental.hasExtra("model"))

        row(list, 0).findViewById<View>(R.id.expand_view).performClick()
        val photos = row(list, 0).findViewById<RecyclerView>(R.id.children_list)
        TestSupport.waitFor("2 files") { photos.childCount == 2 }
        // The deleted file has no fileUrl, yet exactly that entry goes, found by its documentId:
        // doc2's children go from two entries to ["file3"].
        photos.getChildAt(0).findViewById<View>(R.id.delete_button_view).performClick()
        TestSupport.waitFor("the file without an address deleted") { files("doc2")!!.map { it.asJsonObject["documentId"].asString } == listOf("file3") }
    }

    /** An opened row that scrolls away and comes back for another document shows that one closed. */
    @Test
    @Config(qualifiers = "w360dp-h400dp-xhdpi")
    fun aRecycledOpenRowShowsItsNewDocumentClosed() {
        // Eight copies of the PAN CARD document, with ids pan0 to pan7, make 11 documents plus the
        // add row, 12 items in all.
        val (_, list) = open(4) { documents -> repeat(8) { documents.add(documents[2].asJsonObject.deepCopy().apply { addProperty("documentId", "pan$it") }) } }
        // The short 400dp screen does not lay out all 12 rows, so the wait checks the adapter's
        // itemCount rather than childCount.
        TestSupport.waitFor("12 documents") { list.adapter!!.itemCount == 12 }
        row(list, 0).findViewById<View>(R.id.expand_view).performClick()
        // Thirty scrolls of 60px move 1800px down, so the holder of the opened row 0 is recycled
        // for later positions.
        repeat(30) {
            list.scrollBy(0, 60)
            for (i in 0 until list.childCount) {
                val shown = list.getChildAt(i)
                // Positions 1 to 10 are plain documents that were never opened; position 0 is the
                // opened row and 11 is the add row, so both are left out.
                if (list.getChildAdapterPosition(shown) in 1..10) assertEquals(View.GONE, shown.findViewById<View>(R.id.expanded_layout).visibility)
            }
        }
    }
}
