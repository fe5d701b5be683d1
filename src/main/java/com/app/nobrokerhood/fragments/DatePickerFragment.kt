/*
 * Opens a DatePickerDialog on today's date, limited to minDate and maxDate. It passes the picked
 * date to the listener set through setDatePickerInterface in day, month, year order, which differs
 * from the dialog's own year, month, day order.
 */
package com.app.nobrokerhood.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/** A date picker dialog within [minDate]..[maxDate] (epoch millis) that hands the picked day, month (0-based) and year on. */
class DatePickerFragment : DialogFragment() {

    var minDate: Long = 0L
    var maxDate: Long = Long.MAX_VALUE
    private var listener: ((Int, Int, Int) -> Unit)? = null

    fun setDatePickerInterface(listener: (day: Int, month: Int, year: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day -> listener?.invoke(day, month, year) },
            today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        dialog.datePicker.minDate = minDate
        // Long.MAX_VALUE stands for no upper bound, so in that case the picker keeps its own
        // maximum.
        if (maxDate != Long.MAX_VALUE) dialog.datePicker.maxDate = maxDate
        return dialog
    }
}
