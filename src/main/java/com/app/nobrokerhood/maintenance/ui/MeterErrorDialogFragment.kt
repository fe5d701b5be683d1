/*
 * Shows an error dialog whose title and description are read from the "meterApiErrorTitle" and
 * "meterApiErrorDescription" argument strings, with a close button that dismisses it. The layout
 * is inflated in onCreateView and is only filled in onViewCreated, once its views exist.
 */
package com.app.nobrokerhood.maintenance.ui

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.R

class MeterErrorDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_meter_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val titleText = view.findViewById<TextView>(R.id.txt_title)
        val descriptionText = view.findViewById<TextView>(R.id.txt_desc)
        val closeButton = view.findViewById<Button>(R.id.btn_close)
        
        // If there is no arguments bundle or either key is absent, the text is set to null and
        // that view shows nothing.
        titleText.text = arguments?.getString("meterApiErrorTitle")
        descriptionText.text = arguments?.getString("meterApiErrorDescription")
        
        descriptionText.movementMethod = ScrollingMovementMethod()
        
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    companion object
}
