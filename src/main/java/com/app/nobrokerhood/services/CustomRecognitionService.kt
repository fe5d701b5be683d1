/*
 * Runs one voice recognition for the visit approval in the start intent. It runs as a foreground
 * service with its own low-importance channel. It turns the words heard into allow or deny and
 * passes them to NotificationActionReceiver.answerVisit. It stops after any result, any
 * recognition error, or a RemoveNotificationEvent. RecognitionRunningEvent is posted true when
 * listening begins and false on destroy, so observers can follow the session.
 */
package com.app.nobrokerhood.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.core.app.NotificationCompat
import com.app.nobrokerhood.R
import com.app.nobrokerhood.notifications.NotificationActionReceiver
import events.EventPoster
import events.RecognitionRunningEvent
import events.RemoveNotificationEvent
import io.reactivex.disposables.Disposable

/**
 * Voice approval: listens once for the resident's answer to the visitor whose approval started it
 * ("allow" / "yes" or "deny" / "no") and answers as the notification's buttons do. A withdrawn
 * visit stops it.
 */
class CustomRecognitionService : Service() {

    private var recognizer: SpeechRecognizer? = null
    private var withdrawn: Disposable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so this is
        // repeated on every start.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.voice_approval), NotificationManager.IMPORTANCE_LOW))
        // startForeground is called on every start, including starts that then return early.
        startForeground(1546, NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.drawable.small_icon_vector)
                .setContentTitle(getString(R.string.voice_approval)).build())
        // A null intent gives no visit to answer. A second start while a recognizer exists is
        // ignored, so the first visit stays the one that gets answered.
        if (intent == null || recognizer != null) return START_NOT_STICKY
        // Every RemoveNotificationEvent stops the service, whichever visit it concerns.
        withdrawn = EventPoster.observe(RemoveNotificationEvent::class.java).subscribe { stopSelf() }
        recognizer = SpeechRecognizer.createSpeechRecognizer(this).apply {
            setRecognitionListener(Listener(intent))
            startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM))
        }
        EventPoster.post(RecognitionRunningEvent(true))
        // Not sticky, so the system does not recreate the service with a null intent after killing
        // it.
        return START_NOT_STICKY
    }

    private inner class Listener(private val approval: Intent) : RecognitionListener {
        override fun onResults(results: Bundle) {
            // All candidate phrases are joined and lowercased, so a match in any candidate counts.
            val heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).orEmpty().joinToString(" ").lowercase()
            val decision = when {
                // Allow is tested first, so "yes no" gives allow. Word boundaries keep "nobody" or
                // "know" from matching no.
                Regex("\\b(allow|yes)\\b").containsMatchIn(heard) -> "allow"
                Regex("\\b(deny|no)\\b").containsMatchIn(heard) -> "deny"
                else -> null
            }
            // Speech with neither word does not answer the visit, and the service still stops.
            if (decision != null) NotificationActionReceiver.answerVisit(this@CustomRecognitionService,
                    approval.getStringExtra("visitId"), decision, approval.getIntExtra("notificationID", 0))
            stopSelf()
        }

        /**
         * Any recognition error stops the service without answering.
         */
        override fun onError(error: Int) = stopSelf()
        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onPartialResults(partialResults: Bundle?) {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    /**
     * Posts false even when no recognizer was ever created.
     */
    override fun onDestroy() {
        withdrawn?.dispose()
        recognizer?.destroy()
        EventPoster.post(RecognitionRunningEvent(false))
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL = "voice_approval"
    }
}
