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
    }
}
