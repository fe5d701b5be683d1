package app.payment

import Z2.LedgerDownloader
import contract.LedgerDetailsPresenter
import contract.LedgerDetailsView

/** Downloads a ledger entry's PDF and has the dialog open it, or tell that it failed. */
class LedgerDetailsPresenterImpl(private val downloader: LedgerDownloader) : LedgerDetailsPresenter {

    private var view: LedgerDetailsView? = null

    override fun attach(view: LedgerDetailsView) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    override fun download(voucherName: String?, receiptNo: String?, url: String?) {
        // A null or empty url shows the error at once, with no progress and no download.
        if (url.isNullOrEmpty()) return view?.showErrorMessage() ?: Unit
        view?.showProgress()
        // The view is read when the callback runs, so nothing is shown if detach() came first.
        downloader.download(voucherName, receiptNo, url) { file ->
            view?.hideProgress()
            // A null file means the download failed.
            if (file != null) view?.openPdf(file) else view?.showErrorMessage()
        }
    }
}
