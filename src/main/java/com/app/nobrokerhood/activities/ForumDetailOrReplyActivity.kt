/*
 * Reads the forum question once from chat, then the society id, then forum, then the forum id in
 * the Realtime Database, and makes it the title. It then asks the view model for a nudge for that
 * question. The nudge result is observed in onCreate before anything else, and a SUCCESS with data
 * shows the nudge sheet. A missing society or forum extra stops onCreate after the observer is
 * set, so nothing loads. The companion flag is true only between onResume and onPause.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.nobrokerhood.features.forum.models.ForumQuestionModel
import com.app.nobrokerhood.fragments.ForumNudgeBottomSheet
import com.app.nobrokerhood.newnobrokerhood.forum.ForumViewModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeRequestModel
import com.app.nobrokerhood.newnobrokerhood.forum.data.model.ForumNudgeResponseModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import repository.ForumRepository
import resource.Status

/**
 * A forum question and its replies (extras `chatSocietyId`, `chatForumId`, `chatReplyId`). The
 * question is read from the Realtime Database; when the backend has a nudge for it, the nudge's
 * page shows in a [ForumNudgeBottomSheet].
 */
class ForumDetailOrReplyActivity : TitledActivity() {

    /**
     * The factory ignores modelClass and always builds a ForumViewModel with a fresh
     * ForumRepository, hence the unchecked cast.
     */
    private val forumViewModel: ForumViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ForumViewModel(ForumRepository()) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading and error results are ignored, as is a success without data.
        forumViewModel.nudgeResult.observe(this) { result ->
            if (result.status == Status.SUCCESS) result.data?.let { showNudge(it) }
        }
        val societyId = intent.getStringExtra("chatSocietyId") ?: return
        val forumId = intent.getStringExtra("chatForumId") ?: return
        FirebaseDatabase.getInstance().reference.child("chat").child(societyId).child("forum").child(forumId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing node, or one without a question, ends the read here with the
                    // default title.
                    val question = snapshot.getValue(ForumQuestionModel::class.java)?.question ?: return
                    title = question
                    // The question text fills two of the request's fields.
                    forumViewModel.postForumToGetNudge(ForumNudgeRequestModel(forumId, question, question, societyId))
                }

                // A cancelled read is ignored, so no title is set and no nudge is requested.
                override fun onCancelled(error: DatabaseError) {
                }
            })
    }

    private fun showNudge(nudge: ForumNudgeResponseModel) {
        // Showing a dialog fragment after the state is saved would throw, so the nudge is dropped
        // in that case and is not retried.
        if (isFinishing || supportFragmentManager.isStateSaved) return
        val sheet = ForumNudgeBottomSheet.getInstance(nudge.webDeepLink)
        sheet.setNudgeType(nudge.nudgeType)
        // The sheet takes the metadata as a JSON string.
        sheet.setMetaDataString(Gson().toJson(nudge.metaData))
        sheet.showNativeCrossButton(true)
        sheet.show(supportFragmentManager, ForumNudgeBottomSheet.TAG)
    }

    override fun onResume() {
        super.onResume()
        isForumScreenOpen = true
    }

    override fun onPause() {
        // Cleared before super.onPause, so a push that arrives while the screen is leaving is
        // already treated as off screen.
        isForumScreenOpen = false
        super.onPause()
    }

    companion object {
        /** The forum is on screen: forum pushes post no notification. */
        @JvmField
        var isForumScreenOpen = false
    }
}
