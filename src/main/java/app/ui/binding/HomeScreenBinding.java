/*
 * View binding for the home screen layout. bind looks up thirteen required children and two
 * included layouts of the given root, in a fixed order, and builds an immutable holder. The
 * included header and filter are wrapped by their own binding classes. The root is cast to
 * ConstraintLayout and serves both as getRoot and as sectionFour. Any missing child stops the
 * lookup and raises a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class HomeScreenBinding implements ViewBinding {
  /**
   * Always the same object as sectionFour, since bind passes the cast root for both.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout sectionOne;

  @NonNull
  public final ConstraintLayout sectionTwo;

  @NonNull
  public final ConstraintLayout sectionThree;

  @NonNull
  public final ConstraintLayout sectionFour;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final AppCompatTextView labelOne;

  @NonNull
  public final AppCompatTextView labelTwo;

  @NonNull
  public final AppCompatTextView labelThree;

  @NonNull
  public final AppCompatTextView labelFour;

  @NonNull
  public final AppCompatTextView labelFive;

  /**
   * Nested view bindings for the included header and filter layouts, built from the child views
   * found by id.
   */
  @NonNull
  public final IncludedHeaderBinding headerBinding;

  @NonNull
  public final IncludedFilterBinding filterBinding;

  /**
   * The parameter order differs from the field order, so bind must pass arguments in exactly this
   * order; the first and fifth arguments are the same root view.
   */
  private HomeScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout sectionOne,
      @NonNull ConstraintLayout sectionTwo, @NonNull ConstraintLayout sectionThree,
      @NonNull ConstraintLayout sectionFour, @NonNull TextView titleView,
      @NonNull IncludedHeaderBinding headerBinding, @NonNull ImageView iconView,
      @NonNull ConstraintLayout contentLayout, @NonNull HorizontalScrollView scrollView,
      @NonNull RecyclerView recyclerView, @NonNull IncludedFilterBinding filterBinding,
      @NonNull AppCompatTextView labelOne, @NonNull AppCompatTextView labelTwo,
      @NonNull AppCompatTextView labelThree, @NonNull AppCompatTextView labelFour,
      @NonNull AppCompatTextView labelFive) {
    this.rootView = rootView;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.sectionFour = sectionFour;
    this.titleView = titleView;
    this.headerBinding = headerBinding;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
    this.filterBinding = filterBinding;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching off even when attaching is requested, so the parent is still used to
    // build layout params. The view is then added explicitly, and bind runs on the root in either
    // case.
    View root = inflater.inflate(R.layout.home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that failed.
      // For example, if home_scroll is missing, the message names home_scroll and the labels after
      // it are never looked up.
      id = R.id.home_section_one;
      ConstraintLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.home_section_two;
      ConstraintLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }

      id = R.id.home_section_three;
      ConstraintLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
      if (sectionThree == null) {
        break missingId;
      }

      // The root itself; if it is not a ConstraintLayout this cast throws ClassCastException,
      // after the first three lookups have already run.
      ConstraintLayout sectionFour = (ConstraintLayout) rootView;

      id = R.id.home_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.home_header;
      // Fetched as a plain View because only its id matters here; IncludedHeaderBinding.bind then
      // wraps it.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      IncludedHeaderBinding headerBinding = IncludedHeaderBinding.bind(headerView);

      id = R.id.home_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.home_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.home_scroll;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.home_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.home_filter;
      View filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }
      IncludedFilterBinding filterBinding = IncludedFilterBinding.bind(filterView);

      id = R.id.home_label_one;
      AppCompatTextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.home_label_two;
      AppCompatTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.home_label_three;
      AppCompatTextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.home_label_four;
      AppCompatTextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.home_label_five;
      AppCompatTextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      // sectionFour appears twice: once as the root that backs getRoot and once for the
      // sectionFour field.
      return new HomeScreenBinding(sectionFour, sectionOne, sectionTwo, sectionThree,
          sectionFour, titleView, headerBinding, iconView, contentLayout, scrollView,
          recyclerView, filterBinding, labelOne, labelTwo, labelThree, labelFour, labelFive);
    }
    // Reached only through break missingId; getResourceName gives the full resource name of the
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
