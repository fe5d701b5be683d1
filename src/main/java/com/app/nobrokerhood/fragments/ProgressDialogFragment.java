package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A "please wait" dialog while a request runs; its message is the argument "TITLE". */
public class ProgressDialogFragment extends DialogFragment {

    public static final String TITLE = "TITLE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        // With no arguments or no TITLE, the message is null and the dialog shows no text.
        dialog.setMessage(getArguments() == null ? null : getArguments().getString(TITLE));
        return dialog;
    }
}
