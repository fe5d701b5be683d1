package com.app.nobrokerhood.admin.ui

import android.content.Context
import android.content.Intent
import com.app.nobrokerhood.activities.TitledActivity

class AdminActivity : TitledActivity() {

    companion object {
        /** The admin screen opened on one of its pages (extra `screen`, e.g. "admin_post_notice"). */
        @JvmStatic
        fun createIntent(context: Context?, screen: String?): Intent =
            Intent(context, AdminActivity::class.java).putExtra("screen", screen)
    }
}
