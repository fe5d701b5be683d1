/*
 * Runs the admin screen in one of two modes, chosen by the `screen` extra; any other value leaves
 * only the titled frame. With no screen it lists the backend's admin options, and a tap opens a
 * web page or reopens this activity on another screen. The post-notice page loads the recipient
 * kinds, blocks and flats once. Each rebinding of the recipient choices rebuilds the target list
 * for the chosen kind, and the target adapter reports its checks into
 * SessionStore.savedSelections. postNotice validates, then sends the notice with the checked
 * targets and the picked attachments.
 */
package com.app.nobrokerhood.admin.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdminOptionsAdapter
import app.adapter.AttachmentsAdapter
import app.adapter.PostNoticeAdapter
import app.adapter.RecipientAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.HybridGenericActivity
import com.app.nobrokerhood.activities.TitledActivity
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.models.AdminOptionItem
import com.app.nobrokerhood.models.AdminOptionsResponse
import com.app.nobrokerhood.models.AdminRecipientOptionItem
import com.app.nobrokerhood.models.NoticeTargetsResponse
import com.app.nobrokerhood.models.PostNoticeApartment
import com.app.nobrokerhood.models.PostNoticeBlocks
import com.app.nobrokerhood.models.Response
import com.google.gson.Gson
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The society admin's screen (ADMIN_APP tile, admin deep links): the admin options from the backend,
 * or one option's page (extra `screen`), such as the post-notice page.
 */
class AdminActivity : TitledActivity(), AdminOptionsAdapter.OnAdminOptionListener, PostNoticeAdapter.SelectionListener {

    /**
     * These four lists are filled once by the targets response or by file picks, and the page's
     * adapters are built over them.
     */
    private val recipients = ArrayList<AdminRecipientOptionItem>()
    private val blocks = ArrayList<PostNoticeBlocks>()
    private val apartments = ArrayList<PostNoticeApartment>()
    private val attachments = ArrayList<Uri?>()
    /**
     * Set only by showPostNotice; showTargets, postNotice and the attachment result all read it
     * and are only reached from that page.
     */
    private lateinit var page: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The web page opens in addition to whatever this activity then shows.
        intent.getStringExtra("hybridUrl")?.let { HybridGenericActivity.start(this, it) }
        when (intent.getStringExtra("screen")) {
            null -> showOptions()
            "admin_post_notice" -> showPostNotice()
        }
    }

    private fun showOptions() {
        // Starts empty; the backend's options arrive through setItems.
        val adapter = AdminOptionsAdapter(this, emptyList(), this)
        addList(R.id.admin_options).adapter = adapter
        val tracker = AnalyticsTracker.getInstance()
        val params = hashMapOf("userId" to tracker.getUserId(this), "societyId" to tracker.getSocietyId(this))
        ApiRequest(PrefKeys.ADMIN_OPTIONS_URL, params, Request.Method.GET, object : ApiCallback<AdminOptionsResponse> {
            override fun onSuccess(response: AdminOptionsResponse) = adapter.setItems(response.data ?: emptyList())

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, AdminOptionsResponse::class.java).execute()
    }

    override fun openUrl(item: AdminOptionItem) = HybridGenericActivity.start(this, item.url)

    override fun openAction(item: AdminOptionItem) {
        // The option's action becomes the `screen` extra, so "admin_post_notice" opens the
        // post-notice page in a new instance.
        startActivity(createIntent(this, item.action).putExtra("title", item.title))
    }

    /** The post-notice page: subject, text, who gets it (everyone, blocks or flats), attachments. */
    private fun showPostNotice() {
        // With attachToRoot set, inflate returns the content frame itself, so `page` is that frame
        // and lookups find the inflated views inside it.
        page = layoutInflater.inflate(R.layout.admin_post_notice, findViewById<FrameLayout>(R.id.content_frame), true)
        val recipientAdapter = RecipientAdapter(this, recipients)
        // Choosing a recipient rebinds the choices; the targets of the chosen kind are listed then.
        recipientAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // This also runs on the notify after the targets load, so the target list is bound
            // then as well.
            override fun onChanged() = showTargets()
        })
        page.findViewById<RecyclerView>(R.id.recipient_list).apply {
            layoutManager = LinearLayoutManager(this@AdminActivity)
            adapter = recipientAdapter
        }
        // The layout manager is set once; showTargets only swaps the adapter.
        page.findViewById<RecyclerView>(R.id.target_list).layoutManager = LinearLayoutManager(this)
        page.findViewById<RecyclerView>(R.id.attachment_list).apply {
            layoutManager = LinearLayoutManager(this@AdminActivity, RecyclerView.HORIZONTAL, false)
            adapter = AttachmentsAdapter(this@AdminActivity, attachments)
        }
        page.findViewById<View>(R.id.add_attachment).setOnClickListener {
            // The picker offers images and PDFs only.
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
            startActivityForResult(pick, PICK_ATTACHMENT)
        }
        page.findViewById<View>(R.id.post_notice).setOnClickListener { postNotice() }
        val tracker = AnalyticsTracker.getInstance()
        val params = hashMapOf("userId" to tracker.getUserId(this), "societyId" to tracker.getSocietyId(this))
        ApiRequest(PrefKeys.NOTICE_TARGETS_URL, params, Request.Method.GET, object : ApiCallback<NoticeTargetsResponse> {
            override fun onSuccess(response: NoticeTargetsResponse) {
                // Appends, so this relies on the page being loaded once per activity.
                recipients.addAll(response.data?.recipients ?: emptyList())
                blocks.addAll(response.data?.blocks ?: emptyList())
                apartments.addAll(response.data?.apartments ?: emptyList())
                recipientAdapter.notifyDataSetChanged()
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, NoticeTargetsResponse::class.java).execute()
    }

    /**
     * Uses the first selected recipient's type, and null when none is selected.
     */
    private fun chosenType() = recipients.firstOrNull { it.isSelected }?.type

    private fun showTargets() {
        // Each change builds a new adapter; for "ALL" or an unknown type the target list is
        // cleared. Checks already saved stay in SessionStore.
        page.findViewById<RecyclerView>(R.id.target_list).adapter = when (val type = chosenType()) {
            "BLOCKS" -> PostNoticeAdapter(this, blocks, ArrayList(), type, this)
            "APARTMENT" -> PostNoticeAdapter(this, ArrayList(), apartments, type, this)
            else -> null
        }
    }

    override fun onSelectionChanged(selectedMap: Map<String, Boolean>) {
        // The whole map is replaced on each report and lives in SessionStore, outside this
        // activity, until a post succeeds.
        SessionStore.savedSelections = selectedMap
    }

    private fun postNotice() {
        val subject = page.findViewById<EditText>(R.id.notice_subject).text.toString().trim()
        val type = chosenType()
        // Only ids of the chosen kind count. For example, with BLOCKS b1 and b2 and saved {b2:
        // true, a5: true}, the targets are [b2].
        val ids = if (type == "BLOCKS") blocks.map { it.id } else if (type == "APARTMENT") apartments.map { it.id } else emptyList()
        val targets = ids.filter { SessionStore.savedSelections[it] == true }
        // The checks run in order (subject, then recipient kind, then targets for any kind but
        // "ALL"); the first that fails names the toast, and 0 means all passed.
        val missing = when {
            subject.isEmpty() -> R.string.notice_subject_needed
            type == null -> R.string.notice_recipient_needed
            type != "ALL" && targets.isEmpty() -> R.string.notice_targets_needed
            else -> 0
        }
        if (missing != 0) {
            Toast.makeText(this, missing, Toast.LENGTH_SHORT).show()
            return
        }
        val tracker = AnalyticsTracker.getInstance()
        val params = hashMapOf(
            "userId" to tracker.getUserId(this), "societyId" to tracker.getSocietyId(this), "subject" to subject,
            "text" to page.findViewById<EditText>(R.id.notice_text).text.toString().trim(),
            "targetType" to type!!, "targets" to targets.joinToString(","),
            "attachments" to Gson().toJson(attachments.filterNotNull().map { dataUri(it) })
        )
        ApiRequest(PrefKeys.NOTICE_POST_URL, params, Request.Method.POST, object : ApiCallback<Response> {
            override fun onSuccess(response: Response) {
                // Any sts other than 1 is a refusal; the form and its selections stay as they are.
                if (response.sts != 1) return Toast.makeText(this@AdminActivity, R.string.notice_not_posted, Toast.LENGTH_SHORT).show()
                // Cleared only on success, so the next notice starts with no targets checked.
                SessionStore.savedSelections = emptyMap()
                Toast.makeText(this@AdminActivity, R.string.notice_posted, Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onError(error: VolleyError) {
                AppLog.e(error)
                Toast.makeText(this@AdminActivity, R.string.notice_not_posted, Toast.LENGTH_SHORT).show()
            }
        }, Response::class.java).execute()
    }

    /** The picked file's content as a data URI, which the notice carries to the backend. */
    private fun dataUri(uri: Uri): String {
        // Reads the whole file into memory; a null stream from the resolver throws here.
        val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        val type = contentResolver.getType(uri) ?: "application/octet-stream"
        // For example, a PNG becomes "data:image/png;base64," followed by its bytes; an unknown
        // type uses application/octet-stream.
        return "data:$type;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or one without a URI adds nothing.
        if (requestCode == PICK_ATTACHMENT && resultCode == RESULT_OK && uri != null) {
            attachments.add(uri)
            page.findViewById<RecyclerView>(R.id.attachment_list).adapter!!.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Request code shared by the attach button and onActivityResult.
         */
        private const val PICK_ATTACHMENT = 7

        /** The admin screen opened on one of its pages (extra `screen`, e.g. "admin_post_notice"). */
        @JvmStatic
        fun createIntent(context: Context?, screen: String?): Intent =
            Intent(context, AdminActivity::class.java).putExtra("screen", screen)
    }
}
