/*
 * Gives typed access to the root and fourteen id'd views of the promotion sheet layout. inflate
 * builds the view tree and hands it to bind. bind looks up every view by id and either returns a
 * binding holding all of them or throws, so a caller never receives a binding with a view absent.
 * The root must be a ConstraintLayout, because bind casts it to one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;
import com.google.android.exoplayer2.ui.PlayerView;

/** Typed references to the id'd views of R.layout.welre_ro (the promotion sheet), built only by bind. */
public final class WelreRoBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return the concrete type without a cast at the call
   * site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btn;

  @NonNull
  public final AppCompatButton btnAccept;

  @NonNull
  public final ConstraintLayout clBottomSheet;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivStaticImage;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView roundedImageView;

  @NonNull
  public final FrameLayout thumbnailLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvPromotionalText;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Only bind calls this, and only after all fourteen lookups found their view, so every argument
   * is a real view.
   */
  private WelreRoBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btn, @NonNull AppCompatButton btnAccept, @NonNull ConstraintLayout clBottomSheet, @NonNull ImageView ivClose, @NonNull ImageView ivImage, @NonNull ImageView ivStaticImage, @NonNull LottieAnimationView lottieView, @NonNull PlayerView playerView, @NonNull ImageView roundedImageView, @NonNull FrameLayout thumbnailLayout, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvPromotionalText, @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.btn = btn;
    this.btnAccept = btnAccept;
    this.clBottomSheet = clBottomSheet;
    this.ivClose = ivClose;
    this.ivImage = ivImage;
    this.ivStaticImage = ivStaticImage;
    this.lottieView = lottieView;
    this.playerView = playerView;
    this.roundedImageView = roundedImageView;
    this.thumbnailLayout = thumbnailLayout;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvPromotionalText = tvPromotionalText;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and receives no layout params from a
   * container.
   */
  @NonNull
  public static WelreRoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelreRoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the parent still supplies layout params. The root is
    // added by hand only when the caller asks.
    View root = inflater.inflate(R.layout.welre_ro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // May throw NullPointerException from bind when the inflated layout lacks one of the fourteen
    // ids.
    return bind(root);
  }

  /** Checks each id in order and throws NullPointerException naming the first missing one. */
  @NonNull
  public static WelreRoBinding bind(@NonNull View rootView) {
    // Holds the id currently being checked, so after a break it still names the view that was not
    // found.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after it. The
    // return inside is reached only when every lookup succeeds. For example, if btn and btnAccept
    // are found but clBottomSheet is not, the break leaves id as R.id.clBottomSheet, and the
    // message names that view.
    missingId: {
      id = R.id.btn;
      // ViewBindings.findChildViewById searches the root's descendants for the id and returns null
      // when none matches.
      AppCompatButton btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.btnAccept;
      AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.clBottomSheet;
      ConstraintLayout clBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (clBottomSheet == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivStaticImage;
      ImageView ivStaticImage = ViewBindings.findChildViewById(rootView, id);
      if (ivStaticImage == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.roundedImageView;
      ImageView roundedImageView = ViewBindings.findChildViewById(rootView, id);
      if (roundedImageView == null) {
        break missingId;
      }

      id = R.id.thumbnailLayout;
      FrameLayout thumbnailLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvPromotionalText;
      TextView tvPromotionalText = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionalText == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a layout whose root is another type fails
      // with ClassCastException.
      return new WelreRoBinding((ConstraintLayout) rootView, btn, btnAccept, clBottomSheet, ivClose, ivImage, ivStaticImage, lottieView, playerView, roundedImageView, thumbnailLayout, tvTitle, tvSubtitle, tvPromotionalText, videoContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the missing view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces the problem as soon as bind runs, instead of at the first use of the
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
