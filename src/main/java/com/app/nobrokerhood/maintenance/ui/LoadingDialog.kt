package com.app.nobrokerhood.maintenance.ui

import android.app.ProgressDialog
import android.content.Context

/** A "please wait" dialog over a payment form while a request runs. */
class LoadingDialog(context: Context?, message: String) : ProgressDialog(context) {
    init {
        setMessage(message)
        // Not cancelable, so back or an outside tap cannot dismiss it while a request runs.
        setCancelable(false)
    }
}
