package com.app.nobrokerhood.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.nobrokerhood.R
import com.google.android.material.appbar.MaterialToolbar

/** A screen that the app only starts: its `title` extra in a toolbar over a plain content frame. */
open class TitledActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_titled)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // Without the extra, the activity keeps its default title. Subclasses that set `title`
        // later override this one.
        intent.getStringExtra("title")?.let { title = it }
    }

    /** A vertical list in the content frame, with the given view id. */
    protected fun addList(id: Int = View.NO_ID): RecyclerView {
        // NO_ID by default, so the list can't be found by id. Each call adds another list on top
        // in the frame.
        val list = RecyclerView(this)
        list.id = id
        list.layoutManager = LinearLayoutManager(this)
        findViewById<FrameLayout>(R.id.content_frame).addView(list)
        return list
    }
}
