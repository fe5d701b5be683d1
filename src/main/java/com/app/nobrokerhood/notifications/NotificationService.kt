/*
 * Firebase messaging service that carries helpers used when messages arrive. The helpers dismiss
 * tagged notifications from the status bar, start the recognition service, and queue a forum sync
 * job. They share no fields; each works only through the app context, system services or
 * WorkManager.
 */
package com.app.nobrokerhood.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.notification.StatusBarNotification
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.features.forum.SyncForumFirebaseWorker
import com.app.nobrokerhood.services.CustomRecognitionService
import com.cometchat_v.utils.CometUtils
import com.google.firebase.messaging.FirebaseMessagingService
import events.EventPoster
import events.RecognitionRunningEvent

open class NotificationService : FirebaseMessagingService() {

    /**
     * Cancels every active notification tagged notificationTag, and also the summary when the
     * group holds at most two notifications. Before API 23 there is no list of active
     * notifications, so nothing happens.
     */
    fun clearGroupNotifications(notificationTag: String, summaryTag: String) {
        val context = DoorAppController.getInstance()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notifications: Array<StatusBarNotification> =
                    notificationManager.activeNotifications
            var groupKey: String = ""
            // The group key is taken from the last matching notification, and this match ignores
            // case, while the loop below compares tags with case.
            for (notif in notifications) {
                if (notificationTag.equals(notif.tag, ignoreCase = true)) {
                    groupKey = notif.groupKey
                }
            }
            var groupNotifications = 0
            var summaryNotifId: Int? = null
            val groupIds: MutableList<Int> = ArrayList()
            for (sbn in notifications) {
                // Counts every active notification sharing that group key, including the summary
                // if it is in the group.
                if (groupKey == sbn.groupKey) groupNotifications++
                if (notificationTag == sbn.tag) groupIds.add(sbn.id)
                if (summaryTag == sbn.tag) {
                    summaryNotifId = sbn.id
                }
            }
            // When at most the summary is left besides these, the summary is dismissed as well
            if (groupNotifications == 2 || groupNotifications == 1) {
                // The summary is cancelled only if a notification with summaryTag was found.
                summaryNotifId?.let { notificationManager.cancel(summaryTag, it) }
                for (id in groupIds) {
                    notificationManager.cancel(notificationTag, id)
                }
            } else {
                for (id in groupIds) {
                    notificationManager.cancel(notificationTag, id)
                }
            }
        }
    }

    /**
     * Puts the visit identifiers into intent extras and starts CustomRecognitionService.
     */
    fun startRecognitionService(
            id: String,
            notificationId: Int,
            notificationTag: String,
            visitId: String,
            eventCategory: String
    ) {

        val intent = Intent(applicationContext, CustomRecognitionService::class.java)
        intent.putExtra("id", id)
        intent.putExtra("notificationID", notificationId)
        intent.putExtra("notificationTAG", notificationTag)
        intent.putExtra("visitId", visitId)
        intent.putExtra("eventCategory",eventCategory)

        val cometUtils = CometUtils.getInstance()

        // If the service is already running, a RecognitionRunningEvent(true) is posted to
        // subscribers; the intent below is still sent and reaches the running instance.
        if (cometUtils.isMyServiceRunning(
                        applicationContext,
                        CustomRecognitionService::class.java
                )
        ) {
            EventPoster.post(RecognitionRunningEvent(true))
        }

        // From API 26 a service started from the background must be started as foreground, and it
        // must then call startForeground soon or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    /**
     * Queues a single SyncForumFirebaseWorker run with the society, thread and chat type as input
     * data.
     */
    fun enqueueForumSync(
            societyId: String,
            threadId: String,
            chatType: String
    ) {
        val workManager = WorkManager.getInstance(this)
        val input = Data.Builder()
                .putString("societyId", societyId)
                .putString("threadId", threadId)
                .putString("chatType", chatType)
                .build()
        // No constraints are set, so the work can run under any network or battery state.
        val constraints = Constraints.Builder()
                .build()

        // Asks for expedited execution; once the app's expedited quota is used up, the request
        // runs as ordinary work instead of being rejected.
        val worker = OneTimeWorkRequest.Builder(SyncForumFirebaseWorker::class.java)
                .setInputData(input)
                .setConstraints(constraints)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()

        workManager.enqueue(worker)
    }
}
