package com.app.nobrokerhood.features.forum

import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.app.nobrokerhood.models.UserContact
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson

import utils.AnalyticsTracker

import storage.SecureStorage

/**
 * Pulls one chat or forum thread from Firebase and caches it plus its author contact in
 * SecureStorage.
 */
class SyncForumFirebaseWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {

        val societyId = inputData.getString("societyId")
        val threadId = inputData.getString("threadId")
        val chatType = inputData.getString("chatType")

        // Chat type match ignores case; any other or missing type gives null, so nothing is
        // fetched.
        val chatBranch =
                when {
                    "NEW_CHAT".equals(chatType, true) -> {
                        "threads"
                    }
                    "FORUM_REPLY".equals(chatType, true) || "FORUM_CREATION".equals(chatType, true) -> {
                        "forum"
                    }
                    else -> null
                }

        // The fetch is asynchronous and the worker reports success right away, so success never
        // means the cache was written.
        fetchChatThread(chatBranch, threadId, societyId)
        return Result.success()
    }

    fun fetchChatThread(chatBranch: String?, threadId: String?, societyId: String?) {
        // Empty or missing branch, thread or society skips the fetch, since Firebase child paths
        // need non-empty keys.
        if (!chatBranch.isNullOrEmpty() && !threadId.isNullOrEmpty() && !societyId.isNullOrEmpty()) {
            val databaseReference =
                    FirebaseDatabase.getInstance().reference.child("chat").child(societyId).child(chatBranch).child(threadId)
            databaseReference.keepSynced(false)
            // The thread is read once, so a later change to it adds no second cache entry.
            databaseReference.addListenerForSingleValueEvent(ForumQuestionListener(threadId, this, societyId))
        }
    }

    fun cacheUserContact(societyId: String, userId: String?, threadId: String) {
        // When the society id contains the current user id, no contact is cached.
        if (societyId.contains(AnalyticsTracker.getInstance().getUserId(applicationContext))) {
            return
        }
        val databaseReference =
                FirebaseDatabase.getInstance().reference.child("chat/" + societyId + "/users/" + userId)
        databaseReference.keepSynced(false)
        databaseReference.addListenerForSingleValueEvent(
                object : ValueEventListener {
                    override fun onCancelled(error: DatabaseError) {}
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // The cache list is reloaded from storage on each callback so earlier
                        // entries are kept.
                        var userContactCacheModel: MutableList<UserContactCacheModel> = ArrayList()
                        val foregroundServiceCacheUserModel =
                                SecureStorage.getInstance()
                                        .getString(
                                                applicationContext,
                                                "chat_foregrond_service_model_user",
                                                ""
                                        )
                        if (foregroundServiceCacheUserModel != null &&
                                        foregroundServiceCacheUserModel != ""
                        ) {
                            val userContactCacheModels =
                                    Gson().fromJson(
                                            foregroundServiceCacheUserModel,
                                            Array<UserContactCacheModel>::class.java
                                    )
                            userContactCacheModel.addAll(userContactCacheModels)
                        }
                        val userContact = UserContact()
                        // Only fields present under "meta" are set; absent ones stay at
                        // UserContact defaults.
                        val snapshot = dataSnapshot.child("meta")
                        if (snapshot.hasChild("flats")) {
                            userContact.setFlats(
                                    snapshot.child("flats").value.toString()
                            )
                        }
                        if (snapshot.hasChild("pictureURL")) {
                            userContact.setPictureURL(
                                    snapshot.child("pictureURL").value.toString()
                            )
                        }
                        if (snapshot.hasChild("name")) {
                            userContact.setName(snapshot.child("name").value.toString())
                        }
                        // Keep at most 10 cached entries by dropping the oldest one
                        if (userContactCacheModel.size >= 10) {
                            // With 10 entries, removing index 0 then appending keeps size at 10,
                            // oldest first.
                            userContactCacheModel.removeAt(0)
                        }
                        userContactCacheModel.add(
                                UserContactCacheModel(threadId, userContact)
                        )

                        SecureStorage.getInstance()
                                .putString(
                                        applicationContext,
                                        "chat_foregrond_service_model_user",
                                        Gson().toJson(userContactCacheModel)
                                )
                    }
                }
        )
    }
}
