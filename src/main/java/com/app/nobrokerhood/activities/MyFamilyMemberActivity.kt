package com.app.nobrokerhood.activities

class MyFamilyMemberActivity : TitledActivity()
