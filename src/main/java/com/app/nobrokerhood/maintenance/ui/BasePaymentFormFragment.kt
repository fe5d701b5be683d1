package com.app.nobrokerhood.maintenance.ui

import com.app.nobrokerhood.R
import contract.BillPaymentView
import utils.AnalyticsTracker

/**
 * Base of the maintenance payment forms: the launcher ([presenter]) that takes their initiated orders
 * to the gateways' checkout, and the form states it drives.
 */
abstract class BasePaymentFormFragment : BaseMaintenanceFragment(), BillPaymentView {

    /**
     * Must be set by initPresenter before use. Reading a lateinit property before that throws.
     */
    lateinit var presenter: MaintenancePaymentLauncher

    fun initPresenter() {
        presenter = MaintenancePaymentLauncher()
    }

    abstract val fragmentName: String

    /** A payment went through: the form is done. */
    abstract fun dismissAdvance()

    abstract fun resetForm()

    abstract fun showProgressMessage(msg: String?)

    abstract fun showLoader()

    abstract fun hideLoader()

    /**
     * Shows the shared API error text as a toast over the host activity.
     */
    override fun showGenericError() {
        AnalyticsTracker.getInstance().showToast(getString(R.string.generic_error_api), activity)
    }

    override fun clearError() {
    }
}
