package com.app.nobrokerhood.activities

/** The screen to add a family member to the flat: a plain target here. */
class AddFamilyMemberActivity : TitledActivity()
