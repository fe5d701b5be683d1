/*
 * View binding for a card layout. bind looks up ten required children of a given root by id, one
 * after another, and builds an immutable holder of them. The root must itself be a CardView and is
 * stored both as the root and as the cardView field. If any child is absent, lookup stops at the
 * first gap and a NullPointerException names that id's resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class FacilityCardBinding implements ViewBinding {
  /**
   * Same object as cardView; kept separately to back getRoot.
   */
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageStart;

  @NonNull
  public final ImageView imageEnd;

  @NonNull
  public final ImageView imageMiddle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final View dividerView;

  private FacilityCardBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView imageStart, @NonNull ImageView imageEnd, @NonNull ImageView imageMiddle,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView valueText,
      @NonNull TextView countText, @NonNull TextView labelText, @NonNull TextView hintText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageStart = imageStart;
    this.imageEnd = imageEnd;
    this.imageMiddle = imageMiddle;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.countText = countText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FacilityCardBinding bind(@NonNull View rootView) {
    // The labelled block lets every failed lookup jump to the shared throw at the end.
    int id;
    missingId: {
      // This cast throws ClassCastException before any lookup if the root is not a CardView.
      CardView cardView = (CardView) rootView;

      // id is reassigned before each lookup, so after a break it still holds the id that was not
      // found. For example, if image_middle is missing, image_start and image_end succeed and the
      // message names image_middle.
      id = R.id.image_start;
      ImageView imageStart = ViewBindings.findChildViewById(rootView, id);
      if (imageStart == null) {
        break missingId;
      }

      id = R.id.image_end;
      ImageView imageEnd = ViewBindings.findChildViewById(rootView, id);
      if (imageEnd == null) {
        break missingId;
      }

      id = R.id.image_middle;
      ImageView imageMiddle = ViewBindings.findChildViewById(rootView, id);
      if (imageMiddle == null) {
        break missingId;
      }

      id = R.id.card_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.card_subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.card_value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.card_count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.card_label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.card_hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.card_divider;
      // findChildViewById searches the root's descendants but not the root itself, so a child may
      // be nested at any depth.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new FacilityCardBinding((CardView) rootView, cardView, imageStart, imageEnd,
          imageMiddle, titleText, subtitleText, valueText, countText, labelText, hintText,
          dividerView);
    }
    // Reached only through a break; getResourceName turns the int id into its package-qualified
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
