package com.app.nobrokerhood.activities

/** The screen to add or renew a rental agreement (extra `model`: the agreement so far): a plain target here. */
class ActivityAddRentalAgreement : TitledActivity()
