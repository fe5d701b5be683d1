/*
 * attach stores the view that receives progress, error and open calls, and release drops it.
 * saveReceipt sends a GET with the receipt and society ids. On a good answer, the Base64 content
 * is decoded into a per-receipt PDF under files/receipts and opened. If the view was released
 * before the answer arrives, nothing is written.
 */
package presenter

import android.util.Base64
import com.android.volley.Request
import com.android.volley.VolleyError
import com.app.nobrokerhood.models.LedgerPdfResponse
import common.ApiRequest
import common.PrefKeys
import contract.FileActionView
import contract.ReceiptFileSaver
import helper.FileSaverContext
import network.ApiCallback
import java.io.File

/** Fetches a payment receipt's PDF from the backend into files/receipts and hands it to the attached view to open. */
class ReceiptFileSaverImpl(private val saver: FileSaverContext) : ReceiptFileSaver {
    /**
     * This is null after release. The callbacks check it, so an answer that arrives late touches
     * no view.
     */
    private var view: FileActionView? = null

    override fun attach(view: FileActionView) {
        this.view = view
    }

    override fun release() {
        view = null
    }

    override fun saveReceipt(receiptId: String, societyId: String) {
        view?.showProgress()
        ApiRequest(PrefKeys.RECEIPT_PDF_URL, hashMapOf("receiptId" to receiptId, "societyId" to societyId), Request.Method.GET,
            object : ApiCallback<LedgerPdfResponse> {
                override fun onSuccess(response: LedgerPdfResponse?) {
                    val view = view ?: return
                    view.hideProgress()
                    val content = response?.data?.content
                    val context = saver.context
                    // A status other than 1, missing content or a missing context shows the
                    // generic error instead of writing.
                    if (response?.sts != 1 || content == null || context == null) return view.showGenericError()
                    // Every character outside letters, digits, _, . and - becomes _. For example,
                    // receipt id A/7 1 gives receipt_A_7_1.pdf.
                    val file = File(File(context.filesDir, "receipts").apply { mkdirs() }, "receipt_$receiptId.pdf".replace(Regex("[^A-Za-z0-9_.-]"), "_"))
                    file.writeBytes(Base64.decode(content, Base64.DEFAULT))
                    view.openPdf(file)
                }

                override fun onError(error: VolleyError?) {
                    view?.hideProgress()
                    view?.showGenericError()
                }
            }, LedgerPdfResponse::class.java).execute()
    }
}
