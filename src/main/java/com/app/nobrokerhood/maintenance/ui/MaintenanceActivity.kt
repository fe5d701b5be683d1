package com.app.nobrokerhood.maintenance.ui

import com.app.nobrokerhood.activities.TitledActivity

/** Maintenance dues of a flat; started with the extras `societyId` and `apartmentId`. */
class MaintenanceActivity : TitledActivity()
