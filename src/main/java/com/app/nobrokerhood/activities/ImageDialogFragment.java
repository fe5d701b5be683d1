/*
 * Shows one image, loaded from a URL, in a dialog with no title bar and a close button.
 * onCreateView inflates the layout and calls initViews. initViews reads the URL and an error
 * drawable from the fragment arguments and falls back to a default drawable. It then starts a
 * Glide load that shows the app logo while loading and the error drawable if the load fails.
 * Tapping the close button dismisses the dialog.
 */
package com.app.nobrokerhood.activities;

import imaging.ImageRequestOptions;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperDialogFragment;
import com.bumptech.glide.Glide;

public class ImageDialogFragment extends SuperDialogFragment implements View.OnClickListener {
    private View rootView;
    private ImageView imageView,closeButton;
    String imageUrl=null;
    /**
     * Drawable shown when the image load fails. A value of 0 means none was given, and initViews
     * then puts the community placeholder in its place.
     */
    private int placeholderRes = 0;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_image_dialog,container,false);
        initViews();
        return rootView;
    }
    private void initViews() {
        imageView=rootView.findViewById(R.id.image_view);
        closeButton=rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        // getData has to run before the zero check below. When the arguments carry a URL but no
        // placeholder, it overwrites placeholderRes with 0.
        getData();
        if (placeholderRes==0) {
            placeholderRes=R.drawable.community_placeholder;
        }
        // No load is started when there is no image URL, so the image view keeps whatever its layout
        // gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).applyDefaultRequestOptions(new ImageRequestOptions().placeholder(R.drawable.app_logo).error(placeholderRes)).load(imageUrl).into(imageView);
        }

    }
    private void getData() {
        Bundle data = getArguments();
        if (data != null) {
            // The placeholder is read only when the URL key is present. If bundle_placeholder is
            // missing, getInt returns its default of 0.
            if (data.containsKey("bundleTitleKey")) {
                imageUrl=data.getString("bundleTitleKey");
                placeholderRes=data.getInt("bundle_placeholder");
            }
        }
        Log.e("Jordan", "getData: "+imageUrl );
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                dismiss();
                break;
        }
    }
}
