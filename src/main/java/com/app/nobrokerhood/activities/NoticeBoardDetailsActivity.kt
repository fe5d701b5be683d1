/*
 * Shows the board's noticeBoard directly unless a noticeId extra names a different notice. In that
 * case DeleteDocumentDialog fetches the notice and onExternalNoticeRetrieved passes it to show.
 * show fills in the subject and body, a horizontal list of the image attachments, and a save
 * toggle. Each toggle flips notice.save and sets the activity result again, so the board receives
 * the last state.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImagePagerAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice
import dialogs.DeleteDocumentDialog

/**
 * One notice with its image attachments: the board's [BaseActivity.noticeBoard], or the one a link
 * names (extra `noticeId`), fetched from the backend. Saving or unsaving it here goes back to the
 * board as the result (extra `save`).
 */
class NoticeBoardDetailsActivity : TitledActivity(), DeleteDocumentDialog.IRetrieveExternalUrl {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.notice_board_details, findViewById<FrameLayout>(R.id.content_frame))
        val noticeId = intent.getStringExtra("noticeId")
        // A noticeId equal to the current notice's id is shown without a fetch. With no extra and
        // no noticeBoard, nothing is shown.
        if (noticeId != null && noticeId != noticeBoard?.id) {
            DeleteDocumentDialog(this, this, "NoticeDetails").fetchExternalNotice(noticeId)
        } else {
            noticeBoard?.let { show(it) }
        }
    }

    private fun show(notice: Notice) {
        findViewById<TextView>(R.id.text_subject).text = notice.subject
        findViewById<TextView>(R.id.text_body).text = notice.text
        val images = findViewById<RecyclerView>(R.id.attachment_list)
        images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A null attachments list becomes an empty one.
        images.adapter = ImagePagerAdapter(notice.attachments ?: arrayListOf(), this)
        val save = findViewById<Button>(R.id.save_button)
        // A null save counts as not saved.
        save.setText(if (notice.save == true) R.string.notice_saved else R.string.notice_save)
        save.setOnClickListener {
            // null or false becomes true, and true becomes false.
            notice.save = notice.save != true
            save.setText(if (notice.save == true) R.string.notice_saved else R.string.notice_save)
            // The result is overwritten on every click. If the button is never pressed, no result
            // is set.
            setResult(RESULT_OK, Intent().putExtra("save", notice.save == true))
        }
    }

    override fun onExternalNoticeRetrieved(notice: Notice, flag: String) = show(notice)

    /**
     * Short URLs are not used by this screen.
     */
    override fun onShortUrlRetrieved(url: String, flag: String) {}
}
