/*
 * Binds the views of R.layout.feedback_dialog to typed fields. inflate builds the view tree and
 * hands its root to bind, which looks up nine children by id, wraps the included status timeline
 * in its own binding and returns a binding whose fields stay fixed from then on. Lookup stops at
 * the first id not found and throws, so a returned binding never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class FeedbackDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final EditText rating1;

  @NonNull
  public final AppCompatImageView statusIcon;

  /**
   * Holds the binding of the included layout, not its root view; reach the included children
   * through it.
   */
  @NonNull
  public final IncludedViewBinding statusTimeline;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final TextView ongoingDetail;

  @NonNull
  public final TextView ongoingTitle;

  @NonNull
  public final AppCompatTextView pickup;

  @NonNull
  public final View upcomingFacilitiesDetailButtons;

  /**
   * This constructor is private, so bind is its only caller and every argument has already passed
   * bind's null checks.
   */
  private FeedbackDialogBinding(@NonNull ConstraintLayout rootView, @NonNull RatingBar ratingBar,
      @NonNull EditText rating1, @NonNull AppCompatImageView statusIcon,
      @NonNull IncludedViewBinding statusTimeline, @NonNull AppCompatTextView statusText,
      @NonNull TextView ongoingDetail,
      @NonNull TextView ongoingTitle, @NonNull AppCompatTextView pickup,
      @NonNull View upcomingFacilitiesDetailButtons) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.rating1 = rating1;
    this.statusIcon = statusIcon;
    this.statusTimeline = statusTimeline;
    this.statusText = statusText;
    this.ongoingDetail = ongoingDetail;
    this.ongoingTitle = ongoingTitle;
    this.pickup = pickup;
    this.upcomingFacilitiesDetailButtons = upcomingFacilitiesDetailButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps root pointing at the
    // inflated layout; with true, LayoutInflater would return the parent instead. A parent must be
    // given whenever attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.feedback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackDialogBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating1;
      EditText rating1 = ViewBindings.findChildViewById(rootView, id);
      if (rating1 == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.statusTimeline;
      // Looked up as a plain View; the next step wraps it so that its own children are bound.
      View statusTimeline = ViewBindings.findChildViewById(rootView, id);
      if (statusTimeline == null) {
        break missingId;
      }
      IncludedViewBinding binding_statusTimeline = IncludedViewBinding.bind(statusTimeline);

      id = R.id.statusText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.ongoingDetail;
      TextView ongoingDetail = ViewBindings.findChildViewById(rootView, id);
      if (ongoingDetail == null) {
        break missingId;
      }

      id = R.id.ongoingTitle;
      TextView ongoingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ongoingTitle == null) {
        break missingId;
      }

      id = R.id.pickup;
      AppCompatTextView pickup = ViewBindings.findChildViewById(rootView, id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.upcomingFacilitiesDetailButtons;
      View upcomingFacilitiesDetailButtons = ViewBindings.findChildViewById(rootView, id);
      if (upcomingFacilitiesDetailButtons == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so a layout whose top view is another type fails here
      // with ClassCastException even when all children are found.
      return new FeedbackDialogBinding((ConstraintLayout) rootView, ratingBar, rating1, statusIcon,
          binding_statusTimeline, statusText, ongoingDetail, ongoingTitle, pickup,
          upcomingFacilitiesDetailButtons);
    }
    // Reached only by a break, and id still holds the last id tried. If rating1 is absent, the
    // message names R.id.rating1 even though ratingBar was found. getResourceName gives the full
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
