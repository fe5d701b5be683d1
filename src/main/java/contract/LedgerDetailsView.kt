package contract

import java.io.File

/** A ledger entry's dialog as its presenter drives it. */
interface LedgerDetailsView {
    fun showProgress()
    fun hideProgress()
    /**
     * Takes a nullable file, so implementations check it before opening.
     */
    fun openPdf(file: File?)
    fun showErrorMessage()
}
