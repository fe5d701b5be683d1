/*
 * Maps Android layout resource ids to the binding classes that wrap views inflated from those
 * layouts, for the androidx data binding runtime. A layout id first goes through a sparse table
 * that turns it into a dense internal number from 1 to 68. That number picks one of two switch
 * methods, one for 1 to 50 and one for 51 to 68, and each case checks the root view's tag string
 * before it constructs its binding. Two lazily built lookups serve the reverse directions:
 * variable ids to field names read from BR by reflection, and tag strings back to layout ids. The
 * three tables must agree entry for entry, because a layout present in one and missing from
 * another resolves to null, 0 or an exception, depending on which table lacks it.
 */
package com.app.nobrokerhood;

import app.ui.binding.ActivityNotificationSettingsBinding;
import app.ui.binding.AminityAddedUserItemBinding;
import app.ui.binding.AmenityPlanItemBinding;
import app.ui.binding.ButtonWithImageBinding;
import app.ui.binding.DialogCancelBookingConfirmBinding;
import app.ui.binding.DialogHomeGridBinding;
import app.ui.binding.DialogHomeMenuBinding;
import app.ui.binding.DrawerGroupItemBinding;
import app.ui.binding.DrawerSubItemBinding;
import app.ui.binding.DrawerWebViewBinding;
import app.ui.binding.EpoxyCarouselItemBinding;
import app.ui.binding.EpoxyHolderCardItemBinding;
import app.ui.binding.EpoxyHolderCarouselBinding;
import app.ui.binding.EpoxyHolderCarousel2Binding;
import app.ui.binding.EpoxyHolderCarousel3Binding;
import app.ui.binding.EpoxyHolderCarouselBlankImageBinding;
import app.ui.binding.EpoxyHolderCarouselForumBinding;
import app.ui.binding.EpoxyHolderCarouselImageBinding;
import binding.EpoxyHolderCenterAlignedTextBinding;
import app.ui.binding.EpoxyHolderDialogGriditemBinding;
import app.ui.binding.EpoxyHolderDoubleWidthGridItemBinding;
import app.ui.binding.EpoxyHolderDoubleWidthGridItemNewBinding;
import app.ui.binding.EpoxyHolderDrawerCollapseItemBinding;
import app.ui.binding.EpoxyHolderDrawerExploreItemBinding;
import app.ui.binding.EpoxyHolderDrawerHeaderItemBinding;
import app.ui.binding.EpoxyHolderDrawerSwitchViewBinding;
import app.ui.binding.EpoxyHolderEmptyBinding;
import app.ui.binding.EpoxyHolderGriditemBinding;
import app.ui.binding.EpoxyHolderGriditemNewBinding;
import app.ui.binding.EpoxyHolderHomeGriditemBinding;
import app.ui.binding.EpoxyHolderMultiTabBinding;
import app.ui.binding.EpoxyHolderPinlessCarouselBinding;
import app.ui.binding.EpoxyHolderReferAndEarnLayoutBinding;
import app.ui.binding.EpoxyHolderShimmerBinding;
import app.ui.binding.EpoxyHolderTitleBinding;
import app.ui.binding.EpoxyHolderTitleSmallBinding;
import app.ui.binding.EpoxyHolderVersionDrawerLayoutBinding;
import app.ui.binding.FragMaintenanceAdvancePaymentBinding;
import app.ui.binding.FragmentAmenityBookingStatusBinding;
import app.ui.binding.FragmentAmenitySubscriptionBinding;
import app.ui.binding.FragmentClassSubscriptionBinding;
import app.ui.binding.FragmentClassSubscriptionDoneBinding;
import binding.FragmentFacilityBookingDoneBinding;
import app.ui.binding.FragmentHomeGridBinding;
import app.ui.binding.FragmentMySubscriptionsBinding;
import app.ui.binding.FragmentNpsBinding;
import app.ui.binding.FragmentReactionsDialogBinding;
import app.ui.binding.FragmentSubscriptionBookingDoneBinding;
import app.ui.binding.ItemClassSubscriptionBinding;
import app.ui.binding.ItemClassTimeSlotBinding;
import app.ui.binding.ItemMyFacilityBookingBinding;
import app.ui.binding.ItemMySubscriptionBookingBinding;
import app.ui.binding.LayoutFacilityEmptyViewBinding;
import app.ui.binding.LayoutFacilityErrorViewBinding;
import app.ui.binding.LayoutPaymentPendingBinding;
import app.ui.binding.LayoutSubscriptionPaymentPendingBinding;
import app.ui.binding.LayoutTimeSlotsEmptyBinding;
import app.ui.binding.MultiprofileLayoutBinding;
import app.ui.binding.MultiprofileLayoutChildBinding;
import app.ui.binding.NotificationHeadingItemBinding;
import app.ui.binding.NotificationSettingsParentItemBinding;
import app.ui.binding.RingtoneLevelItemBinding;
import app.ui.binding.RowBillTypeBinding;
import app.ui.binding.SettingsItemBinding;
import app.ui.binding.TimerLayoutBinding;
import app.ui.binding.VerticalFloatingActionButtonBinding;
import app.ui.binding.WalletCardViewBinding;
import binding.ActivityForumDetailOrReplyBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, so every method reads only the static tables, and any number of
 * instances behave the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are the internal numbers 1 to 68 used by the switch methods.
   * SparseIntArray.get returns 0 for a missing key, which is why 0 is never used as an internal
   * number and why callers test for a value greater than 0. The requested capacity of 68 equals
   * the number of entries put below, so the array does not need to grow while the static block
   * runs.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(68);

  static {
    // The numbers follow the sorted order of the layout names and stay contiguous from 1. Each one
    // is also a case label in a switch method, and getDataBinder derives which method to call from
    // the number itself. Adding a layout means adding a new number here, a matching case in the
    // method that (number - 1) / 50 selects, and a tag entry in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forum_detail_or_reply, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification_settings, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.amenity_plan_item, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.aminity_added_user_item, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.button_with_image, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cancel_booking_confirm, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_home_grid, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_home_menu, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_group_item, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_sub_item, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_web_view, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_carousel_item, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_card_item, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_carousel, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_carousel2, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_carousel3, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_carousel_blank_image, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_carousel_forum, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_carousel_image, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_center_aligned_text, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_dialog_griditem, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_double_width_grid_item, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_double_width_grid_item_new, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_drawer_collapse_item, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_drawer_explore_item, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_drawer_header_item, 26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_drawer_switch_view, 27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_empty, 28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_griditem, 29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_griditem_new, 30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_home_griditem, 31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_multi_tab, 32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_pinless_carousel, 33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_refer_and_earn_layout, 34);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_shimmer, 35);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_title, 36);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_title_small, 37);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epoxy_holder_version_drawer_layout, 38);
    // frag_ sorts ahead of fragment_ because the underscore precedes the letter m, so this entry
    // takes 39, ahead of all the fragment layouts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_maintenance_advance_payment, 39);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_amenity_booking_status, 40);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_amenity_subscription, 41);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_subscription, 42);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_subscription_done, 43);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_facility_booking_done, 44);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_grid, 45);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_subscriptions, 46);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_nps, 47);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reactions_dialog, 48);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription_booking_done, 49);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_class_subscription, 50);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_class_time_slot, 51);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_facility_booking, 52);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_subscription_booking, 53);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_facility_empty_view, 54);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_facility_error_view, 55);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_payment_pending, 56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_subscription_payment_pending, 57);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_time_slots_empty, 58);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multiprofile_layout, 59);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multiprofile_layout_child, 60);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_heading_item, 61);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_settings_parent_item, 62);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ringtone_level_item, 63);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_bill_type, 64);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_item, 65);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.timer_layout, 66);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vertical_floating_action_button, 67);
    // wallet_card_view takes 68, the highest number, which is also the value used as the capacity
    // of this table and of the map in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wallet_card_view, 68);
  }

  /**
   * Builds the binding for internal numbers 1 to 50. Each case accepts exactly one tag string: the
   * layout name with a layout/ prefix and a _0 suffix. Any other tag throws
   * IllegalArgumentException naming the layout and the received tag, so a view whose tag does not
   * match its layout id fails at once instead of being bound with the wrong class. A number
   * outside 1 to 50 matches no case and yields null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // internalId is the dense number from INTERNAL_LAYOUT_ID_LOOKUP, not an R.layout value, so
    // callers must translate before calling.
    switch(internalId) {
      case  1: {
        // The literal is on the left, so a tag that is not a String simply fails the equals test
        // without a cast. A null tag never arrives here, because getDataBinder rejects it first.
        if ("layout/activity_forum_detail_or_reply_0".equals(tag)) {
          return new ActivityForumDetailOrReplyBinding(component, view);
        }
        // For example, a view tagged layout/dialog_home_menu_0 that is passed with the id of
        // activity_forum_detail_or_reply reaches case 1, fails the comparison, and throws with
        // that tag in the message.
        throw new IllegalArgumentException("The tag for activity_forum_detail_or_reply is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_notification_settings_0".equals(tag)) {
          return new ActivityNotificationSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_settings is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/amenity_plan_item_0".equals(tag)) {
          return new AmenityPlanItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for amenity_plan_item is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/aminity_added_user_item_0".equals(tag)) {
          return new AminityAddedUserItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for aminity_added_user_item is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/button_with_image_0".equals(tag)) {
          return new ButtonWithImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for button_with_image is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/dialog_cancel_booking_confirm_0".equals(tag)) {
          return new DialogCancelBookingConfirmBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_cancel_booking_confirm is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/dialog_home_grid_0".equals(tag)) {
          return new DialogHomeGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_home_grid is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/dialog_home_menu_0".equals(tag)) {
          return new DialogHomeMenuBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_home_menu is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/drawer_group_item_0".equals(tag)) {
          return new DrawerGroupItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_group_item is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/drawer_sub_item_0".equals(tag)) {
          return new DrawerSubItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_sub_item is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/drawer_web_view_0".equals(tag)) {
          return new DrawerWebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_web_view is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/epoxy_carousel_item_0".equals(tag)) {
          return new EpoxyCarouselItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_carousel_item is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/epoxy_holder_card_item_0".equals(tag)) {
          return new EpoxyHolderCardItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_card_item is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/epoxy_holder_carousel_0".equals(tag)) {
          return new EpoxyHolderCarouselBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/epoxy_holder_carousel2_0".equals(tag)) {
          return new EpoxyHolderCarousel2Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel2 is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/epoxy_holder_carousel3_0".equals(tag)) {
          return new EpoxyHolderCarousel3Binding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel3 is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/epoxy_holder_carousel_blank_image_0".equals(tag)) {
          return new EpoxyHolderCarouselBlankImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_blank_image is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/epoxy_holder_carousel_forum_0".equals(tag)) {
          return new EpoxyHolderCarouselForumBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_forum is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/epoxy_holder_carousel_image_0".equals(tag)) {
          return new EpoxyHolderCarouselImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_carousel_image is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/epoxy_holder_center_aligned_text_0".equals(tag)) {
          return new EpoxyHolderCenterAlignedTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_center_aligned_text is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/epoxy_holder_dialog_griditem_0".equals(tag)) {
          return new EpoxyHolderDialogGriditemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_dialog_griditem is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/epoxy_holder_double_width_grid_item_0".equals(tag)) {
          return new EpoxyHolderDoubleWidthGridItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_double_width_grid_item is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/epoxy_holder_double_width_grid_item_new_0".equals(tag)) {
          return new EpoxyHolderDoubleWidthGridItemNewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_double_width_grid_item_new is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/epoxy_holder_drawer_collapse_item_0".equals(tag)) {
          return new EpoxyHolderDrawerCollapseItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_drawer_collapse_item is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/epoxy_holder_drawer_explore_item_0".equals(tag)) {
          return new EpoxyHolderDrawerExploreItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_drawer_explore_item is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/epoxy_holder_drawer_header_item_0".equals(tag)) {
          return new EpoxyHolderDrawerHeaderItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_drawer_header_item is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/epoxy_holder_drawer_switch_view_0".equals(tag)) {
          return new EpoxyHolderDrawerSwitchViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_drawer_switch_view is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/epoxy_holder_empty_0".equals(tag)) {
          return new EpoxyHolderEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_empty is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/epoxy_holder_griditem_0".equals(tag)) {
          return new EpoxyHolderGriditemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_griditem is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/epoxy_holder_griditem_new_0".equals(tag)) {
          return new EpoxyHolderGriditemNewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_griditem_new is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/epoxy_holder_home_griditem_0".equals(tag)) {
          return new EpoxyHolderHomeGriditemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_home_griditem is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/epoxy_holder_multi_tab_0".equals(tag)) {
          return new EpoxyHolderMultiTabBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_multi_tab is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/epoxy_holder_pinless_carousel_0".equals(tag)) {
          return new EpoxyHolderPinlessCarouselBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_pinless_carousel is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/epoxy_holder_refer_and_earn_layout_0".equals(tag)) {
          return new EpoxyHolderReferAndEarnLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_refer_and_earn_layout is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/epoxy_holder_shimmer_0".equals(tag)) {
          return new EpoxyHolderShimmerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_shimmer is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/epoxy_holder_title_0".equals(tag)) {
          return new EpoxyHolderTitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/epoxy_holder_title_small_0".equals(tag)) {
          return new EpoxyHolderTitleSmallBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_title_small is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/epoxy_holder_version_drawer_layout_0".equals(tag)) {
          return new EpoxyHolderVersionDrawerLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for epoxy_holder_version_drawer_layout is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/frag_maintenance_advance_payment_0".equals(tag)) {
          return new FragMaintenanceAdvancePaymentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_maintenance_advance_payment is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/fragment_amenity_booking_status_0".equals(tag)) {
          return new FragmentAmenityBookingStatusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_amenity_booking_status is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/fragment_amenity_subscription_0".equals(tag)) {
          return new FragmentAmenitySubscriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_amenity_subscription is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/fragment_class_subscription_0".equals(tag)) {
          return new FragmentClassSubscriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_subscription is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/fragment_class_subscription_done_0".equals(tag)) {
          return new FragmentClassSubscriptionDoneBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_subscription_done is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/fragment_facility_booking_done_0".equals(tag)) {
          return new FragmentFacilityBookingDoneBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_facility_booking_done is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/fragment_home_grid_0".equals(tag)) {
          return new FragmentHomeGridBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_grid is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/fragment_my_subscriptions_0".equals(tag)) {
          return new FragmentMySubscriptionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_subscriptions is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/fragment_nps_0".equals(tag)) {
          return new FragmentNpsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_nps is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/fragment_reactions_dialog_0".equals(tag)) {
          return new FragmentReactionsDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reactions_dialog is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/fragment_subscription_booking_done_0".equals(tag)) {
          return new FragmentSubscriptionBookingDoneBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_subscription_booking_done is invalid. Received: " + tag);
      }
      // Case 50 is the last one this method handles: (50 - 1) / 50 is 0, while 51 gives (51 - 1) /
      // 50 = 1 and is routed to the second method.
      case  50: {
        if ("layout/item_class_subscription_0".equals(tag)) {
          return new ItemClassSubscriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_class_subscription is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId has no case here, for example 51, which getDataBinder never
    // sends to this method.
    return null;
  }

  /**
   * Follows the same tag-check-then-construct pattern for internal numbers 51 to 68, and any other
   * number falls through to null. A layout numbered 69 would also be routed here, since (69 - 1) /
   * 50 is 1, and it would return null until a case for it existed.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Cases 51 to 68 must line up with the numbers given to the same layout names in
    // INTERNAL_LAYOUT_ID_LOOKUP. A shifted number would construct the wrong binding, or throw
    // because the tag belongs to another layout.
    switch(internalId) {
      case  51: {
        if ("layout/item_class_time_slot_0".equals(tag)) {
          return new ItemClassTimeSlotBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_class_time_slot is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/item_my_facility_booking_0".equals(tag)) {
          return new ItemMyFacilityBookingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_facility_booking is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/item_my_subscription_booking_0".equals(tag)) {
          return new ItemMySubscriptionBookingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_subscription_booking is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/layout_facility_empty_view_0".equals(tag)) {
          return new LayoutFacilityEmptyViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_facility_empty_view is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/layout_facility_error_view_0".equals(tag)) {
          return new LayoutFacilityErrorViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_facility_error_view is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/layout_payment_pending_0".equals(tag)) {
          return new LayoutPaymentPendingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment_pending is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/layout_subscription_payment_pending_0".equals(tag)) {
          return new LayoutSubscriptionPaymentPendingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_subscription_payment_pending is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/layout_time_slots_empty_0".equals(tag)) {
          return new LayoutTimeSlotsEmptyBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_time_slots_empty is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/multiprofile_layout_0".equals(tag)) {
          return new MultiprofileLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for multiprofile_layout is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/multiprofile_layout_child_0".equals(tag)) {
          return new MultiprofileLayoutChildBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for multiprofile_layout_child is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/notification_heading_item_0".equals(tag)) {
          return new NotificationHeadingItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_heading_item is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/notification_settings_parent_item_0".equals(tag)) {
          return new NotificationSettingsParentItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_settings_parent_item is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/ringtone_level_item_0".equals(tag)) {
          return new RingtoneLevelItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for ringtone_level_item is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/row_bill_type_0".equals(tag)) {
          return new RowBillTypeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for row_bill_type is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/settings_item_0".equals(tag)) {
          return new SettingsItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_item is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/timer_layout_0".equals(tag)) {
          return new TimerLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for timer_layout is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/vertical_floating_action_button_0".equals(tag)) {
          return new VerticalFloatingActionButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for vertical_floating_action_button is invalid. Received: " + tag);
      }
      // Case 68 is the highest number in INTERNAL_LAYOUT_ID_LOOKUP and the last case either switch
      // method handles.
      case  68: {
        if ("layout/wallet_card_view_0".equals(tag)) {
          return new WalletCardViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wallet_card_view is invalid. Received: " + tag);
      }
    }
    // Null here means the number was routed to this method but has no case.
    return null;
  }

  /**
   * Resolves the binding for a single root view in three steps. It translates layoutId through
   * INTERNAL_LAYOUT_ID_LOOKUP, requires a non-null tag on the view, and then dispatches on the
   * internal number. A layoutId that is not in the table returns null without reading the view's
   * tag at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key yields 0, which covers any layout id not listed in the static block, so only
    // the values 1 to 68 pass the test below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required only for known layouts. An untagged view with an unknown id returns
      // null instead of throwing.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division picks the method. Internal number 1 gives (1 - 1) / 50 = 0, 50 gives 49 /
      // 50 = 0, 51 gives 50 / 50 = 1, and 68 gives 67 / 50 = 1. With numbers capped at 68 no
      // quotient above 1 occurs, so the switch has no other case.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached only for unknown ids. Every known id either returns a binding from one of the switch
    // methods or throws inside it, because each number from 1 to 68 has a case that ends in return
    // or throw.
    return null;
  }

  /**
   * Overload for a layout given as several root views. It returns null for a null or empty array
   * and for every layout id. Its only other outcome is a RuntimeException when the id is known and
   * the first view has no tag, so no binding is ever built through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // This check must come before views[0] below, which would otherwise throw on a null or empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, including known layouts whose first view carries a
    // tag.
    return null;
  }

  /**
   * Supplies the other mappers this module relies on for layouts and variable ids it does not own:
   * the base adapters mapper from androidx data binding and the mapper from Epoxy's data binding
   * package. A new list holding new mapper instances is built on every call. The initial capacity
   * of 2 matches the two entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.airbnb.epoxy.databinding.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a BR variable id into its field name. An id that no BR field holds returns null, since
   * SparseArray.get yields null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first access to InnerBrLookup.sKeys runs that class's static initializer. The reflection
    // scan over BR therefore happens once, on the first call here, and not when this mapper is
    // loaded.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Reverses the tag check in the switch methods: it maps a tag string such as
   * layout/fragment_nps_0 back to the R.layout id of fragment_nps. A null or unknown tag returns
   * 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag would simply miss in the HashMap anyway. Returning early also avoids initializing
    // InnerLayoutIdLookup for it.
    if (tag == null) {
      return 0;
    }
    // The result is read as a boxed Integer so a miss shows up as null before unboxing. Unboxing a
    // null directly would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // 0 signals a miss, the same value SparseIntArray.get gives for unknown ids elsewhere in this
    // class.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class, so the reflection over BR runs lazily, once, under the JVM's class
   * initialization lock, on the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the int values of BR's public fields and values are their names. If two fields held
     * the same value, the one visited later would overwrite the earlier, and Class.getFields
     * guarantees no particular order.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>();

    static {
      // Class.getFields returns public fields only, including inherited ones, and
      // field.getInt(null) reads each one as a static int.
      for (java.lang.reflect.Field field : BR.class.getFields()) {
        try {
          sKeys.put(field.getInt(null), field.getName());
        } catch (IllegalAccessException e) {
          // Rethrowing as an unchecked exception makes the static initializer fail. The JVM
          // reports that as ExceptionInInitializerError on first use, and any later access to
          // InnerBrLookup then fails with NoClassDefFoundError.
          throw new IllegalStateException(e);
        }
      }
    }
  }

  /**
   * Holder for the tag-to-layout-id map used by getLayoutId. It is filled on first access and
   * never modified afterwards.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested capacity of 68 up to a table of 128 buckets. Its resize
     * threshold at the default load factor of 0.75 is 96, so the 68 entries fit without rehashing.
     */
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(68);

    static {
      // Each key must equal, character for character, the literal that the matching case in the
      // switch methods compares against. Otherwise getLayoutId and getDataBinder would disagree
      // about which tag belongs to which layout.
      sKeys.put("layout/activity_forum_detail_or_reply_0", R.layout.activity_forum_detail_or_reply);
      sKeys.put("layout/activity_notification_settings_0", R.layout.activity_notification_settings);
      sKeys.put("layout/amenity_plan_item_0", R.layout.amenity_plan_item);
      sKeys.put("layout/aminity_added_user_item_0", R.layout.aminity_added_user_item);
      sKeys.put("layout/button_with_image_0", R.layout.button_with_image);
      sKeys.put("layout/dialog_cancel_booking_confirm_0", R.layout.dialog_cancel_booking_confirm);
      sKeys.put("layout/dialog_home_grid_0", R.layout.dialog_home_grid);
      sKeys.put("layout/dialog_home_menu_0", R.layout.dialog_home_menu);
      sKeys.put("layout/drawer_group_item_0", R.layout.drawer_group_item);
      sKeys.put("layout/drawer_sub_item_0", R.layout.drawer_sub_item);
      sKeys.put("layout/drawer_web_view_0", R.layout.drawer_web_view);
      sKeys.put("layout/epoxy_carousel_item_0", R.layout.epoxy_carousel_item);
      sKeys.put("layout/epoxy_holder_card_item_0", R.layout.epoxy_holder_card_item);
      sKeys.put("layout/epoxy_holder_carousel_0", R.layout.epoxy_holder_carousel);
      sKeys.put("layout/epoxy_holder_carousel2_0", R.layout.epoxy_holder_carousel2);
      sKeys.put("layout/epoxy_holder_carousel3_0", R.layout.epoxy_holder_carousel3);
      sKeys.put("layout/epoxy_holder_carousel_blank_image_0", R.layout.epoxy_holder_carousel_blank_image);
      sKeys.put("layout/epoxy_holder_carousel_forum_0", R.layout.epoxy_holder_carousel_forum);
      sKeys.put("layout/epoxy_holder_carousel_image_0", R.layout.epoxy_holder_carousel_image);
      sKeys.put("layout/epoxy_holder_center_aligned_text_0", R.layout.epoxy_holder_center_aligned_text);
      sKeys.put("layout/epoxy_holder_dialog_griditem_0", R.layout.epoxy_holder_dialog_griditem);
      sKeys.put("layout/epoxy_holder_double_width_grid_item_0", R.layout.epoxy_holder_double_width_grid_item);
      sKeys.put("layout/epoxy_holder_double_width_grid_item_new_0", R.layout.epoxy_holder_double_width_grid_item_new);
      sKeys.put("layout/epoxy_holder_drawer_collapse_item_0", R.layout.epoxy_holder_drawer_collapse_item);
      sKeys.put("layout/epoxy_holder_drawer_explore_item_0", R.layout.epoxy_holder_drawer_explore_item);
      sKeys.put("layout/epoxy_holder_drawer_header_item_0", R.layout.epoxy_holder_drawer_header_item);
      sKeys.put("layout/epoxy_holder_drawer_switch_view_0", R.layout.epoxy_holder_drawer_switch_view);
      sKeys.put("layout/epoxy_holder_empty_0", R.layout.epoxy_holder_empty);
      sKeys.put("layout/epoxy_holder_griditem_0", R.layout.epoxy_holder_griditem);
      sKeys.put("layout/epoxy_holder_griditem_new_0", R.layout.epoxy_holder_griditem_new);
      sKeys.put("layout/epoxy_holder_home_griditem_0", R.layout.epoxy_holder_home_griditem);
      sKeys.put("layout/epoxy_holder_multi_tab_0", R.layout.epoxy_holder_multi_tab);
      sKeys.put("layout/epoxy_holder_pinless_carousel_0", R.layout.epoxy_holder_pinless_carousel);
      sKeys.put("layout/epoxy_holder_refer_and_earn_layout_0", R.layout.epoxy_holder_refer_and_earn_layout);
      sKeys.put("layout/epoxy_holder_shimmer_0", R.layout.epoxy_holder_shimmer);
      sKeys.put("layout/epoxy_holder_title_0", R.layout.epoxy_holder_title);
      sKeys.put("layout/epoxy_holder_title_small_0", R.layout.epoxy_holder_title_small);
      sKeys.put("layout/epoxy_holder_version_drawer_layout_0", R.layout.epoxy_holder_version_drawer_layout);
      sKeys.put("layout/frag_maintenance_advance_payment_0", R.layout.frag_maintenance_advance_payment);
      sKeys.put("layout/fragment_amenity_booking_status_0", R.layout.fragment_amenity_booking_status);
      sKeys.put("layout/fragment_amenity_subscription_0", R.layout.fragment_amenity_subscription);
      sKeys.put("layout/fragment_class_subscription_0", R.layout.fragment_class_subscription);
      sKeys.put("layout/fragment_class_subscription_done_0", R.layout.fragment_class_subscription_done);
      sKeys.put("layout/fragment_facility_booking_done_0", R.layout.fragment_facility_booking_done);
      sKeys.put("layout/fragment_home_grid_0", R.layout.fragment_home_grid);
      sKeys.put("layout/fragment_my_subscriptions_0", R.layout.fragment_my_subscriptions);
      sKeys.put("layout/fragment_nps_0", R.layout.fragment_nps);
      sKeys.put("layout/fragment_reactions_dialog_0", R.layout.fragment_reactions_dialog);
      sKeys.put("layout/fragment_subscription_booking_done_0", R.layout.fragment_subscription_booking_done);
      sKeys.put("layout/item_class_subscription_0", R.layout.item_class_subscription);
      // From item_class_time_slot on, the entries are the layouts numbered 51 to 68, which
      // internalGetViewDataBinding1 builds.
      sKeys.put("layout/item_class_time_slot_0", R.layout.item_class_time_slot);
      sKeys.put("layout/item_my_facility_booking_0", R.layout.item_my_facility_booking);
      sKeys.put("layout/item_my_subscription_booking_0", R.layout.item_my_subscription_booking);
      sKeys.put("layout/layout_facility_empty_view_0", R.layout.layout_facility_empty_view);
      sKeys.put("layout/layout_facility_error_view_0", R.layout.layout_facility_error_view);
      sKeys.put("layout/layout_payment_pending_0", R.layout.layout_payment_pending);
      sKeys.put("layout/layout_subscription_payment_pending_0", R.layout.layout_subscription_payment_pending);
      sKeys.put("layout/layout_time_slots_empty_0", R.layout.layout_time_slots_empty);
      sKeys.put("layout/multiprofile_layout_0", R.layout.multiprofile_layout);
      sKeys.put("layout/multiprofile_layout_child_0", R.layout.multiprofile_layout_child);
      sKeys.put("layout/notification_heading_item_0", R.layout.notification_heading_item);
      sKeys.put("layout/notification_settings_parent_item_0", R.layout.notification_settings_parent_item);
      sKeys.put("layout/ringtone_level_item_0", R.layout.ringtone_level_item);
      sKeys.put("layout/row_bill_type_0", R.layout.row_bill_type);
      sKeys.put("layout/settings_item_0", R.layout.settings_item);
      sKeys.put("layout/timer_layout_0", R.layout.timer_layout);
      sKeys.put("layout/vertical_floating_action_button_0", R.layout.vertical_floating_action_button);
      // Last of the 68 entries, matching the highest internal number, 68, and the final case of
      // the second switch method.
      sKeys.put("layout/wallet_card_view_0", R.layout.wallet_card_view);
    }
  }
}
