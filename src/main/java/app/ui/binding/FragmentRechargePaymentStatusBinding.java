/*
 * Holds typed references to twenty views of the recharge payment status layout, whose root is a
 * ScrollView. inflate builds the layout unattached, adds it to the parent when asked, then goes
 * through bind, which casts the root and hands it to the private constructor. The constructor
 * looks up each view by id once, so callers read fields instead of searching the tree on every
 * update.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** Typed references to the views of R.layout.fragment_recharge_payment_status that the recharge status screen sets. */
public final class FragmentRechargePaymentStatusBinding implements ViewBinding {
  /**
   * The ScrollView passed to bind; getRoot returns it and every lookup in the constructor searches
   * below it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView fetchingImage;

  @NonNull
  public final View thumbView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView valueText3;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView paymentOrRechargeStatusTextView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView amountText;

  /**
   * Each findViewById searches the whole tree under the root; an id missing from the layout leaves
   * its field null, as no lookup is checked.
   */
  private FragmentRechargePaymentStatusBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    this.fetchingImage = rootView.findViewById(R.id.fetching_image);
    this.thumbView = rootView.findViewById(R.id.thumb_view);
    this.descriptionText = rootView.findViewById(R.id.description_text);
    this.titleText = rootView.findViewById(R.id.title_text);
    this.actionButton = rootView.findViewById(R.id.action_button);
    this.footerLayout = rootView.findViewById(R.id.footer_layout);
    this.valueText3 = rootView.findViewById(R.id.value_text3);
    this.statusText = rootView.findViewById(R.id.status_text);
    this.dividerBottom = rootView.findViewById(R.id.divider_bottom);
    this.shareIcon = rootView.findViewById(R.id.share_icon);
    this.locationText = rootView.findViewById(R.id.location_text);
    this.bottomLayout = rootView.findViewById(R.id.bottom_layout);
    this.menuIcon = rootView.findViewById(R.id.menu_icon);
    this.paymentOrRechargeStatusTextView = rootView.findViewById(R.id.payment_or_recharge_status_text_view);
    this.nameText = rootView.findViewById(R.id.name_text);
    this.arrowIcon = rootView.findViewById(R.id.arrow_icon);
    this.dateText = rootView.findViewById(R.id.date_text);
    this.timeText = rootView.findViewById(R.id.time_text);
    this.closeIcon = rootView.findViewById(R.id.close_icon);
    this.amountText = rootView.findViewById(R.id.amount_text);
  }

  /**
   * Returns the ScrollView type itself, so callers can scroll the screen without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRechargePaymentStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without adding the
    // view yet; adding happens next, only on request.
    View root = inflater.inflate(R.layout.fragment_recharge_payment_status, parent, false);
    // parent is not null-checked here, so attachToParent true requires a non-null parent or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRechargePaymentStatusBinding bind(@NonNull View rootView) {
    // The cast requires the layout's root to be a ScrollView; any other root type throws
    // ClassCastException.
    return new FragmentRechargePaymentStatusBinding((ScrollView) rootView);
  }
}
