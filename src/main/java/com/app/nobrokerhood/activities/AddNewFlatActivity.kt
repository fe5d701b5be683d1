package com.app.nobrokerhood.activities

/** The screen to add a flat or change one (extras SOCIETY, AREA, APARTMENT): a plain target here. */
class AddNewFlatActivity : TitledActivity()
