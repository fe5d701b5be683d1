package com.app.nobrokerhood.activities

class VisitorsActivity : TitledActivity()
