package carousel

import android.content.Context

/** Keeps the home carousels' stored state; [reset] starts them afresh (after an apartment switch). */
object CarouselHelper {
    private var context: Context? = null
    private var prefs: (() -> CarouselPrefs)? = null

    fun init(context: Context, prefs: () -> CarouselPrefs) {
        // The application context, so this object never keeps an activity alive.
        this.context = context.applicationContext
        this.prefs = prefs
    }

    fun reset() {
        // Does nothing before init.
        val name = prefs?.invoke()?.name ?: return
        context?.getSharedPreferences(name, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }
}
