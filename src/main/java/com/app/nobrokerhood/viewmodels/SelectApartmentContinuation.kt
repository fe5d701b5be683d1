/*
 * Finishes apartment selection by updating the analytics user properties and resetting
 * CarouselHelper. It then passes the apartment and the switched flag to the callback.
 */
package com.app.nobrokerhood.viewmodels

import com.app.nobrokerhood.models.ResidentApartment
import carousel.CarouselHelper
import kotlin.jvm.internal.Ref
import utils.AnalyticsTracker

internal class SelectApartmentContinuation(
    private val model: HomeViewModel,
    private val apartmentRef: Ref.ObjectRef<ResidentApartment?>,
    private val callback: (ResidentApartment, Boolean) -> Unit,
    private val switchedRef: Ref.BooleanRef,
) {
    fun invokeSuspend() {
        AnalyticsTracker.getInstance().setUserProperties(model.userDetails)
        CarouselHelper.reset()
        // The refs are read at call time, so later writes to them count. A null apartment skips
        // the callback.
        val apt = apartmentRef.element
        if (apt != null) {
            callback(apt, switchedRef.element)
        }
    }
}
