/*
 * Shows review cards with provider name, star rating and review text, with the text clipped to two
 * lines behind a show more / show less toggle. The list is held by reference, and setReviews swaps
 * it for another.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ReviewList;

import java.util.List;

public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder> {
    private List<ReviewList> reviews;

    public ReviewListAdapter(List<ReviewList> reviews) {
        this.reviews = reviews;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        ReviewList review = reviews.get(position);
        holder.providerNameText.setText(review.getProvidedByName());
        holder.reviewText.setText(review.getReview());
        // RatingBar.setRating takes a float, hence the cast.
        holder.ratingBar.setRating((float) review.getRating());

        // Reviews shorter than 60 characters hide the toggle: a 59-character review shows none,
        // while a 60-character one shows it. The test counts characters, not rendered lines.
        if(review.getReview().length()<60){
            holder.showMoreText.setVisibility(View.GONE);
        }else{
            holder.showMoreText.setVisibility(View.VISIBLE);
        }
        // The toggle state lives in the label text itself. Both are reset here, so a recycled
        // holder starts collapsed.
        holder.showMoreText.setText("show more");
        holder.reviewText.setMaxLines(2);
        holder.showMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.showMoreText.getText().toString().equalsIgnoreCase("show more")){
                    holder.showMoreText.setText("show less");
                    // Integer.MAX_VALUE lifts the line limit so the whole review shows.
                    holder.reviewText.setMaxLines(Integer.MAX_VALUE);
                }else{
                    holder.showMoreText.setText("show more");
                    holder.reviewText.setMaxLines(2);
                }
            }
        });
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_list_item, parent, false);
        return new ReviewViewHolder(itemView);
    }

    /**
     * Replaces the list reference; getItemCount and later binds read from the new list.
     */
    public void setReviews(List<ReviewList> reviews) {
        this.reviews = reviews;

    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView providerNameText, reviewText,showMoreText;
        RatingBar ratingBar;

        public ReviewViewHolder(View view) {
            super(view);
            providerNameText = view.findViewById(R.id.provided_by_name);
            reviewText = view.findViewById(R.id.review_text);
            ratingBar = view.findViewById(R.id.rating_bar);
            showMoreText=view.findViewById(R.id.show_more);
        }
    }
}
