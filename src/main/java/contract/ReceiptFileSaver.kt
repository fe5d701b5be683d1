/*
 * Saves a receipt by id and society for the attached view.
 */
package contract

interface ReceiptFileSaver {
    fun attach(view: FileActionView)
    fun release()
    fun saveReceipt(receiptId: String, societyId: String)
}
