/*
 * Each invocation builds a fresh CarouselPrefs from a fixed string and 5.
 */
package com.app.nobrokerhood.viewmodels

import carousel.CarouselPrefs

internal object CarouselPrefsProvider : () -> CarouselPrefs {
    override fun invoke(): CarouselPrefs = CarouselPrefs("epoxy_carousel_limited_prefs", 5)
}
