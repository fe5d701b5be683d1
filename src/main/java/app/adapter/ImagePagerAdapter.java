/*
 * Shows a list of image URLs as a row of pictures loaded with Glide, and opens a full viewer at
 * the tapped picture's position. Each holder binds one URL to its single ImageView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.ViewPagerActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import imaging.ImageRequestOptions;

public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {
    private List<String> imageUrls;
    private Context context;

    public ImagePagerAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of failing.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String url = imageUrls.get(position);

        // A tenth-size thumbnail appears first, then the centre-cropped full image. The
        // placeholder shows while loading, and the error drawable shows if loading fails. The URL
        // is trimmed, so a null entry would throw here.
        Glide
                .with(holder.photoView.getContext())
                .applyDefaultRequestOptions(new ImageRequestOptions().placeholder(R.drawable.ic_empty_banner).error(R.drawable.ic_no_image_available))
                .load(url.trim())
                .thumbnail(0.1f)
                .apply(new ImageRequestOptions().centerCrop())
                .into(holder.photoView);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole list and the position captured at bind time. The list must be
                // an ArrayList, because it is cast to one here.
                ViewPagerActivity.startActivityIntent(context, (ArrayList<String>) imageUrls, position);
            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_image, null);
        return new ImageViewHolder(view);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        protected ImageView photoView;

        public ImageViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.image_profile);
        }
    }
}
