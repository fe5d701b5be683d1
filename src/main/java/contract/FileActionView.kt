package contract

import java.io.File

/** A screen that a file saver reports to: progress, failure, and the saved file to open or share. */
interface FileActionView {
    fun showProgress()
    fun hideProgress()
    fun showGenericError()
    /**
     * Both take a nullable file, so implementations handle null themselves.
     */
    fun openPdf(file: File?)
    fun shareFile(file: File?)
}
