/*
 * Binds a list of DailyHelps records to RecyclerView rows for MyDailyHelpActivity, choosing by
 * view type between a compact layout (inflated but left unbound), a full staff card and an
 * empty-state row. onBindViewHolder fills the full card and wires its buttons to activity methods
 * (call, remove, notification level) or to new activities and dialogs. Share requests come back
 * through onCallBack. Separately, onViewAttachedToWindow asks WebBannerStore for a banner for the
 * row's position and shows it, reusing web views kept in webViewCache so each cache key creates
 * its view only once.
 */
package app.adapter;

import navigation.PageNavigator;

import kotlin.Pair;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.GatePassActivity;
import com.app.nobrokerhood.activities.MyDailyHelpActivity;
import com.app.nobrokerhood.activities.ProfileActivity;
import com.app.nobrokerhood.fragments.AttendanceDialogFragment;
import com.app.nobrokerhood.models.Apartment;
import com.app.nobrokerhood.models.DailyHelps;
import com.app.nobrokerhood.models.HelpApartmentModel;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.models.WebBannerItem;
import com.app.nobrokerhood.utilities.DropDownView;
import com.bumptech.glide.Glide;

import views.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.AnalyticsTracker;
import utils.AppLog;
import common.ChatThreadKeys;
import util.HealthIndicator;
import common.PrefKeys;
import util.WebBannerView;

import imaging.ImageRequestOptions;

import dialogs.DeleteDocumentDialog;

import banners.WebBannerStore;

import storage.SecureStorage;

public class DailyHelpAdapter extends RecyclerView.Adapter<DailyHelpAdapter.StaffViewHolder> implements DeleteDocumentDialog.Callback {
    /**
     * Backing list, held by reference as passed in or via setItems, so the caller's own list is
     * what getItemCount and binding read.
     */
    private List<DailyHelps> helpers;
    private MyDailyHelpActivity activity;
    /**
     * When true every row uses the small layout, getItemViewType falls back to the default type
     * and onBindViewHolder binds nothing.
     */
    private boolean useCompactLayout = false;
    public String filterText = "";

    /**
     * Read once when the adapter is built, so enabling banners later has no effect on this adapter
     * instance.
     */
    private final boolean bannerEnabled = WebBannerStore.isEnabled();
    // banner views are kept by url key so a recycled row reuses the already loaded view
    private final HashMap<String, WebBannerView> webViewCache = new HashMap<>();

    /**
     * The activity is used as context, as fragment manager host and as the receiver of call,
     * remove and notification-level actions, so it must outlive the adapter's use.
     */
    public DailyHelpAdapter(List<DailyHelps> helpers, MyDailyHelpActivity activity, boolean useCompactLayout) {
        this.helpers = helpers;
        this.activity = activity;
        this.useCompactLayout = useCompactLayout;
    }

    /**
     * Holds every view either layout might contain; findViewById returns null for ids missing from
     * the inflated layout, which is why several bind steps null-check a field first.
     */
    public class StaffViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, ratingCountText, moreAttendanceText;
        public ImageView muteButton, roleIcon;
        public RatingBar ratingBar;
        public LinearLayout shareButton, gatePassButton, callButton, flatsListRow, visitorInfoRow;
        public RelativeLayout flatsRow, temperatureRow, maskRow;
        public ImageView unmuteButton, photoView, maskIcon, menuButton, attendanceIcon, emptyIcon;
        public TextView typeText, flatCountText, roleText, attendanceText, temperatureText, maskText, healthHeaderText;
        public TextView flatNamesText;
        private ImageView healthIcon;
        private TextView healthText;
        private LinearLayout healthContainer;
        public LinearLayoutCompat bannerContainer;
        private DropDownView flatsDropDown;

        public StaffViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txt_name);
            flatsRow = view.findViewById(R.id.rl_flat_row);
            flatsListRow = view.findViewById(R.id.ll_flats_list);
            shareButton = view.findViewById(R.id.lay_share_button);
            ratingCountText = view.findViewById(R.id.txt_rating_count);
            ratingBar = view.findViewById(R.id.rating_help);
            muteButton = view.findViewById(R.id.img_mute);
            unmuteButton = view.findViewById(R.id.img_unmute);
            photoView = view.findViewById(R.id.img_photo);
            gatePassButton = view.findViewById(R.id.lay_gate_pass);
            flatCountText = view.findViewById(R.id.txt_flat_count);
            typeText = view.findViewById(R.id.txt_helper_type);
            callButton = view.findViewById(R.id.lay_call_button);
            roleText = view.findViewById(R.id.txt_role);
            roleIcon = view.findViewById(R.id.img_role);
            maskIcon = view.findViewById(R.id.img_mask_icon);
            menuButton = view.findViewById(R.id.img_menu);
            attendanceText = view.findViewById(R.id.txt_last_attendance);
            moreAttendanceText = view.findViewById(R.id.txt_more_attendance);
            attendanceIcon = view.findViewById(R.id.img_status);
            flatNamesText = view.findViewById(R.id.txt_flat_names);
            flatsDropDown = view.findViewById(R.id.drop_down_flats);
            emptyIcon = view.findViewById(R.id.empty_image);
            visitorInfoRow = view.findViewById(R.id.lay_visitor_info);
            maskRow = view.findViewById(R.id.rl_mask_layer);
            temperatureRow = view.findViewById(R.id.rl_temperature_layer);
            temperatureText = view.findViewById(R.id.txt_temp_value);
            maskText = view.findViewById(R.id.txt_mask_value);
            healthHeaderText = view.findViewById(R.id.tv_health_header_text);
            healthContainer = view.findViewById(R.id.lay_health_layer);
            healthIcon = view.findViewById(R.id.img_health_icon);
            healthText = view.findViewById(R.id.txt_health_status);
            bannerContainer = view.findViewById(R.id.lay_web_banner);
        }
    }

    /**
     * Returns the apartment list of the first entry whose society matches the current society id,
     * ignoring case; returns null when the list is null, empty or has no match, which callers
     * count as zero flats.
     */
    private List<Apartment> findApartmentsForSociety(List<HelpApartmentModel> flatsList) {
        if (flatsList != null && flatsList.size() > 0) {
            for (HelpApartmentModel apartmentModel : flatsList) {
                if (apartmentModel.getSociety().toLowerCase().equalsIgnoreCase(AnalyticsTracker.getInstance().getSocietyId(activity))) {
                    return apartmentModel.getApartments();
                }
            }
        }
        return null;

    }

    /**
     * Builds a new banner web view, loads the item's url when present and routes link callbacks:
     * hybrid pages open only with a non-null activity, native pages with the view's own context,
     * each logging its click event first.
     */
    private WebBannerView createBannerWebView(LinearLayoutCompat container, WebBannerItem item) {
        WebBannerView bannerWebView = new WebBannerView(container.getContext());
        if (item.getUrl() != null)
            bannerWebView.loadUrl(item.getUrl());
        bannerWebView.setWebCallBackListener(new WebBannerView.WebCallBackListener() {
            @Override
            public void loadHybridPage(String page) {
                AnalyticsTracker.getInstance().logEvent("daily_help_web_banner_click_hybrid");
                if (activity != null && !TextUtils.isEmpty(page))
                    new PageNavigator().openHybridPage(page, activity);
            }

            @Override
            public void loadNativePage(String page) {
                AnalyticsTracker.getInstance().logEvent("daily_help_web_banner_click_native");
                if (!TextUtils.isEmpty(page) && bannerWebView.getContext() != null) {
                    new PageNavigator().openNativePage(page, bannerWebView.getContext());
                }
            }
        });
        return bannerWebView;
    }

    /**
     * Called on every attach, so a row scrolled back into view gets its banner resolved again for
     * its current absolute position.
     */
    private void attachBanner(StaffViewHolder holder) {
        synchronized (this) {
            int position = holder.getAbsoluteAdapterPosition();
            LinearLayoutCompat bannerContainer = holder.bannerContainer;
            // The store decides per position whether a DAILY_HELP banner belongs here; a null pair
            // or a banner without a url hides the container so a recycled row does not keep an old
            // banner's space.
            Pair<WebBannerItem, Boolean> targetBannerPair = WebBannerStore.getBanner(position, "DAILY_HELP", false);
            if (targetBannerPair == null) {
                bannerContainer.setVisibility(View.GONE);
                return;
            }
            WebBannerItem currentBanner = targetBannerPair.getFirst();
            if (currentBanner == null || TextUtils.isEmpty(currentBanner.getUrl())) {
                bannerContainer.setVisibility(View.GONE);
                return;
            }

            bannerContainer.setVisibility(View.VISIBLE);

            // A height of -1 means no fixed height is applied and the container keeps its layout
            // height.
            if (currentBanner.getHeight() != null && currentBanner.getHeight() != -1) {
                ViewUtils.setHeight(bannerContainer, currentBanner.getHeight());
            }
            // The key joins ChatThreadKeys.getKey of the url with the insertion index, so the same
            // url placed at two indices gets two separate cached views.
            String cacheKey = ChatThreadKeys.getKey(currentBanner.getUrl()) + "_" + currentBanner.getIndexToAdd();
            // The Handler is built without a looper argument, so showBanner runs on a later pass
            // of the current thread's message queue rather than inside the attach callback.
            new Handler().post(() -> showBanner(cacheKey, bannerContainer, currentBanner));
        }
    }

    private void showBanner(String cacheKey, LinearLayoutCompat bannerContainer, WebBannerItem currentBanner) {
        // A recycled row still holds the banner of the position it showed before.
        bannerContainer.removeAllViews();
        // A cached view is reused instead of reloading its page.
        if (webViewCache.containsKey(cacheKey)) {
            // detach the cached view from its previous row before adding it here
            ViewUtils.removeFromParent(webViewCache.get(cacheKey));
            bannerContainer.addView(webViewCache.get(cacheKey));
        } else {
            // The banner's analytics event is logged only when its view is first created, so each
            // cache key logs it once while it stays cached.
            if (!TextUtils.isEmpty(currentBanner.getGa())) {
                AnalyticsTracker.getInstance().logEvent(currentBanner.getGa());
            }
            WebBannerView webView = createBannerWebView(bannerContainer, currentBanner);
            bannerContainer.addView(webView);
            webViewCache.put(cacheKey, webView);
        }
    }

    @Override
    public int getItemCount() {
        return helpers.size();
    }

    /**
     * Compact mode returns the default type for all rows; otherwise the model's own view type
     * picks the layout in onCreateViewHolder (2 for the empty row, anything else for the full
     * card).
     */
    @Override
    public int getItemViewType(int position) {
        if (useCompactLayout) return super.getItemViewType(position);
        else return helpers.get(position).getViewType();
    }

    /**
     * Receives the result of the short-url request started from the share button; a
     * ShortUrlResponse is shared as text, and any other object, null included, shows an error
     * toast.
     */
    @Override
    public void onCallBack(Object data, String tag) {
        if (data instanceof ShortUrlResponse) {
            ShortUrlResponse shortUrl = (ShortUrlResponse) data;
            String msg = shortUrl.getData().getMessage();
            AnalyticsTracker.getInstance().shareText(msg, activity);
        } else {
            AnalyticsTracker.getInstance().showToast(activity.getString(R.string.unable_to_make_some_problem), activity);
        }
    }

    @Override
    public void onBindViewHolder(StaffViewHolder holder, int position) {
        AppLog.debug("rowan", "onBindViewHolder position " + position);
        // Compact rows are inflated but receive no data here.
        if (useCompactLayout) return;

        DailyHelps help = helpers.get(position);
        if (help == null) return;
        // Type 0 is the full staff card; type 2 only wires the empty-row click; any other type
        // binds nothing.
        if (help.getViewType() == 0) {
            // Reset before the attendance check because a recycled row may still show the icon
            // from a helper who was inside.
            if (holder.attendanceIcon != null) holder.attendanceIcon.setVisibility(View.GONE);
            holder.nameText.setText(help.getPerson().getName());
            // Without a rating the bar shows 0 stars and the count "(0)"; otherwise the average is
            // cast to float and the total shown in brackets, for example 4.5 and "(12)".
            if (help.getRating() != null) {
                holder.ratingBar.setRating((float) help.getRating().getAvg());
                holder.ratingCountText.setText("(" + help.getRating().getTot() + ")");
            } else {
                holder.ratingBar.setRating(0);
                holder.ratingCountText.setText("(0)");
            }
            boolean isInside = false;
            if (help.getAttendances() == null || help.getAttendances().size() == 0) {
                holder.attendanceText.setText("Has not come yet");
            } else if (help.getAttendances() != null && help.getAttendances().size() > 0) {
                // Only the first attendance entry is shown; a nonzero in time with a zero out time
                // means the helper has not left, shown as e.g. "09:30AM - Still Inside" and
                // marking isInside.
                if (help.getAttendances().get(0).getInTime() != 0 && help.getAttendances().get(0).getOutTime() == 0) {
                    String time = new SimpleDateFormat("hh:mma").format(help.getAttendances().get(0).getInTime()) + " - Still Inside";
                    holder.attendanceText.setText(time);
                    holder.attendanceIcon.setVisibility(View.VISIBLE);
                    isInside = true;
                } else {
                    // A completed visit shows both times in the same 12-hour format, e.g. "09:30AM
                    // - 11:00AM".
                    String time = new SimpleDateFormat("hh:mma").format(help.getAttendances().get(0).getInTime()) + " - " + new SimpleDateFormat("hh:mma").format(help.getAttendances().get(0).getOutTime());
                    holder.attendanceText.setText(time);
                }
            }
            // Extra entries beyond the first are counted on the label: four attendances give "+ 3
            // more".
            if (help.getAttendances() != null && help.getAttendances().size() > 1) {
                holder.moreAttendanceText.setVisibility(View.VISIBLE);
                int attendanceCount = help.getAttendances().size() - 1;
                holder.moreAttendanceText.setText("+ " + attendanceCount + " more");
                holder.moreAttendanceText.setOnClickListener(view -> {
                    if (help != null && help.getAttendances() != null && help.getAttendances().size() > 0) {
                        Date date = new Date();
                        int day = date.getDate();
                        // Date.getYear counts years since 1900 and getMonth is zero-based, so 1900
                        // is added and the month indexes PrefKeys.MONTH_NAMES directly, giving
                        // strings like "5 " + month name + " " + year.
                        int year = date.getYear() + 1900;
                        String dateString = day + " " + PrefKeys.MONTH_NAMES[date.getMonth()] + " " + year;
                        AttendanceDialogFragment dialogFragment = new AttendanceDialogFragment();
                        Bundle args = new Bundle();
                        args.putString("date", dateString);
                        // The dialog gets the whole attendance list, including the first entry
                        // already shown on the card.
                        args.putParcelableArrayList("list", help.getAttendances());
                        dialogFragment.setArguments(args);
                        dialogFragment.show(activity.getSupportFragmentManager(), "AttendanceDialogFragment");
                    }
                });

            } else {
                holder.moreAttendanceText.setVisibility(View.GONE);
                holder.moreAttendanceText.setOnClickListener(null);
            }
            // Only a helper who is inside gets the theme color and an active gate pass button; the
            // else branch clears the listener so a recycled row cannot issue a pass for a helper
            // who has left.
            if (isInside) {
                holder.roleText.setTextColor(activity.getResources().getColor(R.color.color_app_theme));
                holder.roleIcon.setColorFilter(activity.getResources().getColor(R.color.color_app_theme));
                holder.gatePassButton.setOnClickListener(view -> {
                    AnalyticsTracker.getInstance().logCategoryEvent("PageOpen", "DomesticStaff-notifyGatePass", new HashMap<String, Object>());
                    Intent intent = new Intent(activity.getApplicationContext(), GatePassActivity.class);
                    // The first gate pass, when any exists, is passed along with the whole help
                    // model.
                    if (help.getGatePass() != null && help.getGatePass().size() > 0)
                        intent.putExtra("bundleGatePass", (Parcelable) help.getGatePass().get(0));
                    intent.putExtra("bundleListModel", help);
                    activity.startActivity(intent);
                    AnalyticsTracker.getInstance().logCategoryEvent("GatePass", "IssueGatePass-help", new HashMap<String, Object>());
                });
            } else {
                holder.roleText.setTextColor(activity.getResources().getColor(R.color.color_secondary_text));
                holder.roleIcon.setColorFilter(activity.getResources().getColor(R.color.color_secondary_text));
                holder.gatePassButton.setOnClickListener(null);
            }
            holder.flatsRow.setOnClickListener(view -> {
                Intent intent = new Intent(activity.getApplicationContext(), ProfileActivity.class);


                intent.putExtra("bundleInviteHelp", false);
                intent.putExtra("bundleListModel", help);

                activity.startActivity(intent);

            });
            // With a photo, Glide falls back to the default staff image on load error and a tap
            // opens the full image.
            if (help.getPerson().getPhoto() != null) {
                Glide.with(activity).applyDefaultRequestOptions(AnalyticsTracker.getInstance().getRequestOptions()
                        .error(R.drawable.ic_image_domestic)).load(help.getPerson().getPhoto())
                        .apply(ImageRequestOptions.defaultOptions()).into(holder.photoView);
                holder.photoView.setOnClickListener(view -> {
                    AnalyticsTracker.getInstance().openImage(activity, help.getPerson().getPhoto());
                });
            } else {
                Glide.with(activity).applyDefaultRequestOptions(AnalyticsTracker.getInstance().getRequestOptions()).load(R.drawable.ic_image_domestic)
                        .apply(ImageRequestOptions.defaultOptions()).into(holder.photoView);
                // Replaced with a no-op so a recycled row does not keep opening the previous
                // helper's photo.
                holder.photoView.setOnClickListener(view -> {

                });
            }
            if (holder.callButton != null)
                holder.callButton.setOnClickListener(view -> {
                    AnalyticsTracker.getInstance().logCategoryEvent("DomesticStaff", "CallHelp", new HashMap<String, Object>());
                    // Calls go through the activity only when a phone number exists; otherwise a
                    // toast explains it is missing.
                    if (help.getPerson() != null && help.getPerson().getPhone() != null) {
                        activity.callHelper(help.getPerson().getPhone());
                    } else {
                        AnalyticsTracker.getInstance().showToast("Number is not assigned", activity);
                    }
                });
            // The stored string defaults to "true"; Boolean.parseBoolean returns true only for
            // "true" in any case, so any other stored value turns the flag off.
            boolean enablePayNow = Boolean.parseBoolean(SecureStorage.getInstance().getString(activity, "enablePayNowForServices", "true"));
            AnalyticsTracker.getInstance().setFlag("DAILY_HELP_PAY", enablePayNow);
            if (holder.shareButton != null) {
                holder.shareButton.setOnClickListener(view -> {
                    AnalyticsTracker.getInstance().logEvent("added_service_share");
                    // The adapter itself is the dialog's callback, so the short-url result arrives
                    // in onCallBack tagged "ShortenUrl_profile".
                    DeleteDocumentDialog shareDialog = new DeleteDocumentDialog(activity, DailyHelpAdapter.this, "ShortenUrl_profile");
                    shareDialog.createShortUrl("g/profiledailyhelp", "DAILY_HELP", help.getId(), help.getPerson().getName(), AnalyticsTracker.getInstance().getCurrentApartment().getId());
                });
            }
            if (holder.typeText != null) {
                ((GradientDrawable) holder.typeText.getBackground()).setColor(AnalyticsTracker.getTypeColor(help.getAttributes().getType(), activity));
                // The type is upper-cased, or replaced by an empty string when attributes or type
                // are missing, before the label lookup, and the label is upper-cased again for
                // display.
                holder.typeText.setText(AnalyticsTracker.getInstance().getTypeLabel((help.getAttributes() != null && help.getAttributes().getType() != null ? help.getAttributes().getType().toUpperCase() : "")).toUpperCase());
            }

            if (holder.muteButton != null)
                holder.muteButton.setOnClickListener(view -> {
                    AnalyticsTracker.getInstance().logCategoryEvent("DomesticStaff", "UnmuteNotification", new HashMap<String, Object>());
                    // Setting "loading" before the update means a rebind during the pending
                    // request hides both buttons.
                    help.getAttributes().setNotificationLevel("loading");
                    activity.updateNotificationLevel(help, true);
                });
            if (holder.unmuteButton != null)
                holder.unmuteButton.setOnClickListener(view -> {
                    AnalyticsTracker.getInstance().logCategoryEvent("DomesticStaff", "MuteNotification", new HashMap<String, Object>());
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage("Do you really want to mute the notification ?");
                    // Muting asks for confirmation first, while the unmuted path above updates
                    // immediately.
                    alertDialogBuilder.setPositiveButton("Yes", (dialog, which) -> {
                        help.getAttributes().setNotificationLevel("loading");
                        activity.updateNotificationLevel(help, false);
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                    alertDialogBuilder.create().show();
                });

            // Null, empty or "NONE" shows the mute button; "APARTMENT" shows the unmute button;
            // "loading" hides both while an update is in flight.
            if (help.getAttributes().getNotificationLevel() != null && !help.getAttributes().getNotificationLevel().equalsIgnoreCase("") && !help.getAttributes().getNotificationLevel().equalsIgnoreCase("NONE")) {
                if (help.getAttributes().getNotificationLevel().equalsIgnoreCase("APARTMENT")) {
                    holder.unmuteButton.setVisibility(View.VISIBLE);
                    holder.muteButton.setVisibility(View.GONE);
                } else if (help.getAttributes().getNotificationLevel().equalsIgnoreCase("loading")) {
                    holder.unmuteButton.setVisibility(View.GONE);
                    holder.muteButton.setVisibility(View.GONE);
                }
            } else {
                holder.unmuteButton.setVisibility(View.GONE);
                holder.muteButton.setVisibility(View.VISIBLE);
            }
            if (holder.menuButton != null)
                holder.menuButton.setOnClickListener(view -> {
                    // The popup has a single entry; choosing it hands the helper to the activity
                    // for removal, and returning true marks the click as handled.
                    PopupMenu popup = new PopupMenu(activity, view);
                    popup.getMenu().add("Remove from flat");
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getTitle().equals("Remove from flat")) {
                                AnalyticsTracker.getInstance().logCategoryEvent("DomesticStaff", "RemoveHelp", new HashMap<String, Object>());
                                if (item.getTitle().toString().equalsIgnoreCase("Remove from flat")) {
                                    activity.removeHelp(help);
                                }
                            }

                            return true;
                        }
                    });
                    popup.show();
                });
            // Computed once and used for both the count and the names below.
            List<Apartment> apartments = findApartmentsForSociety(help.getApartments());
            if (holder.flatCountText != null) {
                int apartmentCount = 0;
                if (apartments != null) apartmentCount = apartments.size();
                // Zero or one apartment uses the singular, three gives "3 Flats".
                if (apartmentCount <= 1) {
                    holder.flatCountText.setText(apartmentCount + " Flat");
                } else {
                    holder.flatCountText.setText(apartmentCount + " Flats");
                }
            }
            List<String> apartmentNames = new ArrayList<>();
            if (holder.flatNamesText != null) {
                String flatNames = null;
                if (apartments != null)
                    for (Apartment apartment : apartments) {
                        apartmentNames.add(apartment.getName());
                        // Names are joined with ", ", e.g. "A1, B2"; with no apartments the field
                        // shows "--".
                        if (flatNames != null && flatNames.length() > 0) {
                            flatNames += ", " + apartment.getName();
                        } else {
                            flatNames = apartment.getName();
                        }
                    }
                if (flatNames != null && flatNames.length() > 0) {
                    holder.flatNamesText.setText(flatNames);
                } else {
                    holder.flatNamesText.setText("--");
                }
            }
            // The dropdown receives the collected names even when flatNamesText is absent, in
            // which case the list stays empty.
            holder.flatsDropDown.setOptions(apartmentNames, "Flat", "No Apartment");
            // The flats list row is always hidden on the full card.
            holder.flatsListRow.setVisibility(View.GONE);
            // The visitor section appears when any of mask, temperature or health data is present;
            // each part then handles its own missing value.
            if (help.getVisitorWearMask() != null || !TextUtils.isEmpty(help.getVisitorTemperature()) || !TextUtils.isEmpty(help.getVisitorHealthValue())) {
                holder.visitorInfoRow.setVisibility(View.VISIBLE);
                // An empty or "NA" temperature is shown as "label : NA", leaving the temperature
                // row's visibility as it was.
                if (TextUtils.isEmpty(help.getVisitorTemperature()) || "NA".equalsIgnoreCase(help.getVisitorTemperature())) {
                    holder.temperatureText.setText(String.format("%s : %s", AnalyticsTracker.getInstance().getTemperatureLabel(), "NA"));
                } else {
                    holder.temperatureRow.setVisibility(View.VISIBLE);
                    holder.temperatureText.setText(String.format("%s : %s", AnalyticsTracker.getInstance().getTemperatureLabel(), help.getVisitorTemperature()));
                }

                if (help.getVisitorWearMask() != null) {
                    holder.maskRow.setVisibility(View.VISIBLE);
                    holder.maskIcon.setVisibility(View.VISIBLE);
                    holder.maskText.setText(String.format(":"));
                    // Wearing a mask shows a face icon in the theme color, not wearing one an info
                    // icon in yellow; SRC_IN tints only the icon's drawn pixels.
                    if (help.getVisitorWearMask()) {
                        holder.maskIcon.setImageResource(R.drawable.ic_outline_tag_faces_24);
                        holder.maskIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_app_theme), PorterDuff.Mode.SRC_IN);
                    } else {
                        holder.maskIcon.setImageResource(R.drawable.ic_info_outline_24);
                        holder.maskIcon.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.yellow_600), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    holder.maskText.setText(String.format(": NA"));
                    holder.maskIcon.setVisibility(View.GONE);
                }

                String visitorHealthValue = help.getVisitorHealthValue();
                if (TextUtils.isEmpty(visitorHealthValue)) {
                    holder.healthContainer.setVisibility(View.GONE);
                } else {
                    holder.healthContainer.setVisibility(View.VISIBLE);
                    // HealthIndicator turns the raw health value into the color and text shown; an
                    // empty value hides the health block.
                    HealthIndicator.Result healthIndicator = new HealthIndicator(holder.itemView.getContext()).evaluate(visitorHealthValue);
                    holder.healthIcon.setColorFilter(healthIndicator.getColor());
                    holder.healthText.setText(healthIndicator.getText());
                }
            } else {
                holder.visitorInfoRow.setVisibility(View.GONE);
            }
        } else if (help.getViewType() == 2) {
            // The empty-state row forwards taps to the activity.
            holder.itemView.setOnClickListener(view -> {
                activity.onEmptyItemClick();
            });
            holder.emptyIcon.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Compact mode uses the small layout for every row regardless of view type.
        if (useCompactLayout) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_domestic_staff_small, parent, false);
        } else {
            if (viewType == 2) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_helpers_empty, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_domestic_staff_list, parent, false);
            }
        }
        return new StaffViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(StaffViewHolder holder) {
        // With banners disabled the super call below is skipped as well.
        if (!bannerEnabled)
            return;

        attachBanner(holder);
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setItems(List list) {
        this.helpers = list;
    }
}
