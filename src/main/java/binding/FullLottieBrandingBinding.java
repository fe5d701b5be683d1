/*
 * Holds the full-screen branding layout's root and its animation view. It is built only by
 * inflate, which inflates without a parent and finds the animation view by id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;

/** View binding for full_lottie_branding: the full-screen animation view. */
public final class FullLottieBrandingBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LottieAnimationView lottieView;

    private FullLottieBrandingBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView lottieView) {
        this.rootView = rootView;
        this.lottieView = lottieView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FullLottieBrandingBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.full_lottie_branding, null, false);
        // The root is cast to FrameLayout, so the layout's top view must be one.
        return new FullLottieBrandingBinding((FrameLayout) root, root.findViewById(R.id.lottieView));
    }
}
