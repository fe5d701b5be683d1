package com.app.nobrokerhood.models

import com.app.nobrokerhood.epoxy.drawer.DrawerGroupContainer

/** The backend's answer with a society's side-drawer rows and the society. */
class DrawerResponse(val sts: Int = 0, val msg: String? = null, val data: DrawerGroupContainer? = null, val society: Society? = null)
