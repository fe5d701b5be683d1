package com.app.nobrokerhood.models

/** A kind of bill the society collects (maintenance, sinking fund...), as the backend lists it. */
data class BillType(
    val id: String,
    val societyId: String,
    val billType: String,
    val cnfg_id: String,
    val config_key: String,
    val description: String,
    val display_name: String,
    val icon: String
)
