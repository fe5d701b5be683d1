package com.app.nobrokerhood.models

/** The backend's answer with the society's issue areas. */
class IssueAreaListResponse(val sts: Int = 0, val msg: String? = null, val data: List<IssueArea>? = null)
