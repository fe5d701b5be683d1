package com.app.nobrokerhood.newnobrokerhood.noticeboard

import com.app.nobrokerhood.activities.TitledActivity

class NoticeBoardActivity : TitledActivity()
