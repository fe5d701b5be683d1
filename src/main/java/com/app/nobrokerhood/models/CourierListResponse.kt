package com.app.nobrokerhood.models

/** The backend's answer with the flat's courier deliveries, newest first. */
class CourierListResponse(val sts: Int = 0, val msg: String? = null, val data: List<CourierData>? = null)
