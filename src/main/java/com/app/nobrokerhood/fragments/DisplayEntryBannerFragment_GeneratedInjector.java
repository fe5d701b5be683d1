/*
 * Hilt entry point whose one method injects dependencies into a DisplayEntryBannerFragment.
 */
package com.app.nobrokerhood.fragments;

public interface DisplayEntryBannerFragment_GeneratedInjector {
  void injectDisplayEntryBannerFragment(DisplayEntryBannerFragment displayEntryBannerFragment);
}
