/*
 * Loads the current flat's family members into a FamilyMemberAdapter. The adapter is created on
 * the first successful load and updated in place on later ones. A reload follows a successful
 * removal and a RESULT_OK return from AddFamilyMemberActivity under request code 101. A deeplink
 * extra of ADD_FAMILY opens the add screen straight away, but only on first creation, while the
 * list loads behind it.
 */
package com.app.nobrokerhood.activities

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FamilyMemberAdapter
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.CoTenants
import com.app.nobrokerhood.models.FamilyMemberListResponse
import com.app.nobrokerhood.models.Response
import common.ApiRequest
import common.PrefKeys
import network.ApiCallback
import utils.AnalyticsTracker
import utils.AppLog

/**
 * The family members of the user's current flat (side drawer "My family", deep links MY_FAMILY and
 * ADD_FAMILY, extra `deeplink`), from the backend, in a [FamilyMemberAdapter].
 */
class MyFamilyMemberActivity : TitledActivity() {

    private lateinit var list: RecyclerView
    /**
     * Stays null until the first successful load. After that it is reused, so the RecyclerView
     * keeps the same adapter instance.
     */
    private var adapter: FamilyMemberAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = addList(R.id.family_list)
        loadMembers()
        // The savedInstanceState check stops the add screen from opening again when the activity
        // is recreated, for example on rotation.
        if (savedInstanceState == null && intent.getStringExtra("deeplink") == "ADD_FAMILY") openAddFamilyMember()
    }

    private fun loadMembers() {
        // With no current apartment, an empty id is sent.
        val params = hashMapOf("apartmentId" to AnalyticsTracker.getInstance().currentApartment?.id.orEmpty())
        ApiRequest(PrefKeys.FAMILY_MEMBERS_URL, params, Request.Method.GET, object : ApiCallback<FamilyMemberListResponse> {
            override fun onSuccess(response: FamilyMemberListResponse) {
                val members = ArrayList(response.data ?: emptyList())
                // A local copy lets the compiler smart-cast the mutable field.
                val shown = adapter
                if (shown == null) {
                    adapter = FamilyMemberAdapter(members, this@MyFamilyMemberActivity)
                    list.adapter = adapter
                } else {
                    // The existing adapter gets the new list and is told that the whole data set
                    // changed.
                    shown.updateMembers(members)
                    shown.notifyDataSetChanged()
                }
            }

            // On error the previously shown members stay.
            override fun onError(error: VolleyError) = AppLog.e(error)
        }, FamilyMemberListResponse::class.java).execute()
    }

    /** Removes the member from the flat (the user has confirmed), then lists the rest. */
    fun removeFamilyMember(member: CoTenants) {
        // A null member id is sent as an empty string.
        ApiRequest(PrefKeys.FAMILY_REMOVE_URL, hashMapOf("id" to member.id.orEmpty()), Request.Method.POST, object : ApiCallback<Response> {
            override fun onSuccess(response: Response) {
                // On failure the member stays in the list and showErrorMessage shows the backend's
                // msg.
                if (response.sts == 1) loadMembers() else AnalyticsTracker.getInstance().showErrorMessage(response.msg, this@MyFamilyMemberActivity)
            }

            override fun onError(error: VolleyError) = AppLog.e(error)
        }, Response::class.java).execute(getString(R.string.please_wait), supportFragmentManager)
    }

    fun openAddFamilyMember() {
        // 101 is the request code that onActivityResult checks.
        startActivityForResult(Intent(this, AddFamilyMemberActivity::class.java).putExtra("title", getString(R.string.add_family_member)), 101)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and results other than RESULT_OK, are ignored.
        if (requestCode == 101 && resultCode == RESULT_OK) loadMembers()
    }
}
