/*
 * Shows a visitor entry banner: a coloured card with the visitor's photo, flat and society and an
 * approved or rejected status, above a vertical list of approval cards. When the view is created,
 * onViewCreated reads the visitor fields from the arguments, binds the views, starts observing the
 * activity-scoped PostApprovalViewModel pages, and then fills the card. Each successful page
 * result goes to onCallBack, which stores the response, reports whether any ticket is a video, and
 * builds the list in initRecyclerView. A finished video or an https link click finishes the host
 * activity. The host hears about these through the optional communication interface and the
 * not-video callback, and isFragmentAlive tracks onStart and onStop for the adapter.
 */
package com.app.nobrokerhood.fragments;

import navigation.ActivityLauncher;

import imaging.ImageRequestOptions;

import callbacks.ActivityFragmentCommunicationInterface;
import listener.ItemClickListener;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity;
import com.app.nobrokerhood.activities.HybridGenericActivity;
import com.app.nobrokerhood.models.ApprovalRxEvent;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.PostApprovalViewModel;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponse;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.data.model.PostApprovalCardResponseData;

import com.bumptech.glide.Glide;

import resource.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.AnalyticsTracker;

import events.EventPoster;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.adapter.ApprovalCardAdapter;

/**
 * Extends the generated Hilt base class and receives VideoFinished from the adapter through the
 * listener set in initRecyclerView.
 */
public class DisplayEntryBannerFragment extends Hilt_DisplayEntryBannerFragment
        implements ApprovalCardAdapter.VideoFinishedListener {
    
    private ImageView approveRejectIcon, profilePicImageView;
    private TextView approvedRejectText, visitorInfo, societyFlatName;
    private ApprovalCardAdapter bannerListAdapter;
    private CardView entryCard;
    /**
     * Starts as an empty response, so initRecyclerView can read its type and default card before
     * any result arrives, and each onCallBack replaces it.
     */
    private PostApprovalCardResponse entryBannerResponse = new PostApprovalCardResponse();
    /**
     * Holds the tickets of the latest response and becomes null when that response has none, which
     * initRecyclerView counts as zero tickets.
     */
    private List<PostApprovalCardResponseData> entryBannerCardsApiResponseArrayList = new ArrayList<>();
    private RecyclerView recyclerBannerView;
    /**
     * Holds the visit-update subscription made in setData and is cleared in onDestroyView.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set once in initView from the keyguard state and not refreshed afterwards.
     */
    private Boolean isScreenLocked = false;
    /**
     * True between onStart and onStop, and this same observable instance is handed to every
     * adapter, so later set calls reach it.
     */
    private ObservableBoolean isFragmentAlive = new ObservableBoolean(false);
    private PostApprovalViewModel postApprovalViewModel;
    /**
     * The visitor fields are filled in getBundle and stay null when there are no arguments or a
     * key is absent.
     */
    private String visitorName;
    private String visitorFlat;
    private String visitorSociety;
    private String visitorImage;
    private String notificationStatus;
    private String visitJson;
    /**
     * Optional, and every call site checks it for null before calling IfNotVideo.
     */
    private IfNotVideoNavigateToHome ifNotVideoNavigateToHome;

    /**
     * Set only by the one-argument constructor, so it stays null when the framework recreates the
     * fragment through the empty constructor, and each use checks for null.
     */
    private ActivityFragmentCommunicationInterface activityFragmentCommunicationInterface;
    
    public DisplayEntryBannerFragment() {}
    
    public DisplayEntryBannerFragment(ActivityFragmentCommunicationInterface activityFragmentCommunicationInterface) {
        this.activityFragmentCommunicationInterface = activityFragmentCommunicationInterface;
    }
    
    /**
     * Must run before setData, which reads every one of these fields.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            visitorName = bundle.getString("visitorName");
            visitorFlat = bundle.getString("visitorFlat");
            visitorSociety = bundle.getString("visitorSociety");
            visitorImage = bundle.getString("visitorImage");
            notificationStatus = bundle.getString("notificationStatus");
            visitJson = bundle.getString("visitJson");
        }
    }
    
    /**
     * A null type falls back to 1; the count is the number of tickets received (0 for none).
     */
    private void initRecyclerView() {
        int type;
        if (entryBannerResponse.getType() != null) {
            type = entryBannerResponse.getType();
        } else {
            type = 1;
        }
        int total;
        if (entryBannerCardsApiResponseArrayList != null) {
            total = entryBannerCardsApiResponseArrayList.size();
        } else {
            total = 0;
        }
        List<PostApprovalCardResponseData> shownTickets = new ArrayList<>();
        
        // Type 1, 2 or 3 shows at most that many tickets, for example 5 tickets with type 2 shows
        // the first two. The list is a subList view, so it changes whenever the ticket list
        // changes.
        if (total > 0) {
            // Type 1 needs no size check because total is at least 1 here. Any other type, for
            // example 4 with five tickets, leaves shownTickets as the empty list, so the adapter
            // gets no rows.
            if (type == 1) {
                shownTickets = entryBannerCardsApiResponseArrayList.subList(0, 1);
            } else if (type == 2) {
                if (total >= 2) {
                    shownTickets = entryBannerCardsApiResponseArrayList.subList(0, 2);
                } else {
                    // When there are fewer tickets than the type allows, the whole list is passed;
                    // for example, one ticket with type 2 shows that one ticket.
                    shownTickets = entryBannerCardsApiResponseArrayList;
                }
            } else if (type == 3) {
                if (total >= 3) {
                    shownTickets = entryBannerCardsApiResponseArrayList.subList(0, 3);
                } else {
                    shownTickets = entryBannerCardsApiResponseArrayList;
                }
            }
        } else {
            // With no tickets, a single null entry is passed, so the adapter gets one row with no
            // ticket data alongside the default card given below.
            shownTickets.add(null);
        }
        // Only a non-null default card overwrites the one kept in the view model, so a later
        // response without a default card still hands the earlier saved card to the adapter's last
        // argument.
        if(entryBannerResponse.getDefaultCard()!=null){
            postApprovalViewModel.setDefaultCard(entryBannerResponse.getDefaultCard());
        }
        // The adapter gets the response's own default card, which may be null, together with the
        // view model's saved default card and default image.
        bannerListAdapter = new ApprovalCardAdapter(
                shownTickets,
                type,
                entryBannerResponse.getDefaultCard(),
                postApprovalViewModel.getDefaultImage(),
                isFragmentAlive,
                postApprovalViewModel.getDefaultCard()
        );
        // A fresh adapter and layout manager are set on every response, so the list is rebuilt
        // from scratch each time.
        recyclerBannerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerBannerView.setItemAnimator(new DefaultItemAnimator());
        recyclerBannerView.setAdapter(bannerListAdapter);
        // The adapter reports a finished video through VideoFinished, which finishes the host
        // activity.
        bannerListAdapter.setVideoListener(this::VideoFinished);
        bannerListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(String deepLink) {
                HashMap<String, String> params = new HashMap<>();
                // A non-empty link without https is launched as an in-app target. An empty or null
                // link skips both branches but still dismisses the banner below.
                if (!TextUtils.isEmpty(deepLink) && !deepLink.contains("https")) {
                    //if deep link does not contain https
                    params.put("activity", deepLink.trim());
                    new ActivityLauncher().launch(deepLink, getActivity());
                } else if (!TextUtils.isEmpty(deepLink) && deepLink.contains("https")) {
                    //if deep link contains https
                    params.put("deeplink", deepLink);
                    // The marker openInHybrid=true selects the hybrid screen; any other https link
                    // goes to AnalyticsTracker.openDeepLink.
                    if (deepLink.contains("openInHybrid=true")) {
                        HybridGenericActivity.openInHybrid(getActivity(), deepLink.trim());
                    } else
                        AnalyticsTracker.openDeepLink(deepLink.trim(), requireActivity());
                    // Only https links finish the host activity, after the new screen has been
                    // launched.
                    if (getActivity() != null)
                        getActivity().finish();
                }
                // Runs for every click, including clicks with empty links.
                if(activityFragmentCommunicationInterface!=null){
                    activityFragmentCommunicationInterface.onBannerDismissed();
                }
            }
        });
    }

    private void initView(View view) {
        // Needs an attached activity. The result is also pushed to the host right away.
        isScreenLocked = ((KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        if (activityFragmentCommunicationInterface != null) {
            activityFragmentCommunicationInterface.setKeyguardLocked(isScreenLocked);
        }

        entryCard = view.findViewById(R.id.entry_card);
        approveRejectIcon = view.findViewById(R.id.imageviewApprovealOnVholeworld);
        profilePicImageView = view.findViewById(R.id.profile_picture_imageview);
        approvedRejectText = view.findViewById(R.id.text_view_allow_access_approval);
        visitorInfo = view.findViewById(R.id.visitor_info);
        societyFlatName = view.findViewById(R.id.society_flat_url);
        recyclerBannerView = view.findViewById(R.id.recyclerBannerView);
        // Scoped to the activity, so the same view model and its pages data are shared with
        // anything else that asks the activity for it.
        postApprovalViewModel = new ViewModelProvider(getActivity()).get(PostApprovalViewModel.class);
        // Any finished result other than a success with data calls the not-video callback.
        postApprovalViewModel.getPages().observe(getViewLifecycleOwner(), result -> {
            if (result.getStatus() == Status.SUCCESS && result.getData() != null && result.getData().getData() != null) {
                    // LiveData delivers only once the view lifecycle is started, which is after
                    // onViewCreated, so setData has already run when onCallBack fires.
                    onCallBack(result.getData().getData());
            }else if (result.getStatus() != Status.LOADING){
                if(ifNotVideoNavigateToHome!=null)
                    ifNotVideoNavigateToHome.IfNotVideo();
            }
        });
    }

    /**
     * Passes the full display size in pixels, height first; for example, a 1080 by 2340 screen
     * gives height 2340 and width 1080.
     */
    private void saveDefaultImage(String url) {
        if (getActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            postApprovalViewModel.downloadImage(url, height, width);
        }
    }
    private void setData() {

        // Glide shows default_user while loading and defaultpropertylisting on failure or a null
        // URL. A non-empty URL is also passed to AnalyticsTracker.loadImage for the same view.
        Glide.with(getActivity().getApplicationContext()).applyDefaultRequestOptions(new ImageRequestOptions().
                placeholder(R.drawable.default_user).error(R.drawable.defaultpropertylisting))
                .load(visitorImage)
                .apply(ImageRequestOptions.crossFade())
                .into(profilePicImageView);
        if (!TextUtils.isEmpty(visitorImage)&&getActivity()!=null) {
            AnalyticsTracker
                    .getInstance()
                    .loadImage(visitorImage, (BaseActivity) getActivity(), profilePicImageView, true);
        }
        societyFlatName.setText(visitorFlat + ", " + visitorSociety);
        // Three statuses, in any letter case, count as positive and get the green card and tick;
        // any other status, including null, gets the red card and cross.
        if ("approved".equalsIgnoreCase(notificationStatus) ||"COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)||"AUTO_APPROVED".equalsIgnoreCase(notificationStatus)) {
            entryCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_code_lite_green));
            approveRejectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_green_tick));
        } else {
            entryCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_color_code_lite_red));
            approveRejectIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_with_circle));
        }
        // Default text, replaced below for the parcel and auto-approved statuses and later by a
        // visit-update event.
        approvedRejectText.setText("Entry " + notificationStatus);
        // The subscription lives until compositeDisposable is cleared in onDestroyView, and it
        // updates the text once the approver is known.
        compositeDisposable.add(EventPoster.observe(ApprovalRxEvent.OnVisitUpdated.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onVisitUpdated -> {
                    // An event naming an approver rewrites the text; for example, status approved
                    // and approver Guard give "Entry approved by Guard". For AUTO_APPROVED this
                    // replaces the auto-approved string set below, while a parcel status keeps the
                    // parcel text.
                    if (!onVisitUpdated.getApprovedBy().isEmpty() && approvedRejectText != null) {
                        if ("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)) {
                            approvedRejectText.setText(R.string.incoming_parcel);
                        } else {
                            approvedRejectText.setText("Entry " + notificationStatus + " by " + onVisitUpdated.getApprovedBy());
                        }

                        //marquee for long texts
                        new Handler().postDelayed(() -> approvedRejectText.setSelected(true), 1000);
                    } else if ("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)) {
                        approvedRejectText.setText(R.string.incoming_parcel);
                        //marquee for long texts
                        new Handler().postDelayed(() -> approvedRejectText.setSelected(true), 1000);
                    }
                }));
        // A parcel status gets its text right away, without waiting for an event.
        if ("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus)) {
            approvedRejectText.setText(R.string.incoming_parcel);
            //marquee for long texts
            new Handler().postDelayed(() -> approvedRejectText.setSelected(true), 1000);
        }
            // Checked after the parcel case; both cannot match, because the status holds one
            // value.
            if ("AUTO_APPROVED".equalsIgnoreCase(notificationStatus)) {
                approvedRejectText.setText(getString(R.string.auto_approved_visits));
            }
                // Parcel visits read "From" and all others read "For"; for example, visitor V at
                // flat F gives "From V for F flat visit".
                visitorInfo.setText(("COLLECT_PARCEL".equalsIgnoreCase(notificationStatus) ? "From " : "For ") + visitorName + " for " + visitorFlat + " flat visit");

    }

    @Override
    public String getFragmentName() {
        // Returns the simple class name, DisplayEntryBannerFragment.
        return DisplayEntryBannerFragment.class.getSimpleName();
    }

    @Override
    public void VideoFinished() {
        // Finishes the host only while the fragment is attached and the activity is neither
        // finishing nor destroyed, so a late callback after teardown does nothing.
        Activity activity = getActivity();

        if (activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed() ||
                !isAdded()) {
            return;
        }

        activity.finish();
    }

    /**
     * Releases every non-null player in the adapter's list. None of the lifecycle methods here
     * call it, so the owner must.
     */
    public void closePlayers() {
        if (bannerListAdapter != null && bannerListAdapter.players != null) {
            for (int i = 0; i < bannerListAdapter.players.size(); i++) {
                if (bannerListAdapter.players.get(i) != null) {
                    bannerListAdapter.players.get(i).release();
                }
            }
        }
    }

    /**
     * call back for the success of the method calling
     *
     * @param response callback response
     */
    public void onCallBack(Object response) {
        // The cast fails for any other type. The list may be null.
        entryBannerResponse = (PostApprovalCardResponse) response;
        // The new response's tickets replace the list, so a null tickets field makes the list
        // null.
        entryBannerCardsApiResponseArrayList = entryBannerResponse.getTickets();
        // The default card media is downloaded before the list is built.
        if(entryBannerResponse!=null&&entryBannerResponse.getDefaultCard()!=null) {
            saveDefaultImage(entryBannerResponse.getDefaultCard().getCardMediaUrl());
        }
        if(entryBannerCardsApiResponseArrayList != null && !entryBannerCardsApiResponseArrayList.isEmpty()){
            boolean isVideo = false;
            // Any ticket whose card type is Video, in any letter case, marks the response as
            // video, and the loop keeps checking after a match.
            for(PostApprovalCardResponseData ticket : entryBannerCardsApiResponseArrayList){
                if(ticket.getCardType().equalsIgnoreCase("Video")){
                    isVideo = true;
                }
            }
            // The host hears the video state only when tickets exist.
            if (activityFragmentCommunicationInterface != null) {
                activityFragmentCommunicationInterface.onVideoStateChanged(isVideo);
            }
            // Without a video ticket the not-video callback runs, and the list below is still
            // built.
            if(!isVideo && ifNotVideoNavigateToHome!=null){
                ifNotVideoNavigateToHome.IfNotVideo();
            }
        }else{
            if(ifNotVideoNavigateToHome!=null)
                ifNotVideoNavigateToHome.IfNotVideo();
        }

        // Runs for every response, whether or not it has tickets.
        initRecyclerView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; all setup happens in onViewCreated.
        return inflater.inflate(R.layout.display_entries_banner_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flips the observable that the adapter holds.
        isFragmentAlive.set(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentAlive.set(false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the event subscription stops before the view goes away. Clear,
        // rather than dispose, keeps the container usable if the view is created again.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getBundle fills the fields that setData reads, and initView binds the views and the view
        // model that setData and the observer use.
        getBundle();
        initView(view);
        setData();
    }
    /**
     * Must be set before results arrive for the not-video calls to reach it; passing null silences
     * them.
     */
    public void setIfNotVideoNavigateToHome(IfNotVideoNavigateToHome ifNotVideoNavigateToHome) {
        this.ifNotVideoNavigateToHome = ifNotVideoNavigateToHome;
    }

    /**
     * Called when there is nothing to play: a finished load other than a success with data, a
     * response without tickets, or tickets without a video.
     */
    public interface IfNotVideoNavigateToHome {
        void IfNotVideo();
    }
}
