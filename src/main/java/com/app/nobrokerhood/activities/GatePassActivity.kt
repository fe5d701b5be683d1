package com.app.nobrokerhood.activities

/** The screen to issue a gate pass for a daily help who is inside (extras bundleGatePass, bundleListModel): a plain target here. */
class GatePassActivity : TitledActivity()
