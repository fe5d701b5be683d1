package com.app.nobrokerhood.newnobrokerhood.amenitySubscription

import androidx.lifecycle.ViewModel

/** The view model that MySubscriptionsBinding's `viewModel` variable holds; the binding reads nothing from it. */
class MySubscriptionsVewModel : ViewModel()
