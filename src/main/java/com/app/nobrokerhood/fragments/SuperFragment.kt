package com.app.nobrokerhood.fragments

import androidx.fragment.app.Fragment

/** Base of the app's fragments: each names itself. */
abstract class SuperFragment : Fragment() {

    /**
     * A fixed name per screen, e.g. "RecentCallsFragment".
     */
    abstract fun getFragmentName(): String
}
