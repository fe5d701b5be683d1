/*
 * Lists the device call log as Contact rows for inviting a guest. The log is read only once
 * READ_CALL_LOG is granted, either already or through the permission request. Each row's click
 * then hands its Contact to the host InviteGuestActivity.
 */
package com.app.nobrokerhood.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.CallLog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContactAdapter
import com.app.nobrokerhood.R
import com.app.nobrokerhood.activities.InviteGuestActivity
import com.app.nobrokerhood.models.Contact

/** The phone's recent calls, newest first, to invite a guest from; its host sends the invite. */
class RecentCallsFragment : SuperFragment() {

    private lateinit var list: RecyclerView

    override fun getFragmentName() = "RecentCallsFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(requireContext())
        // The fixed id lets the framework save and restore the list's view state.
        list.id = R.id.recent_calls
        list.layoutManager = LinearLayoutManager(requireContext())
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            showCalls()
        } else {
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(Manifest.permission.READ_CALL_LOG), REQUEST_CALL_LOG)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A denial, or an empty result from an interrupted request, leaves the list without an
        // adapter, and no new request is made.
        if (requestCode == REQUEST_CALL_LOG && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) showCalls()
    }

    private fun showCalls() {
        val adapter = ContactAdapter(recentCalls(), this)
        // The host cast requires this fragment to sit in InviteGuestActivity; in any other
        // activity a click throws.
        adapter.setListener { item, _, _ -> (activity as InviteGuestActivity).invite(item as Contact) }
        list.adapter = adapter
    }

    private fun recentCalls(): MutableList<Contact> {
        val calls = ArrayList<Contact>()
        val projection = arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE)
        // Sorting by DATE DESC puts the newest call first. A null cursor gives an empty list, and
        // use closes the cursor afterwards.
        requireContext().contentResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC")?.use {
            while (it.moveToNext()) {
                val number = it.getString(0)
                // Column indexes follow the projection order. A blank cached name falls back to
                // the number, and a missing number falls back to an empty string.
                val name = it.getString(1).takeUnless { n -> n.isNullOrBlank() } ?: number ?: ""
                val type = when (it.getInt(2)) {
                    CallLog.Calls.INCOMING_TYPE -> "Incoming"
                    CallLog.Calls.OUTGOING_TYPE -> "Outgoing"
                    CallLog.Calls.MISSED_TYPE -> "Missed"
                    else -> "Call"
                }
                // A blank number gives the contact no number list.
                calls.add(Contact(name, if (number.isNullOrBlank()) null else arrayListOf(number), type, timeAgo(it.getLong(3))))
            }
        }
        return calls
    }

    /** How long ago a call was, e.g. "5 min", "3 hours", "2 days". */
    private fun timeAgo(date: Long): String {
        // Counts whole minutes since the call, rounded down. For example, 150 minutes gives "2
        // hours" and 3000 minutes gives "2 days". Under a minute, or a date in the future, shows
        // "1 min".
        val minutes = (System.currentTimeMillis() - date) / 60_000
        return when {
            minutes < 60 -> "${minutes.coerceAtLeast(1)} min"
            minutes < 24 * 60 -> "${minutes / 60} hours"
            else -> "${minutes / (24 * 60)} days"
        }
    }

    companion object {
        const val REQUEST_CALL_LOG = 401
    }
}
