/*
 * Binds the views of R.layout.fragment_facility_booking to typed public fields. inflate builds the
 * tree and passes its root to bind. bind looks up forty-five children one by one in a fixed order
 * and returns a binding only if all of them are found; otherwise it throws, naming the first
 * absent id. The private constructor just stores the references, so every field of a returned
 * binding is non-null and fixed for its lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class FragmentFacilityBookingBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind fills it by casting the view it receives to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field names are the camel-case form of the resource ids, so R.id.booking_action_icon appears
   * as bookingActionIcon and R.id.menu_button as menuButton.
   */
  @NonNull
  public final ImageView bookingActionIcon;

  /**
   * The only Button among the fields; its declared type decides which API callers get without a
   * cast.
   */
  @NonNull
  public final Button btnProceed2;

  @NonNull
  public final ImageView bookingIcon2;

  @NonNull
  public final ImageView bookingIcon3;

  @NonNull
  public final TextView bookingTitle;

  @NonNull
  public final ImageView bookingtype;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ImageView nextDate;

  @NonNull
  public final ImageView passToggle;

  @NonNull
  public final ImageView prevDate;

  @NonNull
  public final ImageView shareTicket;

  /**
   * somethingWentWrong2 to somethingWentWrong6 are declared LinearLayout, while 7 and 8 below are
   * plain View; callers get only the declared type's API without a cast.
   */
  @NonNull
  public final LinearLayout somethingWentWrong2;

  @NonNull
  public final LinearLayout somethingWentWrong3;

  @NonNull
  public final LinearLayout somethingWentWrong4;

  @NonNull
  public final LinearLayout somethingWentWrong5;

  @NonNull
  public final LinearLayout somethingWentWrong6;

  /**
   * Typed as View, so the layout may use any view class for this id without breaking the cast in
   * bind.
   */
  @NonNull
  public final View somethingWentWrong7;

  @NonNull
  public final View somethingWentWrong8;

  /**
   * summaryCard, summaryLayout and summaryRelative have three different types, and bind casts each
   * one to the type declared here.
   */
  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final NestedScrollView summaryLayout;

  @NonNull
  public final LinearLayout summaryRelative;

  @NonNull
  public final TextView ticketType;

  @NonNull
  public final TextView timeSlot;

  @NonNull
  public final TextView timeSlotTime;

  @NonNull
  public final TextView timeSlotValue;

  @NonNull
  public final ProgressBar timeSlotValueprogressbar;

  @NonNull
  public final TextView timeSlotValuetext;

  @NonNull
  public final TextView timestamp;

  /**
   * Declared RelativeLayout, unlike the TextView timestamp; the two are separate ids and are
   * looked up separately.
   */
  @NonNull
  public final RelativeLayout timestamp1;

  @NonNull
  public final TextView toBeBookTitle;

  @NonNull
  public final LinearLayout totalViewAmount;

  @NonNull
  public final TextView totalViewLeft;

  @NonNull
  public final TextView totalViewRight;

  @NonNull
  public final TextView totalViewtext;

  /**
   * The declarations, the constructor parameters and bind all list these fields in the same
   * string-sorted order: totalViewtext1, 10, 11, 12, then 4 to 9. The constructor call in bind is
   * positional, so a new field must go in the same slot in every place.
   */
  @NonNull
  public final TextView totalViewtext1;

  @NonNull
  public final TextView totalViewtext10;

  @NonNull
  public final TextView totalViewtext11;

  @NonNull
  public final TextView totalViewtext12;

  @NonNull
  public final TextView totalViewtext4;

  @NonNull
  public final TextView totalViewtext5;

  @NonNull
  public final TextView totalViewtext6;

  @NonNull
  public final TextView totalViewtext7;

  @NonNull
  public final TextView totalViewtext8;

  @NonNull
  public final TextView totalViewtext9;

  /**
   * Last field and last lookup in bind, so its id is the final one that can be reported missing.
   */
  @NonNull
  public final LinearLayout upcomingFacilitiesDetailTicket;

  /**
   * Private, so the only instances are those that bind builds after every lookup has succeeded.
   * Most parameters share a type, so reordering them here still compiles but silently swaps views;
   * the call in bind must match this order exactly.
   */
  private FragmentFacilityBookingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bookingActionIcon, @NonNull Button btnProceed2,
      @NonNull ImageView bookingIcon2, @NonNull ImageView bookingIcon3,
      @NonNull TextView bookingTitle, @NonNull ImageView bookingtype, @NonNull ImageView menuButton,
      @NonNull ImageView nextDate, @NonNull ImageView passToggle, @NonNull ImageView prevDate,
      @NonNull ImageView shareTicket,
      @NonNull LinearLayout somethingWentWrong2, @NonNull LinearLayout somethingWentWrong3,
      @NonNull LinearLayout somethingWentWrong4, @NonNull LinearLayout somethingWentWrong5,
      @NonNull LinearLayout somethingWentWrong6, @NonNull View somethingWentWrong7,
      @NonNull View somethingWentWrong8, @NonNull CardView summaryCard,
      @NonNull NestedScrollView summaryLayout, @NonNull LinearLayout summaryRelative,
      @NonNull TextView ticketType, @NonNull TextView timeSlot,
      @NonNull TextView timeSlotTime, @NonNull TextView timeSlotValue,
      @NonNull ProgressBar timeSlotValueprogressbar, @NonNull TextView timeSlotValuetext,
      @NonNull TextView timestamp, @NonNull RelativeLayout timestamp1,
      @NonNull TextView toBeBookTitle, @NonNull LinearLayout totalViewAmount,
      @NonNull TextView totalViewLeft, @NonNull TextView totalViewRight,
      @NonNull TextView totalViewtext, @NonNull TextView totalViewtext1,
      @NonNull TextView totalViewtext10, @NonNull TextView totalViewtext11,
      @NonNull TextView totalViewtext12,
      @NonNull TextView totalViewtext4, @NonNull TextView totalViewtext5,
      @NonNull TextView totalViewtext6, @NonNull TextView totalViewtext7,
      @NonNull TextView totalViewtext8, @NonNull TextView totalViewtext9,
      @NonNull LinearLayout upcomingFacilitiesDetailTicket) {
    // Plain reference assignments, so each field is the same view object that bind found under the
    // root.
    this.rootView = rootView;
    this.bookingActionIcon = bookingActionIcon;
    this.btnProceed2 = btnProceed2;
    this.bookingIcon2 = bookingIcon2;
    this.bookingIcon3 = bookingIcon3;
    this.bookingTitle = bookingTitle;
    this.bookingtype = bookingtype;
    this.menuButton = menuButton;
    this.nextDate = nextDate;
    this.passToggle = passToggle;
    this.prevDate = prevDate;
    this.shareTicket = shareTicket;
    this.somethingWentWrong2 = somethingWentWrong2;
    this.somethingWentWrong3 = somethingWentWrong3;
    this.somethingWentWrong4 = somethingWentWrong4;
    this.somethingWentWrong5 = somethingWentWrong5;
    this.somethingWentWrong6 = somethingWentWrong6;
    this.somethingWentWrong7 = somethingWentWrong7;
    this.somethingWentWrong8 = somethingWentWrong8;
    this.summaryCard = summaryCard;
    this.summaryLayout = summaryLayout;
    this.summaryRelative = summaryRelative;
    this.ticketType = ticketType;
    this.timeSlot = timeSlot;
    this.timeSlotTime = timeSlotTime;
    this.timeSlotValue = timeSlotValue;
    this.timeSlotValueprogressbar = timeSlotValueprogressbar;
    this.timeSlotValuetext = timeSlotValuetext;
    this.timestamp = timestamp;
    this.timestamp1 = timestamp1;
    this.toBeBookTitle = toBeBookTitle;
    this.totalViewAmount = totalViewAmount;
    this.totalViewLeft = totalViewLeft;
    this.totalViewRight = totalViewRight;
    this.totalViewtext = totalViewtext;
    this.totalViewtext1 = totalViewtext1;
    this.totalViewtext10 = totalViewtext10;
    this.totalViewtext11 = totalViewtext11;
    this.totalViewtext12 = totalViewtext12;
    this.totalViewtext4 = totalViewtext4;
    this.totalViewtext5 = totalViewtext5;
    this.totalViewtext6 = totalViewtext6;
    this.totalViewtext7 = totalViewtext7;
    this.totalViewtext8 = totalViewtext8;
    this.totalViewtext9 = totalViewtext9;
    this.upcomingFacilitiesDetailTicket = upcomingFacilitiesDetailTicket;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same object that was passed to bind, now typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static FragmentFacilityBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when a parent is given. The parent's layout params
    // still apply, but the returned root is the inflated layout and not the parent. The view is
    // then added by hand when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_facility_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs in both cases, so a missing id throws after the view may already have been added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentFacilityBookingBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported by its resource name.
    int id;
    // A labelled block: each failed lookup breaks out of it past the return, and id keeps the
    // value set just before that lookup. Lookups run in the order written, so if both
    // R.id.next_date and R.id.timestamp are absent, only next_date is reported.
    missingId: {
      id = R.id.booking_action_icon;
      // findChildViewById is generic, so the cast to ImageView happens at this assignment. A view
      // of another class under this id throws ClassCastException here instead of returning null.
      ImageView bookingActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookingActionIcon == null) {
        break missingId;
      }

      // Ids mix camel case and snake case as named in the layout; only the field names are
      // normalised to camel case.
      id = R.id.btnProceed2;
      Button btnProceed2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProceed2 == null) {
        break missingId;
      }

      id = R.id.bookingIcon2;
      ImageView bookingIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (bookingIcon2 == null) {
        break missingId;
      }

      id = R.id.bookingIcon3;
      ImageView bookingIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (bookingIcon3 == null) {
        break missingId;
      }

      id = R.id.booking_title;
      TextView bookingTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookingTitle == null) {
        break missingId;
      }

      id = R.id.bookingtype;
      ImageView bookingtype = ViewBindings.findChildViewById(rootView, id);
      if (bookingtype == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.next_date;
      ImageView nextDate = ViewBindings.findChildViewById(rootView, id);
      if (nextDate == null) {
        break missingId;
      }

      id = R.id.pass_toggle;
      ImageView passToggle = ViewBindings.findChildViewById(rootView, id);
      if (passToggle == null) {
        break missingId;
      }

      id = R.id.prev_date;
      ImageView prevDate = ViewBindings.findChildViewById(rootView, id);
      if (prevDate == null) {
        break missingId;
      }

      id = R.id.share_ticket;
      ImageView shareTicket = ViewBindings.findChildViewById(rootView, id);
      if (shareTicket == null) {
        break missingId;
      }

      // Each of the somethingWentWrong ids is required like every other, so a layout variant that
      // lacks any of them makes bind throw instead of leaving the field null.
      id = R.id.somethingWentWrong2;
      LinearLayout somethingWentWrong2 = ViewBindings.findChildViewById(rootView, id);
      if (somethingWentWrong2 == null) {
        break missingId;
      }

      id = R.id.somethingWentWrong3;
      LinearLayout somethingWentWrong3 = ViewBindings.findChildViewById(rootView, id);
      if (somethingWentWrong3 == null) {
        break missingId;
      }

      id = R.id.somethingWentWrong4;
      LinearLayout somethingWentWrong4 = ViewBindings.findChildViewById(rootView, id);
      if (somethingWentWrong4 == null) {
        break missingId;
      }

      id = R.id.somethingWentWrong5;
      LinearLayout somethingWentWrong5 = ViewBindings.findChildViewById(rootView, id);
      if (somethingWentWrong5 == null) {
        break missingId;
      }

      id = R.id.somethingWentWrong6;
      LinearLayout somethingWentWrong6 = ViewBindings.findChildViewById(rootView, id);
      if (somethingWentWrong6 == null) {
        break missingId;
      }

      // Found as a plain View, so any view class is accepted for this id and only its presence is
      // checked.
      id = R.id.somethingWentWrong7;
      View somethingWentWrong7 = ViewBindings.findChildViewById(rootView, id);
      if (somethingWentWrong7 == null) {
        break missingId;
      }

      id = R.id.somethingWentWrong8;
      View somethingWentWrong8 = ViewBindings.findChildViewById(rootView, id);
      if (somethingWentWrong8 == null) {
        break missingId;
      }

      // The layout must use the AndroidX CardView class for this id, since the assignment casts to
      // it.
      id = R.id.summaryCard;
      CardView summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      // The same rule applies to the AndroidX NestedScrollView; a plain ScrollView under this id
      // would fail the cast.
      id = R.id.summaryLayout;
      NestedScrollView summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = R.id.summaryRelative;
      LinearLayout summaryRelative = ViewBindings.findChildViewById(rootView, id);
      if (summaryRelative == null) {
        break missingId;
      }

      id = R.id.ticket_type;
      TextView ticketType = ViewBindings.findChildViewById(rootView, id);
      if (ticketType == null) {
        break missingId;
      }

      id = R.id.timeSlot;
      TextView timeSlot = ViewBindings.findChildViewById(rootView, id);
      if (timeSlot == null) {
        break missingId;
      }

      id = R.id.timeSlotTime;
      TextView timeSlotTime = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotTime == null) {
        break missingId;
      }

      id = R.id.timeSlotValue;
      TextView timeSlotValue = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotValue == null) {
        break missingId;
      }

      // The only ProgressBar among the lookups; its field keeps the id's spelling unchanged.
      id = R.id.timeSlotValueprogressbar;
      ProgressBar timeSlotValueprogressbar = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotValueprogressbar == null) {
        break missingId;
      }

      id = R.id.timeSlotValuetext;
      TextView timeSlotValuetext = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotValuetext == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      // Cast to RelativeLayout, unlike timestamp just before it, which is a TextView.
      id = R.id.timestamp1;
      RelativeLayout timestamp1 = ViewBindings.findChildViewById(rootView, id);
      if (timestamp1 == null) {
        break missingId;
      }

      id = R.id.toBeBookTitle;
      TextView toBeBookTitle = ViewBindings.findChildViewById(rootView, id);
      if (toBeBookTitle == null) {
        break missingId;
      }

      id = R.id.totalViewAmount;
      LinearLayout totalViewAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalViewAmount == null) {
        break missingId;
      }

      id = R.id.totalViewLeft;
      TextView totalViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (totalViewLeft == null) {
        break missingId;
      }

      id = R.id.totalViewRight;
      TextView totalViewRight = ViewBindings.findChildViewById(rootView, id);
      if (totalViewRight == null) {
        break missingId;
      }

      id = R.id.totalViewtext;
      TextView totalViewtext = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext == null) {
        break missingId;
      }

      // The totalViewtext ids are checked in string order: 1, 10, 11, 12, then 4 to 9. If both
      // totalViewtext4 and totalViewtext10 are absent, 10 is the one reported.
      id = R.id.totalViewtext1;
      TextView totalViewtext1 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext1 == null) {
        break missingId;
      }

      id = R.id.totalViewtext10;
      TextView totalViewtext10 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext10 == null) {
        break missingId;
      }

      id = R.id.totalViewtext11;
      TextView totalViewtext11 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext11 == null) {
        break missingId;
      }

      id = R.id.totalViewtext12;
      TextView totalViewtext12 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext12 == null) {
        break missingId;
      }

      id = R.id.totalViewtext4;
      TextView totalViewtext4 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext4 == null) {
        break missingId;
      }

      id = R.id.totalViewtext5;
      TextView totalViewtext5 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext5 == null) {
        break missingId;
      }

      id = R.id.totalViewtext6;
      TextView totalViewtext6 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext6 == null) {
        break missingId;
      }

      id = R.id.totalViewtext7;
      TextView totalViewtext7 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext7 == null) {
        break missingId;
      }

      id = R.id.totalViewtext8;
      TextView totalViewtext8 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext8 == null) {
        break missingId;
      }

      id = R.id.totalViewtext9;
      TextView totalViewtext9 = ViewBindings.findChildViewById(rootView, id);
      if (totalViewtext9 == null) {
        break missingId;
      }

      id = R.id.upcomingFacilitiesDetailTicket;
      LinearLayout upcomingFacilitiesDetailTicket = ViewBindings.findChildViewById(rootView, id);
      if (upcomingFacilitiesDetailTicket == null) {
        break missingId;
      }

      // A positional call with forty-five view arguments, mostly ImageView, LinearLayout and
      // TextView. The order must match the constructor's parameters one for one, since swapping
      // two arguments of the same type still compiles. The root cast makes a top view that is not
      // a RelativeLayout throw ClassCastException.
      return new FragmentFacilityBookingBinding((RelativeLayout) rootView, bookingActionIcon,
          btnProceed2, bookingIcon2, bookingIcon3, bookingTitle, bookingtype, menuButton, nextDate,
          passToggle, prevDate, shareTicket, somethingWentWrong2, somethingWentWrong3,
          somethingWentWrong4, somethingWentWrong5, somethingWentWrong6, somethingWentWrong7,
          somethingWentWrong8, summaryCard, summaryLayout, summaryRelative, ticketType, timeSlot,
          timeSlotTime, timeSlotValue, timeSlotValueprogressbar, timeSlotValuetext, timestamp,
          timestamp1, toBeBookTitle, totalViewAmount, totalViewLeft, totalViewRight, totalViewtext,
          totalViewtext1, totalViewtext10, totalViewtext11, totalViewtext12,
          totalViewtext4, totalViewtext5, totalViewtext6, totalViewtext7, totalViewtext8,
          totalViewtext9, upcomingFacilitiesDetailTicket);
    }
    // Reached only through a break, with id set to the first absent view's id; getResourceName
    // turns it into package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException instead of returning anything, so callers can never get a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
