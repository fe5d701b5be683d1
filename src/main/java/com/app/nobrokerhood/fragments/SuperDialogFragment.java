package com.app.nobrokerhood.fragments;

import androidx.fragment.app.DialogFragment;

/** The base of the app's dialogs: a plain DialogFragment. */
public class SuperDialogFragment extends DialogFragment {
}
