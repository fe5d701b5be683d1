/*
 * Models the prepaid-meter answer as nested data classes. The response wraps a list, and each
 * entry pairs a bill's configuration with the meter's live check; either half may be null.
 */
package com.app.nobrokerhood.models

/** A flat's prepaid meters (electricity) with their live readings. */
data class PrepaidBillsResponse(val sts: Int = 0, val msg: String? = null, val data: PrepaidBillsList? = null)

/**
 * A second property named data sits inside the outer data, so readers reach the entries through
 * response.data?.data.
 */
data class PrepaidBillsList(val data: List<PrepaidBillsData>? = null)

data class PrepaidBillsData(val bill: PrepaidBill? = null, val liveMeterCheck: LiveMeterCheck? = null)

/**
 * Every property has a default, so Kotlin also gives the class a no-argument constructor. Ids and
 * amounts are kept as strings, and the Int flags default to 0.
 */
data class PrepaidBill(
    val show_bill_type: String? = null,
    val bill_cnfg_id: String? = null,
    val display_name: String? = null,
    val meter_recharge_active: Int = 0,
    val pay_button_status: String? = null,
    val pay_status_msg: String? = null,
    val sc_unit_meter_no: String? = null,
    val sc_society_customer_id: String? = null,
    val bill_url: String? = null,
    val generateBill_using_AbCode: Int = 0,
    val amt_multipleof: String? = null,
    val max_amount: String? = null,
    val show_AbCode_paymentPage: String? = null,
    val meter_type: String? = null,
    val config_key: String? = null,
    val mci_id: String? = null,
    val power_source: String? = null
)

data class LiveMeterCheck(val bill_type: String? = null, val com_key: String? = null, val data: LiveMeterData? = null)

/**
 * Readings, balances and the recharge time are kept as strings. showCurrentBalance and
 * showLastRecharge are Int flags that default to 0.
 */
data class LiveMeterData(
    val infoMsg: String? = null,
    val dgReading: String? = null,
    val gridReading: String? = null,
    val readingType: String? = null,
    val showCurrentBalance: Int = 0,
    val currentBalance: String? = null,
    val showLastRecharge: Int = 0,
    val lastRecharge: String? = null,
    val lastRecharge_dateTime: String? = null
)
