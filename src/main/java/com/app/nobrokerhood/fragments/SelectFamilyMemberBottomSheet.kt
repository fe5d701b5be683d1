/*
 * Builds the bottom sheet in code: a title, one checkbox per family member and a Done button. A
 * member starts checked when any joined user has the same personId. Done passes the checked
 * members, in family order, to onDone and closes the sheet.
 */
package com.app.nobrokerhood.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.app.nobrokerhood.R
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Picks family members to join a booking: the arguments "familyList" (all) and "selectedUsers"
 * (already joined, shown checked); Done hands the checked ones to [onDone].
 */
class SelectFamilyMemberBottomSheet(
    private val title: String?,
    private val onDone: (List<SuggestedUser>) -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments become empty lists and null entries are dropped, so the sheet still
        // opens.
        val family = arguments?.getParcelableArrayList<SuggestedUser>("familyList").orEmpty().filterNotNull()
        val joined = arguments?.getParcelableArrayList<SuggestedUser>("selectedUsers").orEmpty().filterNotNull()
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(32, 32, 32, 32)
        root.addView(TextView(requireContext()).apply { text = title ?: getString(R.string.select_family_members) })
        val boxes = family.map { member ->
            CheckBox(requireContext()).apply {
                text = member.name
                // Members are matched by personId rather than by object identity, so the two
                // argument lists can hold separate copies of a member.
                isChecked = joined.any { it.personId == member.personId }
                root.addView(this)
            }
        }
        root.addView(Button(requireContext()).apply {
            id = R.id.family_done
            setText(R.string.family_done)
            setOnClickListener {
                // boxes was built by mapping family, so index i in each list refers to the same
                // member.
                onDone(family.filterIndexed { i, _ -> boxes[i].isChecked })
                dismiss()
            }
        })
        return root
    }
}
