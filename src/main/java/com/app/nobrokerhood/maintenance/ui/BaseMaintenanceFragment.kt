package com.app.nobrokerhood.maintenance.ui

import androidx.fragment.app.Fragment

/** Base of the screens that MaintenanceActivity shows over its summary. */
abstract class BaseMaintenanceFragment : Fragment()
