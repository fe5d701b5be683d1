package com.app.nobrokerhood.epoxy.drawer

import com.app.nobrokerhood.models.DrawerModel

/** The side drawer's rows, in order. */
class DrawerGroupContainer(var drawerModel: List<DrawerModel> = emptyList())
