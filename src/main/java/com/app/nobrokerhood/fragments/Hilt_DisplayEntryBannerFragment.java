package com.app.nobrokerhood.fragments;

import androidx.fragment.app.Fragment;

/** The base of DisplayEntryBannerFragment (no Hilt processing here): a plain fragment with a name. */
public abstract class Hilt_DisplayEntryBannerFragment extends Fragment {
    /**
     * There is no default, so every subclass must return its own name.
     */
    public abstract String getFragmentName();
}
