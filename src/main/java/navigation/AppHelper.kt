package navigation

/** Screens that a deeplink router opens on behalf of other parts of the app. */
interface AppHelper {
    /**
     * Either id may be null when the screen needs neither.
     */
    fun openMaintenance(societyID: String, apartmentId: String, screen: String, invoiceId: String?, receiptId: String?)
}
