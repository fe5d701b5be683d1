package com.app.nobrokerhood.features.forum

import com.app.nobrokerhood.features.forum.models.ForumQuestionModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson

import storage.SecureStorage

/**
 * Receives one thread snapshot, stamps its key and appends it to the capped forum cache.
 */
class ForumQuestionListener(private val threadId: String, private val worker: SyncForumFirebaseWorker, private val societyId: String) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {}

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val forumQuestionModel = dataSnapshot.getValue(ForumQuestionModel::class.java)
        if (forumQuestionModel != null) {
            // The snapshot body lacks its own key, so the thread id is written into firebaseKey.
            forumQuestionModel.firebaseKey = threadId

            // Any missing author flat, name or picture triggers a separate lookup of the author's
            // contact.
            if(forumQuestionModel.userFlat.isNullOrEmpty() || forumQuestionModel.userName.isNullOrEmpty() || forumQuestionModel.userProfilePic.isNullOrEmpty()) {
                worker.cacheUserContact(societyId, forumQuestionModel.userId, threadId)
            }

            var forumCacheModels: MutableList<ForumCacheModel> = ArrayList()
            val foregroundServiceCacheMessageModel =
                    SecureStorage.getInstance().getString(worker.applicationContext, "chat_foregrond_service_model", "")
            // Empty stored text means no cache yet; the list then starts empty.
            if (foregroundServiceCacheMessageModel != null && foregroundServiceCacheMessageModel != "") {
                val cacheModels = Gson().fromJson(foregroundServiceCacheMessageModel, Array<ForumCacheModel>::class.java)
                forumCacheModels.addAll(cacheModels)
            }
            // Keep at most 10 cached entries by dropping the oldest one
            if (forumCacheModels.size >= 10) {
                // Dropping index 0 before appending keeps at most 10 threads, e.g. 10 stored plus
                // 1 new leaves 10.
                forumCacheModels.removeAt(0)
            }
            forumCacheModels.add(ForumCacheModel(threadId, forumQuestionModel))

            SecureStorage.getInstance()
                    .putString(worker.applicationContext, "chat_foregrond_service_model", Gson().toJson(forumCacheModels))
        }
    }
}
