/*
 * Binds notice entries to cards in a RecyclerView hosted by NoticeBoardActivity, in two styles: a
 * full-screen-image style with banner, subject, date and save/share buttons, and a general style
 * that adds body text, type label, read indicator, attachment count and ad badge. Taps on the
 * card, body or row go through openNotice, which passes the notice to the detail screen via
 * BaseActivity.noticeBoard, records its position in selectedPosition and marks it read. Save taps
 * call the activity and flip the local model. Share taps ask DeleteDocumentDialog for a short
 * link, whose result comes back in onCallBack.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventAction;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity;
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity;
import com.app.nobrokerhood.models.ShortUrlResponse;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model.Notice;
import com.bumptech.glide.Glide;

import dialogs.DeleteDocumentDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import utils.AnalyticsTracker;
import utils.AppLog;

public class NoticeBoardAdapter extends RecyclerView.Adapter<NoticeBoardAdapter.NoticeViewHolder> implements DeleteDocumentDialog.Callback {
    private NoticeBoardActivity activity;
    private List<Notice> notices;
    /**
     * Position of the notice last opened by openNotice. updateSaveState writes to this index.
     */
    private int selectedPosition;

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView
                bodyText, dateText;
        View cardView;
        Context context;
        ConstraintLayout readIndicator;
        TextView
                subjectText;
        TextView typeText, attachmentCount;
        ImageView adImage, shareButton;
        TextView saveButton, adBadge;

        public NoticeViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            this.bodyText = view.findViewById(R.id.text_body);
            this.cardView = view.findViewById(R.id.card_view);
            this.dateText = view.findViewById(R.id.date_text);
            this.subjectText = view.findViewById(R.id.text_subject);
            this.readIndicator = view.findViewById(R.id.read_indicator);
            this.dateText = view.findViewById(R.id.date_text);
            this.typeText = view.findViewById(R.id.type_text);
            this.attachmentCount = view.findViewById(R.id.attachment_count);
            this.adImage = view.findViewById(R.id.adImage);
            this.shareButton = view.findViewById(R.id.share_button);
            this.adBadge = view.findViewById(R.id.ad_badge);
            this.saveButton = view.findViewById(R.id.save_txt_button);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        List<Notice> list = this.notices;
        return list == null ? 0 : list.size();
    }

    /**
     * Stores the caller's list object itself, so later addNotices calls append into that same
     * list.
     */
    public NoticeBoardAdapter(NoticeBoardActivity activity, List<Notice> notices) {
        this.notices = new ArrayList();
        this.notices = notices;
        this.activity = activity;
        // Must run before any observer registers, because RecyclerView throws if stable ids change
        // while observers are attached. The constructor is the earliest point to do this.
        setHasStableIds(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final NoticeViewHolder viewHolder, final int position) {
        // These defaults stay in effect when the list holds null at this position. In that case
        // only the listeners below are attached.
        String eventName = "notice_";
        Boolean clickTracking = Boolean.FALSE;
        if (this.notices.get(position) != null) {
            final Notice notice = this.notices.get(position);
            String prefix = "notice_";
            // For example, an event name "x" gives "notice_x". Without an event name the id is
            // used, giving "notice_" followed by the id.
            eventName = notice.getEventName() != null ? prefix + notice.getEventName() : prefix + notice.getId();
            // Row-click tracking is enabled only for FULL_SCREEN_IMAGE and INFORMATIONAL notices.
            // The notice type, subject and text are dereferenced without null checks, so each must
            // be non-null.
            clickTracking = (notice.getNoticeType().equalsIgnoreCase("FULL_SCREEN_IMAGE") || notice.getNoticeType().equalsIgnoreCase("INFORMATIONAL")) ? Boolean.TRUE : clickTracking;
            if (notice.getNoticeType().equalsIgnoreCase("FULL_SCREEN_IMAGE")) {
                if (!TextUtils.isEmpty(notice.getAdBanner())) {
                    viewHolder.adImage.setVisibility(View.VISIBLE);
                    Glide.with(this.activity).load(notice.getAdBanner()).into(viewHolder.adImage);
                } else {
                    viewHolder.adImage.setVisibility(View.GONE);
                }
                // The full-screen style never shows the badge, the type label or the body,
                // whatever the notice holds.
                viewHolder.adBadge.setVisibility(View.GONE);
                viewHolder.typeText.setText("");
                if (notice.getSubject().length() > 0) {
                    viewHolder.subjectText.setText(notice.getSubject());
                    viewHolder.subjectText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subjectText.setVisibility(View.GONE);
                }

                viewHolder.saveButton.setBackground(ContextCompat.getDrawable(this.activity, notice.getSave() ? R.drawable.ic_save : R.drawable.ic_unsave));
                viewHolder.saveButton.setOnClickListener(view -> toggleSaveFromFullScreen(notice, viewHolder, view));
                viewHolder.saveButton.setVisibility(View.VISIBLE);
                viewHolder.shareButton.setVisibility(View.VISIBLE);
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(formatDate(activity, this.notices.get(position).getCreatedOn()));
                viewHolder.bodyText.setVisibility(View.GONE);
            } else {
                // Shows every view first, undoing anything a previous binding of this holder hid.
                // The checks below then hide only what this notice lacks.
                viewHolder.subjectText.setVisibility(View.VISIBLE);
                viewHolder.saveButton.setVisibility(View.VISIBLE);
                viewHolder.shareButton.setVisibility(View.VISIBLE);
                viewHolder.adBadge.setVisibility(View.VISIBLE);
                viewHolder.bodyText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setVisibility(View.VISIBLE);
                if (notice.getSubject().length() > 0) {
                    viewHolder.subjectText.setText(notice.getSubject());
                    viewHolder.subjectText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subjectText.setVisibility(View.GONE);
                }

                if (notice.getText().length() > 0) {
                    viewHolder.bodyText.setText(this.notices.get(position).getText());
                    viewHolder.bodyText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bodyText.setVisibility(View.GONE);
                }

                if (notice.getSave()) {
                    viewHolder.saveButton.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.ic_save));
                } else {
                    viewHolder.saveButton.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.ic_unsave));
                }

                // Only an explicit FALSE counts as unread, so a null read flag is drawn as read.
                if (!Boolean.FALSE.equals(notice.isRead())) {
                    viewHolder.readIndicator.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.background_notice_read));
                } else {
                    viewHolder.readIndicator.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.background_notice_unread));
                }

                if (notice.getAttachments() == null || notice.getAttachments().size() <= 0) {
                    viewHolder.attachmentCount.setVisibility(View.GONE);
                } else {
                    viewHolder.attachmentCount.setVisibility(View.VISIBLE);
                    // For example, two attachments show "2 Attachment".
                    viewHolder.attachmentCount.setText(notice.getAttachments().size() + " Attachment");
                }

                if (!TextUtils.isEmpty(notice.getAdBanner())) {
                    // The badge needs both a non-empty banner and an ad type of TRUE. Without a
                    // banner, both badge and image are hidden.
                    if (Boolean.TRUE.equals(notice.isAdType())) {
                        viewHolder.adBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.adBadge.setVisibility(View.GONE);
                    }

                    viewHolder.adImage.setVisibility(View.VISIBLE);
                    Glide.with(this.activity).load(notice.getAdBanner()).into(viewHolder.adImage);
                } else {
                    viewHolder.adBadge.setVisibility(View.GONE);
                    viewHolder.adImage.setVisibility(View.GONE);
                }

                viewHolder.dateText.setText(formatDate(activity, this.notices.get(position).getCreatedOn()));
                viewHolder.typeText.setText(this.notices.get(position).getNoticeType());
                viewHolder.saveButton.setOnClickListener(view -> toggleSave(notice, viewHolder, view));
            }
        }
        viewHolder.bodyText.post(() -> refreshLineCount(viewHolder));
        // The card, the body and the row all open the same notice. Each lambda captures the
        // position from this bind, so taps act on that index until the row is bound again.
        viewHolder.cardView.setOnClickListener(view -> onOpenClick(position, viewHolder, view));
        viewHolder.bodyText.setOnClickListener(view -> onOpenButtonClick(position, viewHolder, view));
        final Boolean finalClickTracking = clickTracking;
        final String finalEventName = eventName;
        // The row click logs a CLICK screen event with the computed event name only when tracking
        // was enabled above, then opens the notice.
        viewHolder.itemView.setOnClickListener(view -> onRowClick(finalClickTracking, finalEventName, position, viewHolder, view));
        viewHolder.shareButton.setOnClickListener(view -> shareNotice(position, view));
        new ArrayList<>();
        notices.get(position).getAttachments();
    }

    /**
     * Passes this adapter as the dialog's callback, so the short-link result arrives
     * asynchronously in onCallBack. It reads the current user's apartment id, which must be
     * available.
     */
    private void shareNotice(int position, View view) {
        AnalyticsTracker.getInstance().logEvent("noticeboard_sharenotice_mainfeed");
        DeleteDocumentDialog shareDialog = new DeleteDocumentDialog(activity, this, "ShortenUrl_notice");
        shareDialog.createShortUrl("g/notice", "NOTICE", notices.get(position).getId(), notices.get(position).getSubject(), AnalyticsTracker.getInstance().getCurrentUser().getApartment().getId());
    }

    /**
     * Any exception is caught, logged and reported as an "open_notice_fail" event. In that case
     * the notice is not marked read.
     */
    private void openNotice(Context context, int position, NoticeViewHolder viewHolder) {
        try {
            AnalyticsTracker.getInstance().trackEvent("NoticeBoard", "ReadNotice", new HashMap<>());
            AnalyticsTracker.getInstance().logEvent("open_notice");
            // The detail activity receives the notice through this static field, not through the
            // intent.
            BaseActivity.noticeBoard = notices.get(position);
            Intent intent = new Intent(context, NoticeBoardDetailsActivity.class);
            // Recorded before launching, so that updateSaveState later targets this notice.
            selectedPosition = position;
            activity.startActivityForResult(intent, 5);
            // Checked before setRead below, so the activity is told only the first time an unread
            // notice is opened.
            if (Boolean.FALSE.equals(notices.get(position).isRead())) {
                activity.onUnreadNoticeOpened();
            }
            viewHolder.readIndicator.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.background_notice_read));
            notices.get(position).setRead(Boolean.TRUE);
            // Rebinds the row so the read indicator and model stay in step with the read flag just
            // set.
            notifyItemChanged(position);
        } catch (Exception e) {
            AnalyticsTracker.getInstance().logEvent("open_notice_fail");
            AppLog.e(e);
        }
    }

    /**
     * Used by the full-screen style. It calls the activity first and then flips the local flag and
     * icon directly, without a rebind. For example, a saved notice becomes unsaved and shows
     * ic_unsave.
     */
    private void toggleSaveFromFullScreen(Notice notice, NoticeViewHolder viewHolder, View view) {
        if (notice.getSave()) {
            this.activity.saveNotice(notice.getId(), false);
            notice.setSave(Boolean.FALSE);
            viewHolder.saveButton.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.ic_unsave));
            return;
        }
        this.activity.saveNotice(notice.getId(), true);
        viewHolder.saveButton.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.ic_save));
        notice.setSave(Boolean.TRUE);
    }

    /**
     * Used by the general style, with the same order as the full-screen version: the activity call
     * first, then the local model and the icon.
     */
    private void toggleSave(Notice notice, NoticeViewHolder viewHolder, View view) {
        if (notice.getSave()) {
            this.activity.saveNotice(notice.getId(), false);
            notice.setSave(Boolean.FALSE);
            viewHolder.saveButton.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.ic_unsave));
            return;
        }
        this.activity.saveNotice(notice.getId(), true);
        viewHolder.saveButton.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.ic_save));
        notice.setSave(Boolean.TRUE);
    }

    private static void refreshLineCount(NoticeViewHolder viewHolder) {
        int lineCount = viewHolder.bodyText.getLineCount();
    }

    private void onOpenClick(int position, NoticeViewHolder viewHolder, View view) {
        openNotice(this.activity, position, viewHolder);
    }

    private void onOpenButtonClick(int position, NoticeViewHolder viewHolder, View view) {
        openNotice(this.activity, position, viewHolder);
    }

    /**
     * clickTracking is unboxed here, so it must be non-null. onBindViewHolder always passes TRUE
     * or FALSE.
     */
    private void onRowClick(Boolean clickTracking, String eventName, int position, NoticeViewHolder viewHolder, View view) {
        if (clickTracking) {
            AnalyticsTracker.getInstance().trackScreenEvent("DIGITAL_NOTICE_BOARD_LIST_VIEW", "", EventAction.CLICK.name(), eventName, "", new HashMap<>());
        }
        openNotice(this.activity, position, viewHolder);
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void setNotices(List<Notice> list) {
        this.notices = list;
        notifyDataSetChanged();
    }

    /**
     * Applies only to the notice at selectedPosition, meaning the one most recently opened through
     * openNotice. Before any open, that index is 0.
     */
    public void updateSaveState(boolean saved) {
        this.notices.get(this.selectedPosition).setSave(saved);
        notifyItemChanged(this.selectedPosition);
    }

    @Override
    public void onCallBack(Object response, String tag) {
        if (response instanceof ShortUrlResponse) {
            AnalyticsTracker.getInstance().shareText(((ShortUrlResponse) response).getData().getMessage(), this.activity);
        } else {
            AnalyticsTracker.getInstance().showToast(this.activity.getString(R.string.text_cant_share_link), this.activity);
        }
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Uses attachToRoot false because RecyclerView attaches the row itself.
        return new NoticeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notice_board_layout_new, viewGroup, false));
    }

    /**
     * Appends into the stored list in place, so that list must be non-null and mutable. It then
     * redraws every row.
     */
    public void addNotices(List<Notice> list) {
        this.notices.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as hour:minute with AM/PM, a
     * bar, then day, short month name and four-digit year.
     */
    public String formatDate(Context context, long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return DateFormat.format("h:mm aa | dd MMM yyyy", calendar).toString();
    }
}
