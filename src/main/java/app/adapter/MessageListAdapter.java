/*
 * Binds a list of message entries to rows that show a title, a body, a relative age, an avatar or
 * verification icon and an optional call button. onCreateViewHolder inflates a row and the holder
 * caches its child views; onBindViewHolder fills them from the message at that position, using
 * "--" when text is missing. Tapping the call button copies that row's phone number into the
 * adapter-wide phoneNumber field, then dials through callPhone or shows a permission dialog first.
 * The context given to the constructor must be a BaseActivity, because dialing and dialogs cast
 * it.
 */
package app.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.MessageListModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permission.PermissionHelper;
import storage.SecureStorage;
import utils.AnalyticsTracker;
import utils.AppLog;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    private final String TAG = MessageListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Shared by every row. Each bind of a row with a phone overwrites it, so on its own it only
     * holds the number of the last row bound. The call button's listener sets it again before
     * dialing, and callPhone reads it.
     */
    private String
            phoneNumber;
    /**
     * Held by reference and read by getItemCount and onBindViewHolder, so it must be non-null.
     */
    private List<MessageListModel.Message> messages;

    /**
     * Keeps the inflated view's own context, which Glide and the permission check use.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView callButton;
        private TextView messageText;
        private ImageView imageView;
        private TextView timeText;
        private TextView titleText;

        public MessageViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            this.messageText = view.findViewById(R.id.notice_des);
            this.timeText = view.findViewById(R.id.date_text);
            this.titleText = view.findViewById(R.id.text_subject);
            this.imageView = view.findViewById(R.id.notice_image);
            this.callButton = view.findViewById(R.id.call_button);
        }
    }

    /**
     * The context is later cast to BaseActivity in callPhone and in the dialog code, so passing
     * any other Context type fails at click time.
     */
    public MessageListAdapter(List<MessageListModel.Message> list, Context context) {
        this.messages = list;
        this.context = context;
    }

    /**
     * Measures the gap between now and the epoch-millisecond time, then picks the largest unit
     * whose threshold still holds. For example, 90 seconds gives toMinutes 1 and returns "1 min",
     * and 30 hours gives toDays 1 and returns "1 days".
     */
    private String getTimeAgo(long time) {
        Date then = new Date(time);
        Date now = new Date();
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long toSeconds = timeUnit.toSeconds(now.getTime() - then.getTime());
        long toMinutes = timeUnit.toMinutes(now.getTime() - then.getTime());
        long toHours = timeUnit.toHours(now.getTime() - then.getTime());
        long toDays = timeUnit.toDays(now.getTime() - then.getTime());
        // The thresholds chain as follows: up to 60 s gives "60 sec", 3599 s gives "59 min", 3600
        // s gives "1 hrs", and anything below 25 hours still gives "24 hrs". A time in the future
        // yields a negative gap and lands here, for example "-5 sec".
        if (toSeconds <= 60) {
            return toSeconds + " sec";
        } else if (toMinutes <= 59) {
            return toMinutes + " min";
        } else if (toHours <= 24) {
            return toHours + " hrs";
        } else {
            return toDays + " days";
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * If the tracker reports that call access must be requested, it requests it with code 2204 and
     * returns without dialing. Otherwise it dials phoneNumber, and any exception from the call is
     * logged instead of thrown.
     */
    public void callPhone() {
        if (AnalyticsTracker.getInstance().shouldRequestCallAccess((BaseActivity) this.context)) {
            AnalyticsTracker.getInstance().requestCallAccess((BaseActivity) this.context, 2204);
            return;
        }
        try {
            AnalyticsTracker.makeCall(this.phoneNumber, (BaseActivity) this.context);
        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    /**
     * The whole bind runs inside one try block. An exception from a null model field is logged,
     * and the row keeps only the views set before the failure.
     */
    @Override
    public void onBindViewHolder(final MessageViewHolder messageViewHolder, int position) {
        try {
            final MessageListModel.Message message = this.messages.get(position);
            if (message.getContent() == null || message.getContent().getTitle() == null) {
                messageViewHolder.titleText.setText("--");
            } else {
                messageViewHolder.titleText.setText(message.getContent().getTitle());
            }

            // The body uses big_message when non-empty, then small_message when non-empty (with
            // every U+00C2 character removed), and "--" otherwise.
            if (message.getContent() != null && !TextUtils.isEmpty(message.getContent().getBig_message())) {
                messageViewHolder.messageText.setText(message.getContent().getBig_message());
            } else if (message.getContent() == null || message.getContent().getSmall_message() == null || message.getContent().getSmall_message().length() <= 0) {
                messageViewHolder.messageText.setText("--");
            } else {
                messageViewHolder.messageText.setText(message.getContent().getSmall_message().replace("\u00c2", ""));
            }

            // Produces text such as "5 min ago".
            messageViewHolder.timeText.setText(getTimeAgo(message.getDate()) + " ago");
            // Replaces any listener left from an earlier binding of this recycled holder with one
            // that does nothing. Only the photo branch below installs a real handler.
            messageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // A ui data type of "VERIFICATION", compared case-insensitively, always shows the
            // verification icon. Every other message shows its photo or a placeholder.
            if ((message.getContent() == null || message.getContent().getUiData() == null || !"VERIFICATION".equalsIgnoreCase(message.getContent().getUiData().getType()))) {
                if (message.getContent() != null && message.getContent().getUiData() != null && message.getContent().getUiData().getPhoto() != null && message.getContent().getUiData().getPhoto().length() > 0) {
                    // Loads the photo circle-cropped, showing default_images while loading and
                    // user_place_holder if the load fails.
                    Glide.with(messageViewHolder.context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.default_images).error(messageViewHolder.context.getResources().getDrawable(R.drawable.user_place_holder))).load(message.getContent().getUiData().getPhoto()).apply(RequestOptions.circleCropTransform()).into(messageViewHolder.imageView);
                    messageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsTracker.getInstance().showFullImage(messageViewHolder.context, message.getContent().getUiData().getPhoto());
                        }
                    });
                } else {
                    Glide.with(messageViewHolder.context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.user_place_holder).error(R.drawable.user_place_holder)).load(R.drawable.user_place_holder).into(messageViewHolder.imageView);
                }
            } else {
                Glide.with(messageViewHolder.context).load(R.drawable.verification_icon).into(messageViewHolder.imageView);
            }

            // The number counts as missing when null or empty after removing "+91" and trimming,
            // so "+91 " hides the button. The listener is also cleared, because holders are
            // recycled, and the early return ends the bind.
            if (message.getContent() == null || message.getContent().getUiData() == null || message.getContent().getUiData().getPhone() == null || message.getContent().getUiData().getPhone().replace("+91", "").trim().length() <= 0) {
                messageViewHolder.callButton.setVisibility(View.GONE);
                messageViewHolder.callButton.setOnClickListener(null);
                return;
            }
            // For example, "+91 12345" becomes "12345".
            this.phoneNumber = message.getContent().getUiData().getPhone().replace("+91", "").trim();
            messageViewHolder.callButton.setVisibility(View.VISIBLE);
            messageViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dial the number that belongs to this row.
                    MessageListAdapter.this.phoneNumber = message.getContent().getUiData().getPhone().replace("+91", "").trim();
                    // Dials at once when CALL_PHONE is already granted. Otherwise the choice
                    // depends on the stored "permission_call" flag.
                    if (ContextCompat.checkSelfPermission(messageViewHolder.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        MessageListAdapter.this.callPhone();
                    } else if (SecureStorage.getInstance().getBoolean(MessageListAdapter.this.context, "permission_call", false)) {
                        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "denied");
                        bundle.putString("bundleTitleKey", "permission_call");
                        permissionDialogFragment.setArguments(bundle);
                        permissionDialogFragment.show(((BaseActivity) MessageListAdapter.this.context).getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    } else {
                        // Otherwise the dialog opens in "permission" mode and carries a helper
                        // whose runTask calls callPhone, letting the dialog dial once it runs that
                        // task.
                        PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                        permissionDialogFragment.setPermissionHelper(new PermissionHelper() {
                            @Override
                            public void runTask() {
                                MessageListAdapter.this.callPhone();
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key", "permission");
                        bundle.putString("bundleTitleKey", "permission_call");
                        permissionDialogFragment.setArguments(bundle);
                        permissionDialogFragment.show(((BaseActivity) MessageListAdapter.this.context).getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                    }
                }
            });
        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses attachToRoot false because RecyclerView attaches the row itself.
        return new MessageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_list_layout, viewGroup, false));
    }
}
