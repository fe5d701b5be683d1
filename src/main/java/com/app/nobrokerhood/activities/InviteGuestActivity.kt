package com.app.nobrokerhood.activities

class InviteGuestActivity : TitledActivity()
