/*
 * Holds immutable data for the prepaid bills screen. Each PrepaidBillItem carries one meter's
 * flags, readings and payment fields, and every field has a default, so an item can be built from
 * only the values at hand. Readings, balance and amounts are strings, so any number handling is
 * left to the code that reads them. PrepaidBillsUiState pairs the item list with a BillsLoadState.
 */
package app.payment

/** One prepaid meter as the prepaid bills list shows it: live readings, balance, pay and bill buttons, payment fields. */
data class PrepaidBillItem(
    val pointToFirebase: Boolean = false,
    val showNoButton: Boolean = false,
    val hasLiveMeter: Boolean = false,
    val isExpanded: Boolean = false,
    val isSelected: Boolean = false,
    val displayName: String = "",
    val billCnfgId: String = "",
    val billType: String = "",
    val showLiveCheckData: Boolean = false,
    val showPowerSource: Boolean = false,
    val showCurrentBalanceCheck: Boolean = false,
    val lastRechargeCheck: Boolean = false,
    val infoMsg: String = "",
    val comKey: String? = null,
    val dgReading: String = "",
    val gridReading: String = "",
    val currentBalance: String = "",
    val lastRecharge: String = "",
    val lastRechargeDate: String = "",
    val isRechargeActive: Boolean = false,
    val electricityBillName: String? = null,
    val electricityBillNumber: String? = null,
    val isPayButtonEnabled: Boolean = false,
    val payButtonStatusMsg: String = "",
    val showGenerateBillButton: Boolean = false,
    val showBillButton: Boolean = false,
    val electricityBillUrl: String? = null,
    val billButtonName: String = "",
    val amtMultipleof: String? = null,
    val maxAmount: String? = null,
    val showAbCodeOnPaymentPage: String? = null,
    val paymentMeterType: String? = null,
    val nbScClientId: String? = null,
    val configKey: String? = null,
    val mciId: String? = null,
    val paymentPowerSource: String? = null
)

/** The prepaid bills list and whether paying is open. */
data class PrepaidBillsUiState(val billsStateList: List<PrepaidBillItem>, val billsLoadState: BillsLoadState)

/**
 * ENABLED or DISABLED, one value for the whole list.
 */
enum class BillsLoadState { ENABLED, DISABLED }
