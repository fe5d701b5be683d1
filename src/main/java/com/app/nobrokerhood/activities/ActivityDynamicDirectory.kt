package com.app.nobrokerhood.activities

class ActivityDynamicDirectory : TitledActivity()
