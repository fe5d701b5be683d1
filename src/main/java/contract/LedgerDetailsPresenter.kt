package contract

/** Downloads a ledger entry's document for its dialog. */
interface LedgerDetailsPresenter {
    fun attach(view: LedgerDetailsView)
    fun detach()
    /**
     * All three arguments are nullable, so implementations must accept missing values.
     */
    fun download(voucherName: String?, receiptNo: String?, url: String?)
}
