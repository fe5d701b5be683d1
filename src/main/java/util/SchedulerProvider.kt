package util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Where requests run (io) and where their answers are delivered (main thread). */
class SchedulerProvider {
    fun io(): Scheduler = Schedulers.io()
    /**
     * Observers that touch views must observe on this one.
     */
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
