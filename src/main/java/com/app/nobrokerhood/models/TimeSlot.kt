package com.app.nobrokerhood.models

/** A class session's time on the chosen days; [isSelected] marks the one picked. */
class TimeSlot(val id: String?, val fromTime: String?, val toTime: String?, var isSelected: Boolean = false)
