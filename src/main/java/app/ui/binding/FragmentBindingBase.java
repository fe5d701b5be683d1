/*
 * Defines an abstract data binding type for a home screen layout. Its public final fields hold the
 * app bar, search bar, notification and chat icons, quick action slots, lists and offline banner.
 * A subclass finds the views and passes them all to the protected constructor, which forwards the
 * component, root and local field count to ViewDataBinding and copies each view into its field.
 * The binding logic that ViewDataBinding leaves abstract, such as executeBindings, is supplied by
 * that subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.utilities.RichEditText;

/** Base of the home fragment's data binding: the views it maps, handed in by the binding's constructor. */
public abstract class FragmentBindingBase extends ViewDataBinding {
  /**
   * Every view field except sectionHeader is marked NonNull. That holds only if the subclass
   * passes real views, since the constructor stores each argument without checking it.
   */
  @NonNull
  public final RelativeLayout appBar;

  @NonNull
  public final ImageView bellIcon;

  @NonNull
  public final AppCompatTextView bellCount;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final LinearLayout carouselLayout;

  @NonNull
  public final RelativeLayout chatLayout;

  @NonNull
  public final ImageView chatIcon;

  @NonNull
  public final ImageView clearSearchIcon;

  /**
   * Typed as RichEditText, so callers get that subclass directly without a cast.
   */
  @NonNull
  public final RichEditText searchEditText;

  @NonNull
  public final ImageView dropdownIcon;

  @NonNull
  public final RelativeLayout flatSelector;

  @NonNull
  public final LinearLayout gridLayout;

  @NonNull
  public final RecyclerView highlightsList;

  @NonNull
  public final RelativeLayout highlightsLayout;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final ImageView profileIcon;

  @NonNull
  public final ImageView qrIcon;

  /**
   * The only Nullable field: the included section's own binding, which may be absent, so callers
   * must null-check it before use.
   */
  @Nullable
  public final IncludedSectionBinding sectionHeader;

  /**
   * Six quick action containers in fixed order, one to six. They are separate fields rather than a
   * list, so adding a slot means adding a field, a constructor parameter and an assignment.
   */
  @NonNull
  public final LinearLayout quickActionOne;

  @NonNull
  public final LinearLayout quickActionTwo;

  @NonNull
  public final LinearLayout quickActionThree;

  @NonNull
  public final LinearLayout quickActionFour;

  @NonNull
  public final LinearLayout quickActionFive;

  @NonNull
  public final LinearLayout quickActionSix;

  @NonNull
  public final LinearLayout servicesLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView tilesList;

  @NonNull
  public final RelativeLayout offlineBanner;

  @NonNull
  public final TextView offlineText;

  @NonNull
  public final RelativeLayout promoLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout searchBar;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final ImageView sosIcon;

  /**
   * societyName, titleText and userName hold TextViews, not strings; callers set the text on them.
   */
  @NonNull
  public final TextView societyName;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView userName;

  /**
   * Parameters follow the field order, and each is assigned to the field of the same name. Many
   * share a type (ImageView, LinearLayout, RelativeLayout), so swapping two arguments still
   * compiles but wires the wrong view into a field.
   */
  protected FragmentBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout appBar,
      ImageView bellIcon,
      AppCompatTextView bellCount,
      ImageView brandLogo,
      LinearLayout carouselLayout,
      RelativeLayout chatLayout,
      ImageView chatIcon,
      ImageView clearSearchIcon,
      RichEditText searchEditText,
      ImageView dropdownIcon,
      RelativeLayout flatSelector,
      LinearLayout gridLayout,
      RecyclerView highlightsList,
      RelativeLayout highlightsLayout,
      ImageView menuIcon,
      ImageView micIcon,
      ImageView notificationIcon,
      ImageView profileIcon,
      ImageView qrIcon,
      IncludedSectionBinding sectionHeader,
      LinearLayout quickActionOne,
      LinearLayout quickActionTwo,
      LinearLayout quickActionThree,
      LinearLayout quickActionFour,
      LinearLayout quickActionFive,
      LinearLayout quickActionSix,
      LinearLayout servicesLayout,
      NestedScrollView scrollView,
      RecyclerView tilesList,
      RelativeLayout offlineBanner,
      TextView offlineText,
      RelativeLayout promoLayout,
      RelativeLayout rootLayout,
      RelativeLayout searchBar,
      RelativeLayout searchLayout,
      ImageView sosIcon,
      TextView societyName,
      TextView titleText,
      TextView userName) {
    // _localFieldCount tells ViewDataBinding how many observable local fields to track. The
    // component is taken as an Object and handed over as is.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bellIcon = bellIcon;
    this.bellCount = bellCount;
    this.brandLogo = brandLogo;
    this.carouselLayout = carouselLayout;
    this.chatLayout = chatLayout;
    this.chatIcon = chatIcon;
    this.clearSearchIcon = clearSearchIcon;
    this.searchEditText = searchEditText;
    this.dropdownIcon = dropdownIcon;
    this.flatSelector = flatSelector;
    this.gridLayout = gridLayout;
    this.highlightsList = highlightsList;
    this.highlightsLayout = highlightsLayout;
    this.menuIcon = menuIcon;
    this.micIcon = micIcon;
    this.notificationIcon = notificationIcon;
    this.profileIcon = profileIcon;
    this.qrIcon = qrIcon;
    this.sectionHeader = sectionHeader;
    this.quickActionOne = quickActionOne;
    this.quickActionTwo = quickActionTwo;
    this.quickActionThree = quickActionThree;
    this.quickActionFour = quickActionFour;
    this.quickActionFive = quickActionFive;
    this.quickActionSix = quickActionSix;
    this.servicesLayout = servicesLayout;
    this.scrollView = scrollView;
    this.tilesList = tilesList;
    this.offlineBanner = offlineBanner;
    this.offlineText = offlineText;
    this.promoLayout = promoLayout;
    this.rootLayout = rootLayout;
    this.searchBar = searchBar;
    this.searchLayout = searchLayout;
    this.sosIcon = sosIcon;
    this.societyName = societyName;
    this.titleText = titleText;
    this.userName = userName;
  }
}
