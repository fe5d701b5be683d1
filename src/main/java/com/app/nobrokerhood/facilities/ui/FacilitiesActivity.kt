package com.app.nobrokerhood.facilities.ui

import android.content.Context
import android.content.Intent
import com.app.nobrokerhood.activities.TitledActivity

/** The society's facilities for one flat (extras `societyId`, `apartmentId`). */
class FacilitiesActivity : TitledActivity() {

    companion object {
        @JvmStatic
        fun newIntent(
            context: Context?, societyId: String?, apartmentId: String?, fromDeeplink: Boolean,
            screen: String?, data: String?
        ): Intent = Intent(context, FacilitiesActivity::class.java)
            .putExtra("societyId", societyId)
            .putExtra("apartmentId", apartmentId)
            .putExtra("fromDeeplink", fromDeeplink)
            .putExtra("screen", screen)
            .putExtra("data", data)

        /** Opens the facilities on a page: [EntryPoint.name] is the `screen` extra. */
        @JvmStatic
        fun createIntent(
            context: Context?, societyId: String?, apartmentId: String?, fromDeeplink: Boolean,
            entryPoint: EntryPoint, data: String?
        ): Intent = newIntent(context, societyId, apartmentId, fromDeeplink, entryPoint.name, data)
    }

    enum class EntryPoint { FACILITY, CLASS, CLASS_UNSUBSCRIBE }
}
