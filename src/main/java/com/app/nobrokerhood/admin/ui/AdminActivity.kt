package com.app.nobrokerhood.admin.ui

import com.app.nobrokerhood.activities.TitledActivity

class AdminActivity : TitledActivity()
