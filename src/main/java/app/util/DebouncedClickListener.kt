package app.util

import android.view.View

/** A click listener whose subclasses handle [onClick]. */
abstract class DebouncedClickListener : View.OnClickListener {
    /**
     * This class adds no delay or filtering; every click reaches onClick.
     */
    abstract override fun onClick(v: View)
}
