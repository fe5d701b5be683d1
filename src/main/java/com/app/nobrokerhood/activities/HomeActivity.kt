package com.app.nobrokerhood.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.nobrokerhood.R
import com.google.android.material.appbar.MaterialToolbar
import utils.AnalyticsTracker

/** The home screen of a signed-in user. */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        title = AnalyticsTracker.getInstance().getUserData(this)?.data?.person?.name ?: getString(R.string.app_name)
    }

    companion object {
        @JvmStatic
        var isForeground = false
    }
}
