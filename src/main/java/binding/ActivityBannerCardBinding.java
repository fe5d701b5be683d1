/*
 * Holds the banner card screen's root FrameLayout, the banner image and the container the card
 * fragment is placed in. inflate is the only way to build it: it inflates the layout without a
 * parent and finds both child views by id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.app.nobrokerhood.R;

/** View binding for activity_banner_card: the banner image and the fragment container. */
public final class ActivityBannerCardBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView ivBanner;
    @NonNull
    public final FrameLayout bannerCardFragment;

    private ActivityBannerCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBanner,
                                      @NonNull FrameLayout bannerCardFragment) {
        this.rootView = rootView;
        this.ivBanner = ivBanner;
        this.bannerCardFragment = bannerCardFragment;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBannerCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's own layout_ attributes are not turned into layout params.
        // The caller attaches the root itself, and the cast below requires the root to be a
        // FrameLayout.
        View root = inflater.inflate(R.layout.activity_banner_card, null, false);
        return new ActivityBannerCardBinding((FrameLayout) root, root.findViewById(R.id.ivBanner),
                root.findViewById(R.id.bannerCardFragment));
    }
}
