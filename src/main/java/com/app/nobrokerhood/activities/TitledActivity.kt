package com.app.nobrokerhood.activities

import android.os.Bundle
import com.app.nobrokerhood.R
import com.google.android.material.appbar.MaterialToolbar

/** A screen that the app only starts: its `title` extra in a toolbar over a plain content frame. */
open class TitledActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_titled)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        intent.getStringExtra("title")?.let { title = it }
    }
}
