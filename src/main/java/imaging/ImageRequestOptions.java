package imaging;

import com.bumptech.glide.request.RequestOptions;

/** The app's Glide request options. */
public class ImageRequestOptions extends RequestOptions {

    /** Options for an image that fades in: no fixed transformation is applied over the placeholder. */
    public static RequestOptions crossFade() {
        return new RequestOptions().dontTransform();
    }
}
