package com.app.nobrokerhood.activities

class NoticeBoardDetailsActivity : TitledActivity()
