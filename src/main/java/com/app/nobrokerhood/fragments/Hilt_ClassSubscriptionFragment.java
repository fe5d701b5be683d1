package com.app.nobrokerhood.fragments;

/** The base of ClassSubscriptionFragment (no Hilt processing here): a plain fragment with a name. */
public abstract class Hilt_ClassSubscriptionFragment extends SuperFragment {
}
