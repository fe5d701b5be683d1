/*
 * Shows the notice list and sends the user's actions on notices to the backend. The backing list
 * is loaded once when the activity is created. Save and read actions name the notice through
 * BaseActivity.noticeBoard, the notice last opened. A save chosen on a notice's own screen comes
 * back through onActivityResult and goes through saveNotice, the same path as a save made from the
 * list.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard

import android.content.Intent
import android.os.Bundle
import app.adapter.NoticeBoardAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.BaseActivity
import com.app.nobrokerhood.activities.TitledActivity
import com.app.nobrokerhood.models.Response
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.NoticeListResponse
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/** The society's notice board: the notices the backend lists for the signed-in user (NOTICE tile). */
class NoticeBoardActivity : TitledActivity() {

    /**
     * Shared with the adapter, which holds this same list, so clearing it here also empties the
     * adapter's rows.
     */
    private val notices = ArrayList<Notice>()
    private val adapter = NoticeBoardAdapter(this, notices)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addList(R.id.notice_list).adapter = adapter
        // Runs once per creation, so a recreated activity fetches the list again.
        loadNotices()
    }

    private fun loadNotices() {
        val tracker = AnalyticsTracker.getInstance()
        val params = hashMapOf("userId" to tracker.getUserId(this), "societyId" to tracker.getSocietyId(this))
        ApiRequest(PrefKeys.NOTICES_URL, params, Request.Method.GET, object : ApiCallback<NoticeListResponse> {
            override fun onSuccess(response: NoticeListResponse) {
                // Cleared before the new rows are added, so a reload replaces the old rows instead
                // of adding to them. A null data field becomes an empty list.
                notices.clear()
                adapter.addNotices(response.data ?: emptyList())
            }

            // Failures are only logged, and the rows already shown stay as they were.
            override fun onError(error: VolleyError) = AppLog.e(error)
        }, NoticeListResponse::class.java).execute()
    }

    /** Stores the notice as saved or not; the notice last opened also gets the state in its row. */
    fun saveNotice(id: String?, save: Boolean) {
        // A null id is sent as an empty noticeId, and save is sent as "true" or "false".
        val params = hashMapOf("userId" to AnalyticsTracker.getInstance().getUserId(this), "noticeId" to id.orEmpty(), "save" to save.toString())
        ApiRequest(PrefKeys.NOTICE_SAVE_URL, params, Request.Method.POST, object : ApiCallback<Response> {
            override fun onSuccess(response: Response) {
                // updateSaveState takes no id. The row changes only when the backend accepted the
                // request (sts 1) and the id is the notice last opened.
                if (response.sts == 1 && id == BaseActivity.noticeBoard?.id) adapter.updateSaveState(save)
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, Response::class.java).execute()
    }

    /** An unread notice was opened: the backend marks it read for this user. */
    fun onUnreadNoticeOpened() {
        // With no notice opened, an empty noticeId is sent.
        val params = hashMapOf("userId" to AnalyticsTracker.getInstance().getUserId(this), "noticeId" to BaseActivity.noticeBoard?.id.orEmpty())
        ApiRequest(PrefKeys.NOTICE_READ_URL, params, Request.Method.POST, object : ApiCallback<Response> {
            // Nothing is done with the answer; marking as read has no visible effect here.
            override fun onSuccess(response: Response) {}

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, Response::class.java).execute()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 5 with RESULT_OK and a "save" extra is acted on. The false default is
        // never used because the extra's presence is checked first.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null && data.hasExtra("save")) {
            saveNotice(BaseActivity.noticeBoard?.id, data.getBooleanExtra("save", false))
        }
    }
}
