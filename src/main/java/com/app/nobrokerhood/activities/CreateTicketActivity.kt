package com.app.nobrokerhood.activities

class CreateTicketActivity : TitledActivity()
