package com.app.nobrokerhood.activities

class MyDailyHelpActivity : TitledActivity()
