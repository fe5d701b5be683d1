/*
 * Feeds a RecyclerView of approval cards, inflating one of three layouts chosen by layoutType.
 * Each card is bound either as a styled "Half" banner or as a media card: image, GIF, video,
 * Lottie, personalized image, or a timed placeholder. onBindViewHolder resets the holder's flags,
 * styles the card or hands it to CardViewHolder.bind, sends view analytics on background threads,
 * and wires clicks that open the card's link or, once the placeholder has shown, the tracking
 * card's link. Holders share the adapter's players list, placeholder bitmap and lifecycle flag,
 * and a timer task returns to the main thread through LoadCallback.
 */
package app.adapter;

import analytics.EventAction;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.app.SessionStore;
import com.app.nobrokerhood.custom_view.CustomCLForOverlayMessageBox;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.DefaultCard;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseData;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import utils.AnalyticsTracker;
import utils.AppLog;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import listener.ItemClickListener;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.bumptech.glide.request.transition.Transition;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

/**
 *  This class is responsible for creating adapter for post approval recyclerView
 */
public class ApprovalCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selects the item layout in onCreateViewHolder and forms the digit after the letter in
     * analytics names; the constructor always overwrites this default.
     */
    private int layoutType = 3;
    /**
     * Refers to the caller's list itself, since the constructor assigns rows directly, so later
     * changes to that list show up in getItemCount and binding.
     */
    private List<PostApprovalCardResponseData> cards;
    /**
     * Stays null until setItemClickListener is called; while it is null, clicks on a card do
     * nothing.
     */
    private ItemClickListener itemClickListener;
    /**
     * Filled by CardViewHolder.bindVideo, one player per bound video holder, and stopped and
     * released on a video card click.
     */
    public List<SimpleExoPlayer> players = new ArrayList<>();
    /**
     * Passed into each bind call, where a video player calls it when playback ends.
     */
    private VideoFinishedListener videoFinishedListener;
    /**
     * Supplies the delay in milliseconds before a TIMEOUT card's placeholder check runs; a null
     * card or a null wait time falls back to 1000.
     */
    private final DefaultCard waitTimeCard;
    /**
     * Image shown once the delay elapses; while it is non-null, media results that arrive after a
     * holder is marked visible are dropped.
     */
    private final Bitmap placeholderBitmap;
    /**
     * Read when the timer fires and again on the main thread; while it is false, the placeholder
     * is not shown by showMediaAndTrack.
     */
    private final ObservableBoolean lifecycle;
    /**
     * Alternative link and analytics id used for clicks and view events after a holder has shown
     * its placeholder.
     */
    private final DefaultCard trackingCard;

    /**
     * Only stores its arguments; layoutType has no setter, so the layout choice is fixed for this
     * adapter's lifetime.
     */
    public ApprovalCardAdapter(List<PostApprovalCardResponseData> rows, int layoutType, DefaultCard waitTimeCard, Bitmap placeholderBitmap, ObservableBoolean lifecycle, DefaultCard trackingCard) {
        this.cards = new ArrayList<>();
        cards = rows;
        this.layoutType = layoutType;
        this.waitTimeCard = waitTimeCard;
        this.placeholderBitmap = placeholderBitmap;
        this.lifecycle = lifecycle;
        this.trackingCard = trackingCard;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Binds one position in one of three ways. A null card gets the placeholder through
     * bindTimeoutCard, a "Half" card is styled here from its text and color fields, and any other
     * card goes to CardViewHolder.bind. Every non-null card then gets click handlers that read
     * played when the click happens, so a placeholder shown after binding still changes where the
     * click goes.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostApprovalCardResponseData card = cards.get(position);
        if (holder instanceof CardViewHolder cardHolder) {
            // A recycled holder starts over: no placeholder shown, no media loaded.
            cardHolder.played = false;
            cardHolder.isVisible = cardHolder.mediaLoaded = false;

            if (card != null) {
                // The comparison ignores case, so "half" also takes the banner path, and a null
                // card type goes to bind instead.
                if ("Half".equalsIgnoreCase(card.getCardType())) {

                    cardHolder.titleView.setText(card.getTitle());
                    cardHolder.subtitleView.setText(card.getSubtitle());
                    // An empty or null button text falls back to the fixed label below.
                    if (!TextUtils.isEmpty(card.getBtnText())) {
                        cardHolder.actionButton.setText(card.getBtnText());
                    } else {
                        cardHolder.actionButton.setText("Get This");
                    }
                    // Default gradient colors, kept when the card gives no start or end color.
                    int startColor = Color.parseColor("#FFE5BC");
                    int endColor = Color.parseColor("#FFD38E");
                    // Hides the thumbnail when there is no URL, so a recycled holder does not keep
                    // showing an earlier card's image.
                    if (!TextUtils.isEmpty(card.getUrl())) {
                        cardHolder.thumbnailView.setVisibility(View.VISIBLE);
                        Glide.with(cardHolder.thumbnailView)
                                .load(card.getUrl())
                                .into(cardHolder.thumbnailView);
                    } else {
                        cardHolder.thumbnailView.setVisibility(View.GONE);
                    }
                    // Color.parseColor throws IllegalArgumentException on a malformed color
                    // string. The catch logs it and skips every step after the one that failed, so
                    // a bad gradient color also skips the view event sent below.
                    try {
                        startColor = card.getBannerStartGradient() != null && !card.getBannerStartGradient().isEmpty() ? Color.parseColor(card.getBannerStartGradient()) : startColor;
                        endColor = card.getBannerEndGradient() != null && !card.getBannerEndGradient().isEmpty() ? Color.parseColor(card.getBannerEndGradient()) : endColor;
                        GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                        // An empty orientation means left to right; any string not named in the
                        // switch keeps the TOP_BOTTOM set just above.
                        String orientation = card.getBannerGradientOrientation().isEmpty() ? "LEFT_TO_RIGHT" : card.getBannerGradientOrientation();
                        switch (orientation) {
                            case "LEFT_TO_RIGHT":
                                gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                                break;
                            case "RIGHT_TO_LEFT":
                                gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                                break;
                            case "TOP_TO_BOTTOM":
                                gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                break;
                            case "BOTTOM_TO_TOP":
                                gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                                break;
                        }

                        // A new thread is started on every bind, so scrolling a card back into
                        // view logs its view again. The name is joined as text, not added:
                        // layoutType 3, position 0 and event name "offer" give "D31_offer".
                        new Thread(new Runnable() {
                            public void run() {
                                String eventValue = "D" + layoutType + (position + 1) + "_" + card.getEventName();
                                AnalyticsTracker.getInstance().trackEvent(eventValue);
                                AnalyticsTracker.getInstance().
                                        logEvent("PAC", card.getId(),
                                                EventAction.VIEW.name(), eventValue, "", new HashMap<>());

                            }
                        }).start();

                        // An explicit background color wins over the gradient; without one, the
                        // gradient with 15-pixel corners is used.
                        if (card.getBgColor() == null || TextUtils.isEmpty(card.getBgColor())) {
                            GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation,
                                    new int[]{startColor, endColor});
                            gradientDrawable.setCornerRadius(15f);
                            // Inside this branch the card type is already "Half", so this test
                            // passes here and the gradient is applied.
                            if (!"Image".equalsIgnoreCase(card.getCardType()) &&
                                    !"gif".equalsIgnoreCase(card.getCardType()) &&
                                    !"video".equalsIgnoreCase(card.getCardType())
                                    && !"lottie".equalsIgnoreCase(card.getCardType())) {
                                cardHolder.cardView.setBackground(gradientDrawable);
                            }
                        } else {
                            cardHolder.cardView.setCardBackgroundColor(Color.parseColor(card.getBgColor()));
                        }
                        // Tints the button's existing background instead of replacing it, so the
                        // button keeps its shape.
                        if (!TextUtils.isEmpty(card.getColor()))
                            cardHolder.actionButton.getBackground().setColorFilter(Color.parseColor(card.getColor()), PorterDuff.Mode.SRC_ATOP);
                        if (!TextUtils.isEmpty(card.getTextColor()))
                            cardHolder.actionButton.setTextColor(Color.parseColor(card.getTextColor()));
                        if (!TextUtils.isEmpty(card.getTitleTextColor()))
                            cardHolder.titleView.setTextColor(Color.parseColor(card.getTitleTextColor()));
                        if (!TextUtils.isEmpty(card.getSubTitleTextColor()))
                            cardHolder.subtitleView.setTextColor(Color.parseColor(card.getSubTitleTextColor()));
                    } catch (Exception ex) {
                        AppLog.e(ex);
                    }

                } else {
                    // The holder binds media cards. The view event here is sent only for types
                    // other than TIMEOUT, whose view is logged against the tracking card by the
                    // holder instead.
                    cardHolder.bind(card, videoFinishedListener, players, position);

                    if (card.getCardType() != null && !CardMediaType.Companion.fromType(card.getCardType()).equals(CardMediaType.TIMEOUT)) {
                        new Thread(new Runnable() {
                            public void run() {
                                String eventValue = "D" + layoutType + (position + 1) + "_" + card.getEventName();
                                AnalyticsTracker.getInstance().trackEvent(eventValue);
                                AnalyticsTracker.getInstance().
                                        logEvent("PAC", card.getId(),
                                                EventAction.VIEW.name(), eventValue, "", new HashMap<>());

                            }
                        }).start();
                    }

                }
                // The button forwards to the card's own click handler, so both share one path.
                cardHolder.actionButton.setOnClickListener((view) -> {
                    cardHolder.itemView.performClick();
                });
                cardHolder.itemView.setOnClickListener((view) -> {
                    if (itemClickListener != null) {
                        // Stops and releases every player in the shared list, not only this
                        // card's, before the link is opened.
                        if ("Video".equalsIgnoreCase(card.getCardType()) && players != null) {
                            for (int index = 0; index < players.size(); index++) {
                                if (players.get(index) != null) {
                                    players.get(index).stop();
                                    players.get(index).release();
                                }
                            }
                        }
                        // Once this holder has shown the placeholder and the tracking card has a
                        // link, type, event name and id, the click opens the tracking link instead
                        // and returns, so no click event is logged for the card itself.
                        if (cardHolder.played && trackingCard != null && !TextUtils.isEmpty(trackingCard.getLink()) && !TextUtils.isEmpty(trackingCard.getType()) && !TextUtils.isEmpty(trackingCard.getEventName()) && !TextUtils.isEmpty(trackingCard.getId()) && !TextUtils.isEmpty(trackingCard.getType())) {
                            itemClickListener.onItemClick(trackingCard.getLink());
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    String eventValue = "C" + layoutType + (position + 1) + "_" + trackingCard.getEventName();
                                    AnalyticsTracker.getInstance().trackEvent("C1" + (position + 1) + "_" + trackingCard.getEventName());
                                    AnalyticsTracker.getInstance().
                                            logEvent("PAC", trackingCard.getId(),
                                                    EventAction.CLICK.name(), eventValue, "", new HashMap<>());

                                }
                            });

                            thread.start();
                            return;
                        }
                        // A card with no link opens nothing and logs no click.
                        if (card.getLink() != null) {


                            itemClickListener.onItemClick(card.getLink());
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    // Same naming as the view event but with a C: layoutType 2,
                                    // position 4 and event "sale" give "C25_sale".
                                    String eventValue = "C" + layoutType + (position + 1) + "_" + card.getEventName();
                                    AnalyticsTracker.getInstance().trackEvent(eventValue);
                                    AnalyticsTracker.getInstance().
                                            logEvent("PAC", card.getId(),
                                                    EventAction.CLICK.name(), eventValue, "", new HashMap<>());

                                }
                            });

                            thread.start();
                        }
                    }
                });
            }else{
                // A null card still gets the placeholder image and the tracking view event, but no
                // click handlers are set here.
                cardHolder.bindTimeoutCard(position);
            }
        }
    }

    /**
     * The layout depends only on layoutType, never on viewType, so all rows share one layout. Each
     * holder creation logs an event such as "3_card_layout_opened".
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.layoutType == 3) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_post_approval_card_three, parent, false);
            AnalyticsTracker.getInstance().trackEvent(layoutType + "_card_layout_opened");
            return new CardViewHolder(view, waitTimeCard, placeholderBitmap, lifecycle, trackingCard);
        } else if (this.layoutType == 2) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_post_approval_card_two, parent, false);
            AnalyticsTracker.getInstance().trackEvent(layoutType + "_card_layout_opened");
            return new CardViewHolder(view, waitTimeCard, placeholderBitmap, lifecycle, trackingCard);
        } else if (this.layoutType == 1) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_post_approval_card_one, parent, false);
            AnalyticsTracker.getInstance().trackEvent(layoutType + "_card_layout_opened");
            // Only layout 1 is sized by code; layouts 2 and 3 keep the size they were inflated
            // with.
            sizeCardLayout(parent, view, layoutType);
            return new CardViewHolder(view, waitTimeCard, placeholderBitmap, lifecycle, trackingCard);
        }
        return null;
    }

    /**
     * Divides the parent's measured height by cardNumber and subtracts a dimension resource, and
     * takes the parent's width less the inset. With a 1200 px tall parent, cardNumber 1 and a 48
     * px inset, the card is 1152 px tall. cardNumber 1 picks the inset for the height and the
     * margin for the bottom; other values pick the margin and the gap.
     */
    private void sizeCardLayout(ViewGroup parent, View view, int cardNumber) {
        int height = (parent.getMeasuredHeight() / cardNumber) - (int) view.getResources().getDimension(cardNumber == 1 ? R.dimen.post_approval_card_inset : R.dimen.post_approval_card_margin);
        int width = parent.getMeasuredWidth() - (int) view.getResources().getDimension(R.dimen.post_approval_card_inset);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.setMarginEnd((int) view.getResources().getDimension(R.dimen.post_approval_card_margin));
        lp.setMarginStart((int) view.getResources().getDimension(R.dimen.post_approval_card_margin));
        lp.topMargin = (int) view.getResources().getDimension(R.dimen.post_approval_card_gap);
        lp.bottomMargin = (int) view.getResources().getDimension(cardNumber == 1 ? R.dimen.post_approval_card_margin : R.dimen.post_approval_card_gap);
        view.setLayoutParams(lp);
    }

    /**
     * Can be set after binding, because the click handlers read this field only when a click
     * happens.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must be set before video cards are bound: bind receives the value current at that time, so a
     * later call does not reach players already created.
     */
    public void setVideoListener(VideoFinishedListener listener) {
        this.videoFinishedListener = listener;
    }


    /**
     * Holds one card's views plus two flags that settle a race between real media and the
     * placeholder. mediaLoaded is set by whichever shows first, and isVisible marks that the delay
     * has elapsed. The constructor looks up the fixed views once; the personalized views are found
     * only after their stub is inflated.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder implements LoadCallback {
        TextView titleView, subtitleView, personalizedTitleView, personalizedEmojiView, personalizedSubtitleView, emojiView;
        CardView cardView;
        ImageView thumbnailView, mediaImageView, muteToggle;
        Button actionButton;
        PlayerView videoView;
        LottieAnimationView lottieView;
        ConstraintLayout contentLayout, overlayContainer;
        /**
         * isVisible becomes true when the delay elapses even if the placeholder is not shown; with
         * a placeholder bitmap present, media arriving afterwards is then dropped.
         */
        private boolean isVisible = false, mediaLoaded = false;
        /**
         * Set at the start of bind and read by showMediaAndTrack to skip the placeholder for
         * Lottie cards.
         */
        private CardMediaType mediaType;
        CustomCLForOverlayMessageBox overlayMessageBox;
        ViewStub personalizedStub;
        /**
         * Boxed Boolean that the adapter resets to false on every bind and reads at click time.
         */
        Boolean played = false;
        private final DefaultCard waitTimeCard;
        private final Bitmap placeholderBitmap;
        private final ObservableBoolean lifecycle;
        private final DefaultCard trackingCard;

        /**
         * The four shared objects come from the adapter, so all holders agree on the delay, the
         * placeholder, the lifecycle flag and the tracking card.
         */
        public CardViewHolder(View itemView, DefaultCard waitTimeCard, Bitmap placeholderBitmap, ObservableBoolean lifecycle, DefaultCard trackingCard) {
            super(itemView);
            this.waitTimeCard = waitTimeCard;
            this.placeholderBitmap = placeholderBitmap;
            this.lifecycle = lifecycle;
            this.trackingCard = trackingCard;
            titleView = itemView.findViewById(R.id.card_title);
            subtitleView = itemView.findViewById(R.id.card_subtitle);
            cardView = itemView.findViewById(R.id.post_approval_card);
            thumbnailView = itemView.findViewById(R.id.card_thumbnail);
            mediaImageView = itemView.findViewById(R.id.card_media);
            actionButton = itemView.findViewById(R.id.card_action);
            contentLayout = itemView.findViewById(R.id.card_content);
            videoView = itemView.findViewById(R.id.card_video);
            lottieView = itemView.findViewById(R.id.card_lottie);
            muteToggle = itemView.findViewById(R.id.card_mute);
            personalizedStub = itemView.findViewById(R.id.card_personalized_stub);
        }

        /**
         * The placeholder is shown at most once per holder. That needs lifecycle.get() to be true,
         * no media loaded yet, a placeholder bitmap present, and a media type other than LOTTIE.
         * Setting played here is what redirects later clicks to the tracking card.
         */
        private void showMediaAndTrack(int position) {
            // Set before the check, so it stays true even when lifecycle is false or media has
            // already loaded.
            isVisible = true;
            if (lifecycle.get() && !mediaLoaded && placeholderBitmap != null && mediaType != CardMediaType.LOTTIE) {
                Glide.with(mediaImageView).load(placeholderBitmap).into(mediaImageView);
                // The view event is sent only when the tracking card has an event name and id; the
                // placeholder shows either way.
                if(trackingCard!=null && trackingCard.getEventName()!=null && trackingCard.getId()!=null) {
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            String eventValue = "D1" + (position + 1) + "_" + trackingCard.getEventName();
                            AnalyticsTracker.getInstance().trackEvent(eventValue);
                            AnalyticsTracker.getInstance().
                                    logEvent("PAC", trackingCard.getId(),
                                            EventAction.VIEW.name(), eventValue, "", new HashMap<>());

                        }
                    });

                    thread.start();
                }
                played = true;
                mediaLoaded = true;
            }
        }

        @Override
        public void onDelayElapsed(int position) {
            // DelayedLoadTask calls this on the Timer's background thread, so the work is posted
            // to the main looper, where views may be changed and Glide may load into them.
            new Handler(Looper.getMainLooper()).post(() -> {
                showMediaAndTrack(position);
            });
        }

        /**
         * Reads the media type, then returns without binding when the media URL is empty, except
         * for TIMEOUT cards, which need no URL. A TIMEOUT card schedules the delayed placeholder
         * check and also shows the placeholder at once; every other type is drawn by its own bind
         * method.
         */
        public void bind(PostApprovalCardResponseData card, VideoFinishedListener videoFinishedListener, List<SimpleExoPlayer> players, int position) {
            if (card == null) {
                return; // Guard against null data
            }
            mediaType = CardMediaType.Companion.fromType(card.getCardType());
            if (TextUtils.isEmpty(card.getCardMediaUrl()) && mediaType != CardMediaType.TIMEOUT) {
                return;
            }

            // The Integer wait time is unboxed here, and Timer.schedule reads it as milliseconds.
            int waitTime = waitTimeCard != null && waitTimeCard.getDefaultWaitTime() != null
                    ? waitTimeCard.getDefaultWaitTime()
                    : 1000;

            if (mediaType == CardMediaType.TIMEOUT) {
                // Each TIMEOUT bind starts a new Timer with its own background thread; the task
                // keeps this holder and the position it was bound at.
                new Timer().schedule(
                        new DelayedLoadTask(this, lifecycle, position),
                        waitTime
                );
            }

            // Layout + binding by media type
            switch (mediaType) {
                case IMAGE:
                    bindImage(card);
                    break;
                case GIF:
                    bindGif(card);
                    break;
                case VIDEO:
                    bindVideo(card, videoFinishedListener, players);
                    break;
                case LOTTIE:
                    bindLottie(card);
                    break;
                case PERSONALIZED_IMAGE:
                    // Without personalize data the holder is left as it was, with no image loaded.
                    if (card.getCardPersonalizeData()== null)
                        return;
                    // A stub inflates once; a rebound holder keeps the views it found then.
                    if (personalizedStub !=null && personalizedStub.getParent() != null){
                        View root = personalizedStub.inflate();

                        overlayContainer = root.findViewById(R.id.overlay_container);
                        personalizedTitleView = root.findViewById(R.id.personalized_title);
                        personalizedEmojiView = root.findViewById(R.id.personalized_emoji);
                        overlayMessageBox = root.findViewById(R.id.overlay_message_box);
                        personalizedSubtitleView = root.findViewById(R.id.personalized_subtitle);
                        emojiView = root.findViewById(R.id.overlay_emoji);
                    }
                    // Shape "CHAT" picks the message-box overlay; any other shape, null included,
                    // picks the gradient overlay.
                    bindPersonalizedImage(card, Objects.equals(card.getCardPersonalizeData().getShape(), "CHAT"));
                    break;
                case TIMEOUT:
                    bindTimeoutCard(position);
                    break;
            }
        }

        /**
         * Loads into a custom target rather than the view, so the result can be dropped once the
         * placeholder has taken over.
         */
        private void bindImage(PostApprovalCardResponseData card) {
            Glide.with(mediaImageView)
                    .load(card.getCardMediaUrl())
                    .dontAnimate()
                    .into(createThumbnailTarget());
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            // Shows only the media image; the arguments are in the order content, media, video,
            // lottie.
            setVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }


        /**
         * Follows the same race rule as createThumbnailTarget, but written inline because a
         * GifDrawable has to be started after it is set.
         */
        private void bindGif(PostApprovalCardResponseData card) {
            Glide.with(mediaImageView)
                    .asGif()
                    .load(card.getCardMediaUrl())
                    .dontAnimate()
                    .into(new com.bumptech.glide.request.target.CustomTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            if (placeholderBitmap != null && isVisible == true) {
                                return;
                            }
                            mediaLoaded = true;
                            mediaImageView.setImageDrawable(resource);
                            resource.start();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }


        /**
         * Shows the thumbnail under the player until playback is ready, then hides it. The player
         * starts muted with playWhenReady true, so it plays as soon as it has buffered, and
         * reaching the end calls videoFinishedListener.
         */
        private void bindVideo(PostApprovalCardResponseData card, VideoFinishedListener videoFinishedListener, List<SimpleExoPlayer> players) {
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setVisibilities(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            Glide.with(mediaImageView)
                    .load(card.getVideoThumbNail())
                    .dontAnimate()
                    .into(createThumbnailTarget());
            videoView.setUseController(false);
            if (videoView.getPlayer() != null) {
                videoView.getPlayer().release();
                players.remove(videoView.getPlayer());
            }
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(itemView.getContext()).build();
            videoView.setPlayer(player);
            videoView.setBackgroundColor(Color.WHITE);
            // The source is a progressive stream over HTTP, built from the media URL by
            // buildMediaSource.
            player.prepare(buildMediaSource(card.getCardMediaUrl()));
            player.setPlayWhenReady(true);
            // Volume 0 is muted; the mute button switches between 0 and 1.
            player.setVolume(0f);
            videoView.setUseController(false);
            videoView.setShutterBackgroundColor(Color.WHITE);
            // Every video bind creates a new player and appends it to the adapter's shared list,
            // so a click on any video card can stop them all; a rebind first releases the
            // holder's previous player and drops it from the list.
            players.add(player);
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int state) {
                    Player.EventListener.super.onPlayerStateChanged(playWhenReady, state);
                    // On STATE_READY the thumbnail is hidden and the mute button appears. The click
                    // handler is set again on every STATE_READY event, and each set replaces the
                    // previous one.
                    if (state == Player.STATE_READY) {
                        mediaImageView.setVisibility(View.GONE);
                        muteToggle.setVisibility(View.VISIBLE);
                        muteToggle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An exact comparison works here because 0 and 1 are the only
                                // volumes this code sets.
                                if (player.getVolume() == 0f) {
                                    player.setVolume(1f);
                                    muteToggle.setImageResource(R.drawable.ic_volume_on);
                                } else {
                                    player.setVolume(0f);
                                    muteToggle.setImageResource(R.drawable.ic_volume_off);
                                }

                            }
                        });
                    }
                    // videoFinishedListener must be set through setVideoListener before any video
                    // reaches STATE_ENDED, or this call throws NullPointerException.
                    if (state == Player.STATE_ENDED) {
                        videoFinishedListener.VideoFinished();
                    }
                }

                // This and the remaining overrides only call the interface defaults and change
                // nothing.
                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Player.EventListener.super.onLoadingChanged(isLoading);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffle) {
                    Player.EventListener.super.onShuffleModeEnabledChanged(shuffle);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Player.EventListener.super.onPositionDiscontinuity(reason);
                }

                @Override
                public void onSeekProcessed() {
                    Player.EventListener.super.onSeekProcessed();
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Player.EventListener.super.onPlayerError(error);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Player.EventListener.super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
                }
            });
        }

        /**
         * Lottie loads the animation from the URL itself, so no race check applies, and
         * showMediaAndTrack skips the placeholder for this type.
         */
        private void bindLottie(PostApprovalCardResponseData card) {
            setVisibilities(View.GONE, View.GONE, View.GONE, View.VISIBLE);
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            lottieView.setAnimationFromUrl(card.getCardMediaUrl());
        }

        /**
         * For the chat shape, hides the gradient container and shows the message box styled from
         * the personalize data. It runs only from the image callback, after bind has inflated the
         * stub, so the overlay views have been found.
         */
        private void bindPersonalized(PostApprovalCardResponseData card) {
            overlayContainer.setVisibility(View.GONE);
            overlayMessageBox.setVisibility(View.VISIBLE);
            overlayMessageBox.setGradientData(card.getCardPersonalizeData());


            // An empty or null emoji leaves the view's existing text unchanged.
            if (card.getCardPersonalizeData().getEmoji() != null && !card.getCardPersonalizeData().getEmoji().isEmpty()) {
                emojiView.setText(card.getCardPersonalizeData().getEmoji());

            }

            // For this shape the combined text goes only into the subtitle view, and both title
            // and subtitle must be present.
            if (card.getCardPersonalizeData().getTitle() != null && card.getCardPersonalizeData().getSubtitle() != null) {
                SpannableString spannableText = buildTitleSpannable(card);

                personalizedSubtitleView.setText(spannableText);
            }
        }

        /**
         * Loads the background image and builds the overlay only after the image arrives, so the
         * overlay never shows over an empty image; the chat flag chooses which overlay is built.
         */
        private void bindPersonalizedImage(PostApprovalCardResponseData card, boolean chat) {
            Glide.with(mediaImageView)
                    .load(card.getCardMediaUrl())
                    .dontAnimate()
                    .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (placeholderBitmap != null && isVisible == true) {
                                return;
                            }
                            mediaLoaded = true;
                            mediaImageView.setImageDrawable(resource);
                            overlayContainer.setVisibility(View.VISIBLE);
                            personalizedStub.setVisibility(View.VISIBLE);

                            if (chat) {
                                bindPersonalized(card);
                            } else {
                                bindGradientCard(card);
                            }


                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }

        /**
         * Builds a linear gradient background with a 2 px border for the overlay container. A null
         * start or end color falls back to white and a null border to black, while a malformed
         * color makes Color.parseColor throw IllegalArgumentException.
         */
        private void bindGradientCard(PostApprovalCardResponseData card) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            int[] colors = {
                    card.getCardPersonalizeData().getBannerStartGradient() != null
                            ? Color.parseColor(card.getCardPersonalizeData().getBannerStartGradient())
                            : Color.parseColor("#FFFFFF"),
                    Color.parseColor(
                            card.getCardPersonalizeData().getBannerEndGradient() != null
                                    ? card.getCardPersonalizeData().getBannerEndGradient()
                                    : "#FFFFFF"
                    )
            };
            gradientDrawable.setColors(colors);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // Corners are 14 px by default; "OVAL" uses 400 px, so the ends are rounded much
            // further.
            float radius = 14f;
            if (Objects.equals(card.getCardPersonalizeData().getShape(), "OVAL")) {
                radius = 400f;
            }
            // Any orientation other than the three named, null included, gives BOTTOM_TOP.
            if (Objects.equals(card.getCardPersonalizeData().getBannerGradientOrientation(), "LEFT_TO_RIGHT")) {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            } else if (Objects.equals(card.getCardPersonalizeData().getBannerGradientOrientation(), "RIGHT_TO_LEFT")) {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
            } else if (Objects.equals(card.getCardPersonalizeData().getBannerGradientOrientation(), "TOP_TO_BOTTOM")) {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            } else {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);


            }
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(2, Color.parseColor(
                    (card.getCardPersonalizeData().getBorderColor() != null
                            ? card.getCardPersonalizeData().getBorderColor()
                            : "#000000")));
            // Hides the chat box so only the gradient overlay shows.
            overlayMessageBox.setVisibility(View.GONE);
            overlayContainer.setVisibility(View.VISIBLE);
            overlayContainer.setBackground(gradientDrawable);
            if (card.getCardPersonalizeData() != null) {
                if (card.getCardPersonalizeData().getEmoji() != null && !card.getCardPersonalizeData().getEmoji().isEmpty()) {
                    personalizedEmojiView.setText(card.getCardPersonalizeData().getEmoji());
                }

                if (card.getCardPersonalizeData().getTitle() != null && card.getCardPersonalizeData().getSubtitle() != null) {
                    SpannableString spannableText = buildTitleSpannable(card);

                    personalizedTitleView.setText(spannableText);
                }

            }

        }

        /**
         * Shows the placeholder at once, with no lifecycle or mediaLoaded check, and logs the
         * tracking card's view event. The name has a fixed "D1" prefix: position 2 and event
         * "wait" give "D13_wait". Unlike showMediaAndTrack, it sets neither played nor
         * mediaLoaded.
         */
        private void bindTimeoutCard(int position) {
            Glide.with(mediaImageView).load(placeholderBitmap).into(mediaImageView);
            if(trackingCard!=null && trackingCard.getEventName()!=null && trackingCard.getId()!=null) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        String eventValue = "D1" + (position + 1) + "_" +  trackingCard.getEventName();
                        AnalyticsTracker.getInstance().trackEvent(eventValue);
                        AnalyticsTracker.getInstance().
                                logEvent("PAC", trackingCard.getId(),
                                        EventAction.VIEW.name(), eventValue, "", new HashMap<>());

                    }
                });

                thread.start();
            }
            cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            setVisibilities(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }
        /**
         * Wraps an HTTP data source in DefaultDataSourceFactory, built on the application context
         * from SessionStore, and returns a progressive source for the single media file at the
         * URL.
         */
        private ProgressiveMediaSource buildMediaSource(String mediaUrl) {
            Uri uri = Uri.parse(mediaUrl);
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(
                    SessionStore.INSTANCE.getAppContext(),
                    new DefaultHttpDataSourceFactory(
                            Util.getUserAgent(
                                    itemView.getContext(),
                                    Util.getUserAgent(itemView.getContext(), "ExampleApp")
                            )
                        )
                   );
            return new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
        }

        /**
         * Creates a new target for each load. It applies the image only while the placeholder has
         * not taken over, and sets mediaLoaded so a later delay skips the placeholder.
         */
        private com.bumptech.glide.request.target.CustomTarget<Drawable> createThumbnailTarget() {
            return new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (placeholderBitmap == null || isVisible != true) {
                        mediaLoaded = true;
                        mediaImageView.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            };
        }

        /**
         * Sets the four media areas in one call, in the order content, media, video, lottie; each
         * value is meant to be one of the View visibility constants.
         */
        private void setVisibilities(
                @Nullable Integer content,
                @Nullable Integer media,
                @Nullable Integer video,
                @Nullable Integer lottie
        ) {
            contentLayout.setVisibility(content);
            mediaImageView.setVisibility(media);
            videoView.setVisibility(video);
            lottieView.setVisibility(lottie);
        }
    }

    /**
     * Joins the resolved title and subtitle with a space and styles two ranges. The title range
     * runs up to and including the first comma, and the subtitle range starts one character later,
     * which skips the space when the comma ends the title. For title "Hello there," and subtitle
     * "welcome", the text is "Hello there, welcome". The comma is at index 11, so the title spans
     * cover 0 to 12 and the subtitle spans cover 13 to 20.
     */
    private static SpannableString buildTitleSpannable(PostApprovalCardResponseData card) {
        String rawTitle = resolvePlaceholders(card.getCardPersonalizeData().getTitle());
        String rawSubtitle = resolvePlaceholders(card.getCardPersonalizeData().getSubtitle());
        String fullText = rawTitle + " " + rawSubtitle;
        SpannableString ss = new SpannableString(fullText);

        int titleEnd = fullText.indexOf(',') + 1;
        if (card.getCardPersonalizeData().getTitleTextColor() != null) {
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor(card.getCardPersonalizeData().getTitleTextColor())),
                    0,
                    titleEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        if (card.getCardPersonalizeData().getTitleFontSize() != null && card.getCardPersonalizeData().getTitleFontSize() > 0) {
            // Sizes are in dp because the AbsoluteSizeSpan dip flag is true; a size of zero or
            // less is ignored.
            ss.setSpan(
                    new android.text.style.AbsoluteSizeSpan(card.getCardPersonalizeData().getTitleFontSize(), true),
                    0,
                    titleEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        int subEnd = fullText.length();
        if (card.getCardPersonalizeData().getSubTitleTextColor() != null) {
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor(card.getCardPersonalizeData().getSubTitleTextColor())),
                    titleEnd + 1,
                    subEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        if (card.getCardPersonalizeData().getSubtitleFontSize() != null && card.getCardPersonalizeData().getSubtitleFontSize() > 0) {
            ss.setSpan(
                    new android.text.style.AbsoluteSizeSpan(card.getCardPersonalizeData().getSubtitleFontSize(), true),
                    titleEnd + 1,
                    subEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return ss;
    }


    /**
     * Replaces only the first kind of placeholder found, checked in the order $name, $society,
     * $city, $apartment, and replaces every copy of that kind. So "$name in $city" becomes the
     * trimmed user name followed by " in $city".
     */
    private static String resolvePlaceholders(String text) {
        if (text.contains("$name")) {
            return text.replace("$name", AnalyticsTracker.getInstance().getUserName(DoorAppController.getInstance()).trim());
        } else if (text.contains("$society")) {
            return text.replace("$society", AnalyticsTracker.getInstance().getSocietyName(DoorAppController.getInstance()).trim());
        } else if (text.contains("$city")) {
            return text.replace("$city", AnalyticsTracker.getInstance().getCityName().trim());
        } else if (text.contains("$apartment")) {
            // With no apartment the placeholder is removed rather than left in the text.
            if (AnalyticsTracker.getInstance().getApartment() == null) {
                return text.replace("$apartment", "");
            } else {
                return text.replace("$apartment", AnalyticsTracker.getInstance().getApartment().getName().trim());
            }
        }

        return text;
    }

    /**
     * Runs once on its Timer's thread after the wait time, holding the callback, the shared
     * lifecycle flag and the position the holder was bound at.
     */
    private static class DelayedLoadTask extends java.util.TimerTask {
        private final LoadCallback listener;
        private final ObservableBoolean lifecycle;
        private final int position;

        DelayedLoadTask(LoadCallback listener, ObservableBoolean lifecycle, int position) {
            this.listener = listener;
            this.lifecycle = lifecycle;
            this.position = position;
        }

        @Override
        public void run() {
            // lifecycle.get() is checked when the timer fires, not when the task is scheduled.
            // showMediaAndTrack checks it again on the main thread.
            if (lifecycle.get()) {
                listener.onDelayElapsed(position);
            }
        }
    }

    /**
     * Lets the timer task call back without depending on CardViewHolder; CardViewHolder implements
     * it and moves the call onto the main thread.
     */
    public interface LoadCallback {
        void onDelayElapsed(int position);
    }

    /**
     * Called when a bound video reports Player.STATE_ENDED.
     */
    public interface VideoFinishedListener {
        void VideoFinished();
    }
}
