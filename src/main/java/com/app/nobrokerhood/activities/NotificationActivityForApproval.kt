/*
 * Reads the visitor's name and the visited flat's name from the profileAndVisitJson extra, falling
 * back to general_alert and to empty text. Both buttons pass the visitId extra, their decision and
 * the notificationId to NotificationActionReceiver.answerVisit, and then finish. While open, the
 * screen is SessionStore's active session, and ending that session finishes it. onDestroy clears
 * the session only if it is still this one.
 */
package com.app.nobrokerhood.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.app.SessionStore
import com.app.nobrokerhood.notifications.NotificationActionReceiver
import org.json.JSONObject

/**
 * A visitor waiting at the gate, from the approval push's extras: who and for which flat, with
 * allow and deny. A withdrawn visit (the active session's end) closes it.
 */
class NotificationActivityForApproval : TitledActivity() {

    /**
     * Finishes the screen when the session ends.
     */
    private val session = SessionStore.Session { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutInflater.inflate(R.layout.activity_decision, findViewById(R.id.content_frame))
        // A missing extra throws at the !! and bad JSON throws in the constructor. runCatching
        // turns both into a null visit.
        val visit = runCatching { JSONObject(intent.getStringExtra("profileAndVisitJson")!!).optJSONObject("visit") }.getOrNull()
        // optString gives "" for a missing key, not null, so the fallback title appears only when
        // visit itself is null.
        findViewById<TextView>(R.id.decision_heading).text = visit?.optString("visitorName") ?: getString(R.string.general_alert)
        findViewById<TextView>(R.id.decision_detail).text = visit?.optJSONObject("visitingApartment")?.optString("name") ?: ""
        // 0 when the extra is absent.
        val notificationId = intent.getIntExtra("notificationId", 0)
        answer(R.id.decision_positive, R.string.allow, "allow", notificationId)
        answer(R.id.decision_negative, R.string.deny, "deny", notificationId)
        // Registered last, after both buttons are wired.
        SessionStore.activeSession = session
    }

    private fun answer(button: Int, label: Int, decision: String, notificationId: Int) {
        findViewById<Button>(button).apply { setText(label) }.setOnClickListener { _: View ->
            NotificationActionReceiver.answerVisit(this, intent.getStringExtra("visitId"), decision, notificationId)
            finish()
        }
    }

    override fun onDestroy() {
        // The identity check stops this screen from clearing a session that another screen
        // registered later.
        if (SessionStore.activeSession === session) SessionStore.activeSession = null
        super.onDestroy()
    }
}
