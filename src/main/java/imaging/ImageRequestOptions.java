package imaging;

import com.app.nobrokerhood.R;
import com.bumptech.glide.request.RequestOptions;

/** The app's Glide request options. */
public class ImageRequestOptions extends RequestOptions {

    /** Options for an image that fades in: no fixed transformation is applied over the placeholder. */
    public static RequestOptions crossFade() {
        // dontTransform removes every transformation, including those merged in from other
        // options.
        return new RequestOptions().dontTransform();
    }

    /** A round picture, with the default profile art while loading or when it fails. */
    public static RequestOptions defaultOptions() {
        // The same art serves for loading and failure, so a failed picture looks like one still
        // loading.
        return new RequestOptions().circleCrop().placeholder(R.drawable.man_profile_blue).error(R.drawable.man_profile_blue);
    }

    /** These options with the app's placeholder and error art. */
    public RequestOptions withDefaults() {
        // The same art shows for loading and failure.
        return placeholder(R.drawable.ic_no_image_available).error(R.drawable.ic_no_image_available);
    }
}
