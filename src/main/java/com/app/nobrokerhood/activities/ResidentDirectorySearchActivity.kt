package com.app.nobrokerhood.activities

class ResidentDirectorySearchActivity : TitledActivity()
