package com.app.nobrokerhood.notifications;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.SpeechRecognizer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.DoorSplashScreen;
import com.app.nobrokerhood.activities.FamilySosActivity;
import com.app.nobrokerhood.activities.ForumDetailOrReplyActivity;
import com.app.nobrokerhood.activities.HomeActivity;
import com.app.nobrokerhood.activities.NotificationActivityForApproval;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.app.SessionStore;
import com.app.nobrokerhood.foodorder.FoodOrderApprovalActivity;
import com.app.nobrokerhood.foodorder.FoodOrderNotificationReceiver;
import com.app.nobrokerhood.models.ApprovalNotificationModel;
import com.app.nobrokerhood.models.ChatModel;
import com.app.nobrokerhood.models.ExploreChatNotificationModel;
import com.app.nobrokerhood.models.FoodOrder;
import com.app.nobrokerhood.models.MyEvent;
import com.app.nobrokerhood.models.NotificationChannelConfig;
import com.app.nobrokerhood.models.NotificationChannelMap;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SpeechModel;
import com.app.nobrokerhood.models.User;
import com.app.nobrokerhood.services.CustomRecognitionService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.cometchat_v.utils.CometUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import utils.AppLog;
import common.AppUtils;
import common.ChatThreadKeys;
import common.NotificationReceivedEvent;
import common.RingerHelper;
import common.TokenRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

import events.EventPoster;
import events.RemoveNotificationEvent;

import audio.AudioPlayer;

import storage.SecureStorage;

import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.EventBus;
import html.HtmlHelper;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import channels.NotificationChannelFactory;
import dialogs.DeleteDocumentDialog;
import parsers.FoodOrderParser;
import analytics.EventStatus;
import pushcheck.MoEngageChecker;
import pushhandler.MoEngageHandler;

public class DoorFirebaseMessagingService extends NotificationService {
    /**
     * Alternating off/on durations in milliseconds: 1000 ms wait, 1000 ms buzz, and so on.
     */
    public static final long[] vibrationPattern = {1000, 1000, 1000, 1000, 1000};
    /**
     * These static lists accumulate across messages for the life of the process; they are used to
     * rebuild the conversation shown for a thread.
     */
    public static List<ChatModel> chatModels = new ArrayList<>();
    public static List<ChatModel> forumModels = new ArrayList<>();
    /**
     * 0 means no call-style or approval notification has been posted yet; REMOVE_NOTI_SCREEN then
     * skips cancelling.
     */
    static int lastNotificationId = 0;
    private static NotificationManager notificationManager;
    private static String channelImageUrl;
    String uniqueCode;
    /**
     * channelId and the channel fields below are overwritten per message in onMessageReceived from
     * the payload and the remote channel config; these are the fallbacks.
     */
    public String channelId = "NOBROKER_1";
    public String channelName = "CommunityApp";
    public String channelDescription = "CommunityApp";
    /**
     * Used as the id of the group-summary notification for non-forum groups.
     */
    private int channelGroupId = 0;
    private String gaView = "";
    private String gaClick = "";

    /**
     * Adds the inline reply action only for deep links on the chat.example host. contextId and
     * userId from the link become the receiver and the sender on whose behalf the reply is sent.
     */
    private void addExploreChatReplyAction(NotificationCompat.Builder builder, int id, String deepLink) {
        if (!TextUtils.isEmpty(deepLink) && deepLink.contains("chat.example")) {
            ExploreChatNotificationModel exploreChatNotificationModel = new ExploreChatNotificationModel();
            Uri uri = Uri.parse(deepLink);
            exploreChatNotificationModel.setReceiver(uri.getQueryParameter("contextId"));
            exploreChatNotificationModel.setOnBehalfOf(uri.getQueryParameter("userId"));
            PendingIntent replyPendingIntent = null;

            // Android 12 and later require an explicit mutability flag. FLAG_MUTABLE is needed so
            // RemoteInput can add the typed reply to the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The notification id is also the request code, so each notification keeps its own
                // reply intent instead of overwriting another's extras.
                replyPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(), id,
                        new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class)
                                .putExtra("keyintenthelp", 1546)
                                .putExtra("notificationId", id)
                                .putExtra("model", exploreChatNotificationModel)
                                .setAction("ExploreChatReply"),
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                replyPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(), id,
                        new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class)
                                .putExtra("keyintenthelp", 1546)
                                .putExtra("notificationId", id)
                                .putExtra("model", exploreChatNotificationModel)
                                .setAction("ExploreChatReply"),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The result key "ExploreChatReply" must match the key the receiver reads the reply
            // text under.
            RemoteInput remoteInput = new RemoteInput.Builder("ExploreChatReply")
                    .setLabel(getString(R.string.tv_reply))
                    .build();

            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(R.drawable.ic_reply, getString(R.string.find_place_market), replyPendingIntent)
                            .addRemoteInput(remoteInput)
                            .build();

            builder.addAction(action);
        }
    }

    /**
     * A null array leaves the extra unset, so the receiver sees no intermediate screens.
     */
    private void putIntermediateActivities(Intent intent, String[] intermediateActivities) {
        if (intermediateActivities == null)
            return;
        intent.putExtra("intermediateActivities", intermediateActivities);

    }

    /**
     * Builds and posts the GENERAL notification. A null bitmap falls back to the bundled logo.
     * Deep links to sos/requested also open the SOS screen at once, and sos/cancelled is broadcast
     * on the event bus.
     */
    private void showNotificationAfterImage(Context context, int id, String title, String bigMessage, String smallMessage, String deepLink, String messageType, String eventName,
                                            String pushId, String sosId, String ticketId, Bitmap bitmap, String societyId, String apartmentId, String imageUrl, String pollId, String hybrid, String noticeId, String[] intermediateActivities) {
        AppLog.info("DoorFirebaseMessagingSe", "afterFetchingImage is called");
        Bitmap defaultImageBitmap = bitmap;
        if(defaultImageBitmap == null){
            defaultImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_small_white_bgvibrant);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setLargeIcon(defaultImageBitmap)
                .setContentTitle(title)
                .setTicker(title)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setGroup(channelName)
                .setSound(defaultSoundUri).setVibrate(vibrationPattern)
                .setLights(Color.RED, 3000, 3000)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(bigMessage);

        if (smallMessage != null && !smallMessage.isEmpty()) {
            builder.setSubText(smallMessage);
        }
        Log.v("notification_check", "ticket click");
        Intent intent = new Intent(context, DoorSplashScreen.class);
        // The unique data URI makes each intent distinct to the system, so the PendingIntent from
        // one notification does not collide with another's.
        intent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", pushId);
        intent.putExtra("deeplink", deepLink);
        intent.putExtra("gaClick", gaClick);
        if (sosId != null) {
            intent.putExtra("sosId", sosId);
        }
        if (societyId != null) {
            intent.putExtra("societyId", societyId);
        }
        if (noticeId != null) {
            intent.putExtra("noticeId", noticeId);
        }
        if (apartmentId != null) {
            intent.putExtra("apartmentId", apartmentId);
        }
        if (ticketId != null && ticketId.length() > 0) {
            intent.putExtra("ticketId", ticketId);
            // The ticket id is also stored so it can be read after the app opens from the tap.
            SecureStorage.getInstance().putString(context, "prefTicketId", ticketId);
        }
        if (!TextUtils.isEmpty(pollId))
            intent.putExtra("pollId", pollId);
        if (!TextUtils.isEmpty(hybrid))
            intent.putExtra("hybridUrl", hybrid);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        putIntermediateActivities(intent, intermediateActivities);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code
            // and intent, so stale extras are never delivered.
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(resultPendingIntent);
        builder.setStyle(buildNotificationStyle(bigMessage, title, imageUrl, false));
        builder.setAutoCancel(true);
        PendingIntent deletePendingIntent = buildDismissIntent(id, context, messageType, eventName, pushId);
        builder.setDeleteIntent(deletePendingIntent);
        this.addExploreChatReplyAction(builder, id, deepLink);
        // The large icon passed here is never null, so the bitmap is set directly and no channel
        // image is fetched.
        showNotificationWithImage(builder, id, channelImageUrl, 151, "General", defaultImageBitmap);

        if (deepLink != null && deepLink.equalsIgnoreCase("sos/requested")) {

            Intent intent6 = new Intent(DoorAppController.getInstance().getApplicationContext(), FamilySosActivity.class);
            intent6.putExtra("sosId", sosId);
            intent6.putExtra("trackId", "" + pushId);
            intent6.putExtra("gaClick", gaClick);
            // CLEAR_TASK together with NEW_TASK starts the SOS screen on a fresh task from this
            // service context, without any notification tap.
            intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent6);
        }
        if (deepLink != null && deepLink.equalsIgnoreCase("sos/cancelled")) {
            Response response = new Response();
            // Status 2022 with the sos id as the message tells listeners that this SOS was
            // cancelled.
            response.setSts(2022);
            response.setMsg(sosId);
            EventBus.getDefault().post(response);
        }

    }

    /**
     * The notification id is both the request code and the notificationTAG string, so each
     * approval's Allow intent stays separate.
     */
    private PendingIntent allowButtonIntent(Context context, int intValue, String str, String str2, String str3, NotificationCompat.Builder builder) {
        AppLog.info("devtester", "allowButton notiId -- " + intValue);
        Intent intent = new Intent();
        intent.setClass(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class);
        intent.setAction("allow");
        intent.putExtra("id", "123");
        intent.putExtra("notificationID", intValue);
        intent.putExtra("messageType", str);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("notificationTAG", "" + intValue);
        intent.putExtra("visitId", str3);
        intent.putExtra("eventCategory", str + "-" + str2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, intValue, intent, PendingIntent.FLAG_MUTABLE);
        } else return PendingIntent.getBroadcast(context, intValue, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent dialerButtonIntent(Context context, int i, String str, String str2) {
        Intent intent = new Intent();
        intent.setAction("OPEN_DIALER");
        intent.setPackage(context.getPackageName());
        intent.putExtra("notificationID", i);
        intent.putExtra("messageType", str);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("notificationTAG", android.R.attr.tag);
        intent.putExtra("eventCategory", str + "-" + str2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels by id only, so notifications posted with a tag are not removed by this method.
     * Before Android 12 it also closes the shade; from 12 on, apps may not send that broadcast.
     */
    public static void clearNotification(Context context, String str, int i) {
        AppLog.info(str, "clearNotification ID: " + i);
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(i);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
    }

    /**
     * An empty channel name skips creation. The manager must already be set, because callers
     * assign notificationManager just before calling this. The Boolean argument is not read.
     */
    private void createNotificationChannel(String str, String str2, String str3, Boolean bool) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !str2.isEmpty() && notificationManager != null) {
            NotificationChannel a = NotificationChannelFactory.create(str, str2, NotificationManager.IMPORTANCE_HIGH);
            a.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            a.setDescription(str3);
            notificationManager.createNotificationChannel(a);
        }
    }

    private PendingIntent denyButtonIntent(Context context, int i, String str, String str2, String str3) {
        AppLog.info("devtester", "denyButton");
        Intent intent = new Intent();
        intent.setClass(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class);
        intent.setAction("deny");
        intent.putExtra("id", "123");
        intent.putExtra("notificationID", i);
        intent.putExtra("messageType", str);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("notificationTAG", android.R.attr.tag);
        intent.putExtra("visitId", str3);
        intent.putExtra("eventCategory", str + "-" + str2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_MUTABLE);
        } else return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns "Forum from X" where X is the text after the first underscore, e.g. "FORUM_abc"
     * gives "Forum from abc". Non-forum messages, or keys without a part after "_", get the
     * channel description.
     */
    private String forumTitle(String str, boolean z) {
        if (!z || str == null || str.split("_").length <= 1) {
            return channelDescription;
        }
        String str2 = str.split("_")[1];
        if (TextUtils.isEmpty(str2)) {
            return channelDescription;
        }
        return "Forum from " + str2;
    }

    /**
     * Epoch milliseconds are cast to int, which keeps only the low 32 bits. For example,
     * 1700000000000 ms becomes -807049216. Ids can therefore be negative, and two calls within the
     * same millisecond return the same id.
     */
    public static int generateNotificationId() {
        long time = new Date().getTime();
        AppLog.verbose("DoorFirebaseMessagingSe", "generated notification ID " + time);
        return (int) time;
    }

    private NotificationCompat.Style buildNotificationStyle(String str, String str2, String str3, boolean z) {
        Bitmap bitmap = null;
        // A literal "null" string from the payload is treated the same as no image URL.
        if (TextUtils.isEmpty(str3) || str3.equalsIgnoreCase("null")) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(str2);
            if (z) {
                bigTextStyle.setSummaryText(AppUtils.fromHtml(str));
                bigTextStyle.bigText(AppUtils.fromHtml(str));
            } else {
                bigTextStyle.setSummaryText(str);
                bigTextStyle.bigText(str);
            }
            return bigTextStyle;
        }
        try {
            // This blocks on the Glide load, so it must not run on the main thread. Any load
            // failure leaves the bitmap null, and the style is then shown without a picture.
            bitmap = (Bitmap) ((RequestBuilder) Glide.with(DoorAppController.getInstance().getApplicationContext()).asBitmap().load(str3).dontAnimate()).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        NotificationCompat.BigPictureStyle bigPictureStyle2 = new NotificationCompat.BigPictureStyle();
        if (z) {
            bigPictureStyle2.setSummaryText(AppUtils.fromHtml(str));
        } else {
            bigPictureStyle2.setSummaryText(str);
        }
        bigPictureStyle2.setBigContentTitle(str2);
        if (bitmap != null) {
            bigPictureStyle2.bigPicture(bitmap);
        }
        return bigPictureStyle2;
    }

    /**
     * Posts the group summary that bundles the children of one group. Forum summaries use the
     * "forum_tag" tag and the forum group key, so they sit apart from the untagged channel
     * summaries.
     */
    private void notifyBuiltNotification(int i, NotificationManager notificationManager2, String str, boolean z) {
        Notification build = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(channelDescription)
                .setContentText(channelDescription).setColor(ContextCompat.getColor(DoorAppController.getInstance().getApplicationContext(), R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setStyle(new NotificationCompat.InboxStyle().addLine(forumTitle(str, z))).setGroup(TextUtils.isEmpty(str) || !z ? channelName : str).setAutoCancel(true).setGroupSummary(true)
                .build();
        if (z) {
            notificationManager2.notify("forum_tag", i, build);
        } else {
            notificationManager2.notify(i, build);
        }
    }

    /**
     * Runs on a background thread. Every query parameter of the deep link is copied into the
     * tracked properties, and a non-empty hybridUrl replaces deepLink for tracking.
     */
    private void trackPushReceived(Map map, RemoteMessage remoteMessage) {
        AppUtils.getInstance().trackEvent(DoorAppController.getInstance(), "PushNotification", map);
        HashMap hashMap = new HashMap();
        String messageType = "";
        String title = "";
        String initiatedDate = "";
        String bigMessage = "";
        String smallMessage = "";
        String deepLink = "";

        if (remoteMessage.getData() != null) {
            if (map == null) {
                messageType = "";
            } else {
                messageType = (String) map.get("messageType");
            }

            title = (String) remoteMessage.getData().get("title");
            initiatedDate = (String) remoteMessage.getData().get("initiatedDate");
            bigMessage = (String) remoteMessage.getData().get("bigMessage");
            smallMessage = (String) remoteMessage.getData().get("smallMessage");
            gaView = (String) remoteMessage.getData().get("gaView");

            gaClick = (String) remoteMessage.getData().get("gaClick");
            if (remoteMessage.getData().containsKey("deepLink")) {
                deepLink = (String) remoteMessage.getData().get("deepLink");
            } else {
                deepLink = null;
            }
            String hybridUrl = null;
            if (remoteMessage.getData().containsKey("hybridUrl")) {
                hybridUrl = (String) remoteMessage.getData().get("hybridUrl");
            }
            if (!TextUtils.isEmpty(hybridUrl)) {
                deepLink = hybridUrl;
            }

        }

        hashMap.put("title", "" + title);
        hashMap.put("initiatedTime", "" + initiatedDate);
        hashMap.put("bigMessage", "" + bigMessage);
        hashMap.put("doorAppNotificationType", "" + messageType);
        hashMap.put("smallMessage", "" + smallMessage);

        if (deepLink != null) {
            hashMap.put("deeplink", deepLink);
            Uri uri = Uri.parse(deepLink);
            for (String key : uri.getQueryParameterNames()) {
                hashMap.put(key, "" + uri.getQueryParameter(key));
            }
        }
        AppUtils.getInstance().trackNotificationEvent("NOTIFICATION", "" + remoteMessage.getMessageId(), EventStatus.RECIEVED.name(), !TextUtils.isEmpty(gaView) ? gaView : "PushNotification", this.channelId, hashMap);
    }

    private void showNotificationWithImage(NotificationCompat.Builder builder, int id, String channelImageUrl, int requestCode, String tag, Bitmap bitmap) {
        loadAndShowImage(builder, id, channelImageUrl, requestCode, tag, bitmap, null, false);
    }

    /**
     * A ready bitmap is used directly, a null URL uses the logo, and otherwise Glide loads it
     * asynchronously. On either success or failure the notification is still posted, from the
     * callback.
     */
    private void loadAndShowImage(final NotificationCompat.Builder builder, final int id, String imageUrl, final int requestCode, final String tag, Bitmap bitmap, final String forumId, final boolean isForum) {
        if(bitmap != null){
            builder.setLargeIcon(bitmap);
            displayNotification(builder, id, requestCode, tag, forumId, isForum);
        } else {
            if (imageUrl == null) {
                builder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo_small_white_bgvibrant));
                displayNotification(builder, id, requestCode, tag, forumId, isForum);
            } else {
                CustomTarget<Bitmap> imageTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        builder.setLargeIcon(bitmap);
                        DoorFirebaseMessagingService.displayNotificationFromService(DoorFirebaseMessagingService.this, builder, id, requestCode, tag, forumId, isForum);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        AppLog.info("DoorFirebaseMessagingSe", "onLoadFailed: large notification image loading failed");
                        builder.setLargeIcon(BitmapFactory.decodeResource(DoorFirebaseMessagingService.this.getApplicationContext().getResources(), R.drawable.logo_small_white_bgvibrant));
                        DoorFirebaseMessagingService.displayNotificationFromService(DoorFirebaseMessagingService.this, builder, id, requestCode, tag, forumId, isForum);
                    }
                };
                ((RequestBuilder) Glide.with(getApplicationContext()).asBitmap().load(imageUrl).dontAnimate()).into(imageTarget);
            }
        }
    }

    /**
     * Chat messages build up in chatModels and are shown as one MessagingStyle per thread. Nothing
     * is shown while the chat screen is open or when no user email is stored.
     */
    private void notifyAboutChatMessage(DoorFirebaseMessagingService doorFirebaseMessagingService, int id, String title, String bigMessage, String smallMessage, String pushId, String societyId, String threadId) {
        AppLog.debug("chat_notification", "received ID: notifyAboutCheckinCheckOut deepLink chat message : " + bigMessage + ",threadId:" + threadId);
        String smallNote = title;
        if (ChatActivity.isChatScreenOpen)
            return;
        if (chatModels == null)
            chatModels = new ArrayList<>();
        if (!TextUtils.isEmpty(bigMessage)) {
            String html = HtmlHelper.decode(bigMessage);
            bigMessage = AppUtils.getInstance().toTrimmedString(new SpannableStringBuilder(html));
        }

        try {
            // Names longer than 10 characters are cut to their first 9 with the first letter
            // capitalised, e.g. "rahul sharma" becomes "Rahul sha". Names of 2 to 10 characters
            // are only capitalised.
            if (title.length() > 10) {
                smallNote = title.substring(0, 9);
                if (Character.isAlphabetic(smallNote.charAt(0))) {
                    smallNote = smallNote.substring(0, 1).toUpperCase() + smallNote.substring(1, smallNote.length());
                }
            } else if (title.length() > 1) {
                smallNote = title.substring(0, 1).toUpperCase() + title.substring(1, title.length());
            }

            if (!TextUtils.isEmpty(smallNote))
                chatModels.add(new ChatModel(bigMessage, threadId, smallNote, id));
            else {
                smallNote = title.length() > 8 && Character.isAlphabetic(title.charAt(0))
                        ? title.substring(0, 1).toUpperCase() + title.substring(1, title.length()) : title;
                chatModels.add(new ChatModel(bigMessage, threadId, smallNote, id));
            }

            String userEmail = SecureStorage.getInstance().getString(DoorAppController.getInstance().getApplicationContext(), "user_email", "");
            if (userEmail != null && !userEmail.equalsIgnoreCase("")) {

                NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle("Me");
                int notificationId = 0;
                // All messages of a thread adopt the id of the first one found, so new messages
                // update the same notification instead of adding another.
                for (ChatModel chatModel1 : chatModels) {
                    if (chatModel1.getThreadId() != null && chatModel1.getThreadId().equalsIgnoreCase(threadId)) {
                        if (notificationId == 0) {
                            notificationId = chatModel1.getNotificationId();
                        } else {
                            chatModel1.setNotificationId(notificationId);
                        }
                        NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(AppUtils.fromHtml(chatModel1.getText()), System.currentTimeMillis(),
                                chatModel1.getName());
                        messagingStyle.addMessage(message);
                    }
                }

                notificationManager = (NotificationManager) DoorAppController.getInstance().getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

                createNotificationChannel(channelId, channelName, channelDescription, false);
                PendingIntent replyPendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    replyPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(),
                            notificationId != 0 ? notificationId : id,
                            new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class)
                                    .putExtra("keyintenthelp", 101)
                                    .putExtra("notificationId", notificationId != 0 ? notificationId : id)
                                    .putExtra("chatThreadId", threadId)
                                    .putExtra("societyId", societyId),
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    replyPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(),
                            notificationId != 0 ? notificationId : id,
                            new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class)
                                    .putExtra("keyintenthelp", 101)
                                    .putExtra("notificationId", notificationId != 0 ? notificationId : id)
                                    .putExtra("chatThreadId", threadId)
                                    .putExtra("societyId", societyId),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                RemoteInput remoteInput = new RemoteInput.Builder("ChatReply")
                        .setLabel(getString(R.string.tv_reply))
                        .build();

                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(R.drawable.ic_reply, getString(R.string.find_place_market), replyPendingIntent)
                                .addRemoteInput(remoteInput)
                                .build();

                NotificationCompat.Builder builder = new NotificationCompat.Builder(DoorAppController.getInstance().getApplicationContext(), channelId)
                        .setColor(ContextCompat.getColor(DoorAppController.getInstance().getApplicationContext(), R.color.colorAccent))
                        .setSmallIcon(R.drawable.small_icon_vector)
                        .setLargeIcon(BitmapFactory.decodeResource(DoorAppController.getInstance().getApplicationContext().getResources(), R.drawable.logo_small_white_bgvibrant))
                        .setContentTitle("You have a new message")
                        .setTicker("You have a new message")
                        .addAction(action)
                        .setGroup(channelName)
                        .setChannelId(channelId).setContentText(AppUtils.fromHtml(bigMessage));
                // DEFAULT_ALL applies the default sound, vibration and lights for devices older
                // than notification channels.
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);


                Intent intent = new Intent(DoorAppController.getInstance().getApplicationContext(), DoorSplashScreen.class);

                AppLog.warn("chat_notification", "chatlistsize:" + chatModels.size());
                if (chatModels.size() > 1) {
                    intent.putExtra("isMultipleMessage", true);
                } else {
                    intent.putExtra("isMultipleMessage", false);
                }
                intent.putExtra("chatSocietyId", societyId);
                intent.putExtra("chatThreadId", threadId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uniqueCode", "" + uniqueCode);
                intent.putExtra("gaClick", gaClick);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(DoorAppController.getInstance().getApplicationContext());

                stackBuilder.addNextIntent(intent);
                PendingIntent resultPendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                builder.setContentIntent(resultPendingIntent);
                // This caps the cached chat history so the list does not grow without bound.
                if (chatModels.size() > 10) {
                    chatModels = new ArrayList<>(chatModels.subList(chatModels.size() - 10, chatModels.size()));
                }


                NotificationCompat.BigTextStyle bigPictureStyle2 = new NotificationCompat.BigTextStyle();
                bigPictureStyle2.setBigContentTitle("You have a new message");
                builder.setStyle(messagingStyle);
                builder.setAutoCancel(true);
                PendingIntent deletePendingIntent = buildDismissIntentWithThread(id, DoorAppController.getInstance().getApplicationContext(), "CHAT", "chat_message", uniqueCode, threadId);

                builder.setDeleteIntent(deletePendingIntent);

                AppLog.warn("chat_notification", "new notification: chat:" + chatModels.size());
                AppLog.info("DoorFirebaseMessagingSe", String.valueOf(notificationId != 0 ? notificationId : id));
                // Posting under the thread's first id with the "chat_tag" tag replaces that
                // thread's previous notification.
                showNotificationWithImage(builder, notificationId != 0 ? notificationId : id, channelImageUrl, 153, "chat_tag", null);
            }

        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Forum notifications are skipped while the forum screen is open or no user is logged in.
     * Likes (isRepliedFrom) get no reply action.
     */
    private void notifyAboutForumMessage(DoorFirebaseMessagingService doorFirebaseMessagingService, int id, String title, String bigMessage, String smallMessage, String pushId, String societyId, String forumId, String replyId, String imageUrl, boolean isRepliedFrom, String channelId, String channelName) {
        AppLog.debug("DoorFirebaseMessagingSe", "received ID: notifyAboutCheckinCheckOut deepLink chat message : " + bigMessage);
        if (ForumDetailOrReplyActivity.isForumScreenOpen)
            return;
        String userEmail = SecureStorage.getInstance().getString(DoorAppController.getInstance().getApplicationContext(), "user_email", "");
        if (userEmail == null || userEmail.equalsIgnoreCase("")) {
            return;
        }
        if (forumModels == null)
            forumModels = new ArrayList<>();

        if (!TextUtils.isEmpty(bigMessage)) {
            String html = HtmlHelper.decode(bigMessage);
            bigMessage = AppUtils.getInstance().toTrimmedString(new SpannableStringBuilder(html));
        }

        ChatModel chatModel = new ChatModel(bigMessage, forumId, null, id);
        forumModels.add(chatModel);

        notificationManager = (NotificationManager) DoorAppController.getInstance().getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        createNotificationChannel(channelId, channelName, channelDescription, false);
        PendingIntent allowPendingIntent = null;
        RemoteInput remoteInput;
        NotificationCompat.Action action;
        if (!isRepliedFrom) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                allowPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(), id,
                        new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class)
                                .putExtra("keyintenthelp", 101)
                                .putExtra("notificationId", id)
                                .putExtra("societyId", societyId)
                                .putExtra("forumId", forumId)
                                .putExtra("replyId", replyId),
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                allowPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(), id,
                        new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class)
                                .putExtra("keyintenthelp", 101)
                                .putExtra("notificationId", id)
                                .putExtra("societyId", societyId)
                                .putExtra("forumId", forumId)
                                .putExtra("replyId", replyId),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteInput = new RemoteInput.Builder("NotificationReply")
                    .setLabel(getString(R.string.tv_reply))
                    .build();

            action =
                    new NotificationCompat.Action.Builder(R.drawable.ic_reply, getString(R.string.find_place_market), allowPendingIntent)
                            .addRemoteInput(remoteInput)
                            .build();
        } else {
            action = null;
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(DoorAppController.getInstance().getApplicationContext(), channelId)
                .setColor(ContextCompat.getColor(DoorAppController.getInstance().getApplicationContext(), R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setLargeIcon(BitmapFactory.decodeResource(DoorAppController.getInstance().getApplicationContext().getResources(), R.drawable.logo_small_white_bgvibrant))
                .setContentTitle(title)
                .setTicker(title)
                .setGroup(channelName)
                .setChannelId(channelId)
                .setContentText(AppUtils.fromHtml(bigMessage));
        if (action != null && !isRepliedFrom) {
            builder.addAction(action);
        }

        builder.setDefaults(NotificationCompat.DEFAULT_ALL);


        Intent intent = new Intent(DoorAppController.getInstance().getApplicationContext(), ForumDetailOrReplyActivity.class);
        AppLog.warn("chat_notification", "forumList:" + forumModels.size());
        if (forumModels.size() > 1) {
            intent.putExtra("isMultipleForumMessage", true);
        } else {
            intent.putExtra("isMultipleForumMessage", false);
        }

        AppUtils.getInstance().trackEvent(this,"notification_forumlike_open",null);
        intent.putExtra("chatSocietyId", societyId);
        intent.putExtra("chatForumId", forumId);
        intent.putExtra("chatReplyId", replyId);
        intent.putExtra("isForumOrReplyLike", isRepliedFrom);
        intent.putExtra("uniqueCode", "" + uniqueCode);
        intent.putExtra("directForumPage", "true");
        intent.putExtra("gaClick", gaClick);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(DoorAppController.getInstance().getApplicationContext());
        // HomeActivity sits under the forum screen, so Back from the forum detail lands on home.
        Intent intent9 = new Intent(doorFirebaseMessagingService, HomeActivity.class);
        intent9.putExtra("directForumPage", "true");
        stackBuilder.addNextIntent(intent9);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(resultPendingIntent);


        NotificationCompat.Style bigPictureStyle2 = buildNotificationStyle(bigMessage, title, imageUrl, true);
        builder.setStyle(bigPictureStyle2);
        builder.setAutoCancel(true);
        PendingIntent deletePendingIntent = buildDismissIntent(id, DoorAppController.getInstance().getApplicationContext(), "CHAT", "chat_message", uniqueCode);
        builder.setDeleteIntent(deletePendingIntent);

        AppLog.warn("chat_notification", "new notification::" + chatModels.size());
        // The forum id is passed as the notification tag, and channelName becomes the forum group
        // key for the summary.
        loadAndShowImage(builder, id, channelImageUrl, 154, forumId, null, channelName, true);
    }


    private void markPushReceived(String pushId) {
        new DeleteDocumentDialog().updatePushStatus(pushId, "RECEIVED");
    }

    private void markPushIdReceived(HashMap map) {
        if (map != null && map.containsKey("pushId")) {
            // A leading "0:" prefix is stripped, so only the id part is reported as received.
            markPushReceived(map.get("pushId").toString().replace("0:", ""));
        }
    }

    /**
     * Posts the notification, then its group summary. The system "right_icon" view is hidden in
     * every layout so the large icon is not repeated there; it is looked up by name because it is
     * not public API.
     */
    private void displayNotification(NotificationCompat.Builder builder, int id, int requestCode, String tag, String forumId, boolean isForum) {
        Notification build1 = builder.build();
        int identifier = getApplicationContext().getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (identifier != 0) {
            if (build1.contentIntent != null) {
                RemoteViews contentView = build1.contentView;
                if (contentView != null) {
                    contentView.setViewVisibility(identifier, View.INVISIBLE);
                }
            }
            if (build1.headsUpContentView != null) {
                build1.headsUpContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
            if (build1.bigContentView != null) {
                build1.bigContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
        }
        notificationManager.notify(tag, id, build1);

        // Forum notifications are grouped per forum channel, all others per configured channel group
        int groupId;
        if (!TextUtils.isEmpty(forumId) && isForum)
            groupId = new HashCodeBuilder(11, 5).append(forumId).append(5).build().intValue();
        else
            groupId = channelGroupId;
        notifyBuiltNotification(groupId, notificationManager, forumId, isForum);
    }

    static void displayNotificationFromService(DoorFirebaseMessagingService doorFirebaseMessagingService, NotificationCompat.Builder builder, int id, int requestCode, String tag, String forumId, boolean isForum) {
        doorFirebaseMessagingService.displayNotification(builder, id, requestCode, tag, forumId, isForum);
    }

    protected PendingIntent buildDismissIntent(int NotificationId, Context context, String messageType, String eventName, String uniqueCode) {
        return buildDismissIntentWithThread(NotificationId, context, messageType, eventName, uniqueCode, null);
    }

    /**
     * Builds the dismiss intent without a channel name.
     */
    protected PendingIntent buildDismissIntentWithThread(int NotificationId, Context context, String messageType, String eventName, String uniqueCode, String threadId) {
        return buildDismissIntentFull(NotificationId, context, messageType, eventName, uniqueCode, threadId, null);
    }

    /**
     * The notification id is the request code, and FLAG_UPDATE_CURRENT refreshes extras for a
     * repeated id. threadId and channelName are added only when non-empty.
     */
    protected PendingIntent buildDismissIntentFull(int NotificationId, Context context, String messageType, String eventName, String uniqueCode, String threadId, String channelName) {
        Intent dismissIntent = new Intent(context, NotificationDismissBroadcastReceiver.class);
        dismissIntent.putExtra("messageType", messageType);
        dismissIntent.putExtra("uniqueCode", uniqueCode);
        if (!TextUtils.isEmpty(threadId)) {
            dismissIntent.putExtra("threadId", threadId);
        }
        dismissIntent.putExtra("NotificationId", NotificationId);
        if (!TextUtils.isEmpty(channelName)) {
            dismissIntent.putExtra("channelName", channelName);
        }
        PendingIntent pendingIntent = null;
        dismissIntent.setAction("notification_cancelled");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, NotificationId, dismissIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, NotificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The Notification.Builder created here is discarded; only the returned PendingIntent is
        // used.
        new Notification.Builder(this).setDeleteIntent(pendingIntent);
        return pendingIntent;
    }

    public void showCheckInOutNotification(Context context, int id, String title, String bigMessage, String smallMessage, String
            deepLink, String messageType, String eventName, String pushId, String imageUrl) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AppLog.debug("log_mine", "received ID: notifyAboutCheckinCheckOut deepLink " + deepLink);
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(channelId, channelName, channelDescription, false);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_small_white_bgvibrant))
                .setContentTitle(title)
                .setTicker(title).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(true)
                .setChannelId(channelId).setGroup(channelName)
                .setSound(defaultSoundUri)
                .setVibrate(vibrationPattern)
                .setLights(Color.RED, 3000, 3000)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(bigMessage);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        Intent intent = new Intent(context, DoorSplashScreen.class);
        intent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", pushId);
        intent.putExtra("deeplink", deepLink);
        intent.putExtra("gaClick", gaClick);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(resultPendingIntent);

        Intent intent2 = new Intent();
        intent2.setAction("OPEN_DIALER");
        intent2.setPackage(context.getPackageName());
        intent2.putExtra("phone", "5550000000");
        intent2.putExtra("notificationID", id);
        intent2.putExtra("messageType", messageType);
        intent2.putExtra("uniqueCode", pushId);
        intent2.putExtra("notificationTAG", android.R.attr.tag);
        intent2.putExtra("eventCategory", messageType + "-" + eventName);
        PendingIntent dialerPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dialerPendingIntent = PendingIntent.getBroadcast(context, id, intent2, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            dialerPendingIntent = PendingIntent.getBroadcast(context, id, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The dialer action broadcast has no explicit component, so it reaches only this app's
        // receivers registered for "OPEN_DIALER".
        builder.addAction(R.mipmap.ic_call, "Call Him", dialerPendingIntent);
        builder.setStyle(buildNotificationStyle(bigMessage, title, imageUrl, false));

        builder.setAutoCancel(true);
        PendingIntent deletePendingIntent = buildDismissIntent(id, context, messageType, eventName, pushId);
        builder.setDeleteIntent(deletePendingIntent);
        showNotificationWithImage(builder, id, channelImageUrl, 152, "checkin", null);
    }

    public void showGeneralNotification(Context context, int id, String title, String bigMessage, String smallMessage, String deepLink, String messageType,
                  String eventName, String pushId, String sosId, String ticketId, String uiData, String societyId, String apartmentId, String imageUrl,
                  String pollId, String hybridUrl, String noticeId, String[] intermediateActivities, String screenData, boolean openHome) {
        AppLog.info("DoorFirebaseMessagingSe", "received ID: notifyAboutCheckinCheckOut deepLink " + deepLink);
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(channelId, channelName, channelDescription, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Tuning a channel object read from getNotificationChannels() changes only that local
            // copy; the registered channel stays as it was created.
            if (notificationManager.getNotificationChannels() != null && notificationManager.getNotificationChannels().size() > 0) {
                notificationManager.getNotificationChannels().get(0).setVibrationPattern(vibrationPattern);
                notificationManager.getNotificationChannels().get(0).setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.getNotificationChannels().get(0).setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.getNotificationChannels().get(0).enableVibration(true);
            }
        }
        if (uiData != null) {
            try {
                JSONObject buttonJsonObject = new JSONObject(uiData);
                if (buttonJsonObject.has("notification-icon")) {
                    AppLog.info("DoorFirebaseMessagingSe", "started fetching image");
                    String notificationIconUrl = buttonJsonObject.getString("notification-icon");

                    // This fetches a 60x60 icon synchronously. A failure raises and is caught
                    // below, and the notification is then shown with the default icon.
                    Bitmap myBitmap = Glide.with(context).asBitmap().load(notificationIconUrl).submit(60,60).get();
                    if (myBitmap != null){
                        showNotificationAfterImage(context, id, title, bigMessage, smallMessage, deepLink, messageType, eventName, pushId, sosId, ticketId, myBitmap, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId, intermediateActivities);
                    } else {
                        showNotificationAfterImage(context, id, title, bigMessage, smallMessage, deepLink, messageType, eventName, pushId, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId, intermediateActivities);
                    }
                } else {
                    AppLog.info("DoorFirebaseMessagingSe","type gate or notification-icon is null");
                    showNotificationAfterImage(context, id, title, bigMessage, smallMessage, deepLink, messageType, eventName, pushId, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId, intermediateActivities);
                }
            } catch (Exception e) {
                AppLog.error(e);
                showNotificationAfterImage(context, id, title, bigMessage, smallMessage, deepLink, messageType, eventName, pushId, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId, intermediateActivities);
            }
        } else {
            AppLog.info("DoorFirebaseMessagingSe","ui data is null");
            showNotificationAfterImage(context, id, title, bigMessage, smallMessage, deepLink, messageType, eventName, pushId, sosId, ticketId, null, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId, intermediateActivities);
        }
    }

    public void showGenericNotification(Context context, int id, String title, String bigMessage, String
            deepLink, String messageType, String eventName, String pushId, String imageUrl) {
        AppLog.warn("chat_notification", "general message");
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(channelId, channelName, channelDescription, false);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setContentTitle(title)
                .setTicker(title)
                .setGroup(channelName)
                .setContentText(bigMessage);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        Intent intent = new Intent(context, DoorSplashScreen.class);
        intent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", pushId);
        intent.putExtra("deeplink", deepLink);
        intent.putExtra("gaClick", gaClick);
        intent.putExtra("route", messageType + "-" + eventName);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        putIntermediateActivities(intent, null);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(resultPendingIntent);
        builder.setStyle(buildNotificationStyle(bigMessage, title, imageUrl, false));
        builder.setAutoCancel(true);
        PendingIntent deletePendingIntent = buildDismissIntent(id, context, messageType, eventName, pushId);
        builder.setDeleteIntent(deletePendingIntent);
        showNotificationWithImage(builder, id, channelImageUrl, 150, "tag_GENERIC", null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        uniqueCode = remoteMessage.getMessageId();
        try {
            Map map = remoteMessage.getData();
            AppLog.debug("DoorFirebaseMessagingSe", " payload is : \n " + remoteMessage.getData());
            gaView = (String) map.get("gaView");
            gaClick = (String) map.get("gaClick");
            // Every push is handed to CometChat first, whatever its type.
            CometUtils.Companion.getInstance().handlePushMessageReceived(this, remoteMessage.getData());
            String messageType = (String) map.get("messageType");
            // Food-order pushes are handled fully here and return early; they need uiData, a
            // parsed order and a logged-in user.
            if (messageType != null && messageType.equals("food-order")) {
                String str2 = (String) map.get("uiData");
                AppLog.debug("DoorFirebaseMessagingSe", str2);
                if (str2 != null) {
                    String title = (String) remoteMessage.getData().get("title");
                    String bigMessage = (String) remoteMessage.getData().get("bigMessage");
                    FoodOrder order = FoodOrderParser.parse(new JSONObject(str2));
                    User user = AppUtils.getInstance().getUser(this);
                    if (order != null && user != null) {
                        showFoodOrderNotification(this, order, title, bigMessage);
                    }
                }
                return;
            }
            // MoEngage pushes are handed to its SDK unless notificationSource marks them as the
            // app's own.
            if (MoEngageChecker.getInstance().isMoEngagePush(map) && !map.containsKey("notificationSource")) {
                MoEngageHandler.getInstance().handlePush(getApplicationContext(), map);
                AppLog.info("DevUser", "onMessageReceived: handled from moengage if");
                AppUtils.getInstance().onMoEngagePushHandled();
                AppUtils.getInstance().trackEvent(this, "PushNotificationMoengage", map);
                return;
            }
            new Thread(() -> trackPushReceived(map, remoteMessage)).start();

            AppLog.debug("chat_notification", "received ID:  chat message : " + remoteMessage);
            AppLog.warn("chat_notification", "messageType::" + (String) remoteMessage.getData().get("messageType"));
            Log.e("DoorFirebaseMessagingSe", "onMessageReceived: remoteMessage " + remoteMessage);
            if (remoteMessage.getNotification() != null) {
                AppLog.debug("DoorFirebaseMessagingSe", "notification available");
            } else {
                AppLog.debug("DoorFirebaseMessagingSe", "notification NOT available");
            }
            AppLog.debug("DoorFirebaseMessagingSe", "received ID: " + remoteMessage.getMessageId());
            AppLog.debug("DoorFirebaseMessagingSe", "received Type: " + remoteMessage.getMessageType());
            AppLog.debug("DoorFirebaseMessagingSe", "received data: " + remoteMessage.getData());
            Log.v("notification_check", "TransactionDetails..." + remoteMessage.getData());
            // Logged-out users get no notification of any type below this point; the drop is only
            // tracked.
            if (SecureStorage.getInstance().getString(this, "user_email", "").length() == 0) {
                AppUtils.getInstance().trackEvent(this, "notification_received_logout_user", null);
                return;
            }
            try {

                if (remoteMessage.getMessageId() != null && remoteMessage.getMessageId().length() > 0) {
                    markPushReceived(remoteMessage.getMessageId().replace("0:", ""));
                }

            } catch (Exception e) {
                AppLog.error(e);
            }
            if (remoteMessage.getData().containsKey("channelId")) {
                // The channel id from the payload selects the name, description, image and group
                // from the remote channel config; ids not in the map keep the previous values.
                channelId = ((String) remoteMessage.getData().get("channelId")).toString();
            } else {
                channelId = "NOBROKER_1";
            }
            NotificationChannelMap notificationChannelMap = AppUtils.getConfig(getApplicationContext(), "notification_channel_config", "default_notification_channel", NotificationChannelMap.class);
            if (!TextUtils.isEmpty(channelId) && notificationChannelMap.getNotificationChannelMap().containsKey(channelId)) {
                channelName = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelName();
                channelDescription = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelDescription();
                channelImageUrl = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelImageUrl();
                channelGroupId = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelGroupId();
            }

            Map hashMap = null;
            if (remoteMessage.getData().containsKey("data")) {
                Gson gson = new Gson();
                String dataJsonString = remoteMessage.getData().get("data");

                // The optional "data" field holds a JSON object as a string; when present, its
                // keys are used instead of the top-level FCM data for the GENERAL, BUTTON and
                // auto-approved branches.
                hashMap = (Map) gson.fromJson(dataJsonString, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                AppLog.info("DoorFirebaseMessagingSe", "DoorFirebaseMessagingSe");
            }
            /* GENERAL noti message-type is parsed to show notification */
            String messageTypeStr = "";
            if (hashMap != null && hashMap.containsKey("messageType")) {
                messageTypeStr = hashMap.get("messageType").toString();
            }
            // A message counts as GENERAL if either the top-level messageType or the one inside
            // the nested "data" JSON says so; the match ignores case.
            if ("GENERAL".equalsIgnoreCase((String) remoteMessage.getData().get("messageType")) || "GENERAL".equalsIgnoreCase(messageTypeStr)) {
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType GENERAL");
                AppUtils.getInstance().trackEvent(this, "notification_received_general", null);
                HashMap hashMap3 = new HashMap();
                // The nested payload wins only when it is non-empty; otherwise the raw FCM data
                // map is copied so both shapes are read through the same keys below.
                if (hashMap != null && hashMap.size() > 0) {
                    hashMap3.putAll(hashMap);
                } else {
                    hashMap3.putAll(remoteMessage.getData());
                }
                markPushIdReceived(hashMap3);
                EventBus.getDefault().post(new MyEvent("GENERAL"));
                // "title", "bigMessage" and "smallMessage" are read without a containsKey check,
                // so a GENERAL payload lacking any of them throws here and falls to the outer
                // catch; no notification is shown.
                String title2 = hashMap3.get("title").toString();
                if (TextUtils.isEmpty(title2)) {
                    title2 = getString(R.string.general_alert);
                }
                String bigMessage2 = hashMap3.get("bigMessage").toString();
                String smallMessage2 = hashMap3.get("smallMessage").toString();
                String noticeId2 = hashMap3.containsKey("noticeId") ? hashMap3.get("noticeId").toString() : null;
                if (noticeId2 == null || noticeId2.length() <= 0) {
                    noticeId2 = null;
                }
                String deepLink2 = hashMap3.containsKey("deepLink") ? hashMap3.get("deepLink").toString() : null;
                String eventName2 = hashMap3.containsKey("eventName") ? hashMap3.get("eventName").toString() : null;
                String sosId2 = hashMap3.containsKey("sosId") ? hashMap3.get("sosId").toString() : null;
                String societyId2 = hashMap3.containsKey("societyId") ? hashMap3.get("societyId").toString() : null;
                String apartmentId2 = hashMap3.containsKey("apartmentId") ? hashMap3.get("apartmentId").toString() : null;
                String pollId2 = hashMap3.containsKey("pollId") ? hashMap3.get("pollId").toString() : null;
                String hybridUrl2 = hashMap3.containsKey("hybridUrl") ? hashMap3.get("hybridUrl").toString() : null;
                String ticketID = hashMap3.containsKey("ticketId") ? hashMap3.get("ticketId").toString() : null;
                Log.v("notification_check", "Normal..." + ticketID);
                String key1 = hashMap3.containsKey("uiData") ? hashMap3.get("uiData").toString() : null;
                String imageUrl3 = hashMap3.containsKey("imageUrl") ? hashMap3.get("imageUrl").toString() : null;
                // intermediateActivities may arrive either as a JSON array string (contains "[")
                // parsed by Gson, or as one bare activity name wrapped in a single-element array;
                // absent or null gives null.
                String[] intermediateActivities = hashMap3.containsKey("intermediateActivities") && hashMap3.get("intermediateActivities") != null ?
                        hashMap3.get("intermediateActivities").toString().contains("[") ? (String[]) new Gson().fromJson(hashMap3.get("intermediateActivities").toString(), new TypeToken<String[]>() {
                        }.getType()) : new String[]{hashMap3.get("intermediateActivities").toString()} : null;
                String iss = hashMap3.containsKey("intermediateScreenData") && hashMap3.get("intermediateScreenData") != null ?
                        hashMap3.get("intermediateScreenData").toString() : "";
                // openHome is true only for the exact lowercase string "true"; any other value,
                // including "True", is false.
                boolean iho = hashMap3.containsKey("openHome") && hashMap3.get("openHome") != null &&
                        hashMap3.get("openHome").toString().equals("true");
                // A GENERAL message whose uiData mentions ENTRY_APPROVED also silences any
                // approval ringtone still playing.
                if (key1 != null && key1.contains("ENTRY_APPROVED")) {
                    stopRingtone();
                }
                // Each GENERAL message gets a fresh time-derived id, so repeated messages stack
                // rather than replace one another.
                showGeneralNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title2, bigMessage2, smallMessage2, deepLink2, hashMap3.get("messageType").toString(), eventName2, remoteMessage.getMessageId(), sosId2, ticketID, key1, societyId2, apartmentId2, imageUrl3, pollId2, hybridUrl2, noticeId2, intermediateActivities, iss, iho);
            } else if ("GenericCTANotification".equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                AppUtils.getInstance().logEvent("cust_noti_received");
                Context applicationContext2 = DoorAppController.getInstance().getApplicationContext();
                HashMap hashMap2 = new HashMap();
                hashMap2.putAll(remoteMessage.getData());
                markPushIdReceived(hashMap2);
                EventBus.getDefault().post(new MyEvent("GENERAL"));
                String title3 = hashMap2.get("title").toString();
                if (TextUtils.isEmpty(title3)) {
                    title3 = getString(R.string.general_alert);
                }
                String bigMessage3 = hashMap2.get("bigMessage").toString();
                hashMap2.get("smallMessage").toString();
                String deepLink3 = hashMap2.containsKey("deepLink") ? hashMap2.get("deepLink").toString() : null;
                String ctaEventName = hashMap2.containsKey("eventName") ? hashMap2.get("eventName").toString() : null;
                if (hashMap2.containsKey("societyId")) {
                    hashMap2.get("societyId").toString();
                }
                if (hashMap2.containsKey("apartmentId")) {
                    hashMap2.get("apartmentId").toString();
                }
                String[] intermediateActivities = hashMap2.containsKey("intermediateActivities") && hashMap2.get("intermediateActivities") != null ?
                        hashMap2.get("intermediateActivities").toString().contains("[") ? (String[]) new Gson().fromJson(hashMap2.get("intermediateActivities").toString(), new TypeToken<String[]>() {
                        }.getType()) : new String[]{hashMap2.get("intermediateActivities").toString()} : null;
                if (hashMap2.containsKey("intermediateScreenData") && hashMap2.get("intermediateScreenData") != null) {
                    hashMap2.get("intermediateScreenData").toString();
                }
                if (hashMap2.containsKey("openHome") && hashMap2.get("openHome") != null) {
                    hashMap2.get("openHome").toString().equals("true");
                }
                String button1Title;
                // button1 and button2 are optional JSON strings; Gson yields null for a missing
                // value, which leaves that button's title empty so no action is added for it.
                HashMap button1Params = (HashMap) new Gson().fromJson((String) remoteMessage.getData().get("button1"), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                if (button1Params != null) {
                    button1Title = button1Params.containsKey("title") ? button1Params.get("title").toString() : "";
                    if (button1Params.containsKey("params")) {
                        Map buttonParams = (Map) new Gson().fromJson(button1Params.get("params").toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                    }
                } else {
                    button1Title = "";
                }
                String button2Title;
                HashMap button2Params = (HashMap) new Gson().fromJson((String) remoteMessage.getData().get("button2"), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                if (button2Params != null) {
                    button2Title = button2Params.containsKey("title") ? button2Params.get("title").toString() : "";
                    if (button2Params.containsKey("params")) {
                        Map buttonParams = (Map) new Gson().fromJson(button2Params.get("params").toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                    }
                } else {
                    button2Title = "";
                }

                if (remoteMessage.getData().containsKey("channelId")) {
                    channelId = ((String) remoteMessage.getData().get("channelId")).toString();
                } else {
                    channelId = "NOBROKER_1";
                }
                notificationManager =
                        (NotificationManager) applicationContext2.getSystemService(Context.NOTIFICATION_SERVICE);
                // Records the id so a later REMOVE_NOTI_SCREEN push can cancel it.
                lastNotificationId = generateNotificationId();
                createNotificationChannel(channelId, channelName, channelDescription, Boolean.TRUE);

                Intent allow1Intent = new Intent(applicationContext2, NotificationActionReceiver.class);
                allow1Intent.setAction("action_generic_cta");
                allow1Intent.putExtra("action_button_name", "action_button_1");
                allow1Intent.putExtra("action_body", button1Params);
                allow1Intent.putExtra("notification_id", lastNotificationId);
                allow1Intent.getSerializableExtra("action_body");
                PendingIntent broadcast5Action1 = null;
                PendingIntent broadcast5Action2 = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The two CTA buttons use the notification's id and the next number as request
                    // codes, so their PendingIntents stay distinct from each other and from a
                    // later CTA notification's.
                    broadcast5Action1 = PendingIntent.getBroadcast(this, lastNotificationId, allow1Intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    broadcast5Action1 = PendingIntent.getBroadcast(this, lastNotificationId, allow1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Intent allow2Intent = new Intent(applicationContext2, NotificationActionReceiver.class);
                allow2Intent.setAction("action_generic_cta");
                allow2Intent.putExtra("action_button_name", "action_button_2");
                allow2Intent.putExtra("action_body", button2Params);
                allow2Intent.putExtra("notification_id", lastNotificationId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    broadcast5Action2 = PendingIntent.getBroadcast(this, lastNotificationId + 1, allow2Intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    broadcast5Action2 = PendingIntent.getBroadcast(this, lastNotificationId + 1, allow2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                NotificationCompat.Builder builder1 = new NotificationCompat.Builder(applicationContext2, channelId)
                        .setColor(ContextCompat.getColor(applicationContext2, R.color.colorAccent))
                        .setSmallIcon(R.drawable.small_icon_vector)
                        .setBadgeIconType(R.drawable.ic_noti_trans)
                        .setContentTitle(title3)
                        .setTicker(title3)
                        .setLargeIcon(BitmapFactory.decodeResource(applicationContext2.getResources(), R.drawable.logo_small_white_bgvibrant))
                        .setSound(null)
                        .setChannelId(channelId)
                        .setGroup(channelName)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentText(bigMessage3)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true);

                PendingIntent deletePendingIntent = buildDismissIntent(lastNotificationId, applicationContext2, messageType, ctaEventName, uniqueCode);

                builder1.setDeleteIntent(deletePendingIntent);


                if (button1Params != null && !button1Title.isEmpty()) {
                    builder1.addAction(R.drawable.ic_reply, button1Title, broadcast5Action1);
                }
                if (button2Params != null && !button2Title.isEmpty()) {
                    builder1.addAction(R.drawable.ic_reply, button2Title, broadcast5Action2);
                }
                // Only a non-empty deepLink gives the CTA notification a tap action; without one,
                // tapping does nothing beyond auto-cancel.
                if (deepLink3 != null && !deepLink3.isEmpty()) {
                    AppUtils.getInstance().logEvent("cust_noti_opened");
                    Intent intent = new Intent(applicationContext2, DoorSplashScreen.class);
                    intent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
                    intent.putExtra("messageType", messageType);
                    intent.putExtra("uniqueCode", uniqueCode);
                    intent.putExtra("deeplink", deepLink3);
                    intent.putExtra("gaClick", gaClick);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(applicationContext2);
                    putIntermediateActivities(intent, intermediateActivities);
                    stackBuilder.addNextIntent(intent);
                    PendingIntent resultPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        resultPendingIntent = stackBuilder.getPendingIntent(lastNotificationId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                    } else {
                        resultPendingIntent = stackBuilder.getPendingIntent(lastNotificationId, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                    builder1.setContentIntent(resultPendingIntent);
                }

                Notification notification = builder1.build();

                builder1.setAutoCancel(true);
                notificationManager.notify(lastNotificationId, notification);
            } else if (NotificationMessageType.REMOVE_NOTI_SCREEN.name().equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                if (CometUtils.Companion.getInstance().isMyServiceRunning(getApplicationContext(), CustomRecognitionService.class))
                    EventPoster.post(new RemoveNotificationEvent(true));

                SessionStore sessionStore = SessionStore.INSTANCE;
                if (sessionStore.getActiveSession() != null)
                    sessionStore.getActiveSession().end();

                stopRingtone();
                // Forum notifications are posted under the "forum_tag" tag, so they are cleared by
                // forum id and tag rather than by lastNotificationId.
                if ("HOOD_FORUM".equalsIgnoreCase((String) remoteMessage.getData().get("channelId"))) {
                    String forumId = (String) remoteMessage.getData().get("forumId");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && forumId != null) {
                        clearGroupNotifications(forumId, "forum_tag");
                    } else if (lastNotificationId != 0) {
                        clearNotification(this, "forum_tag", lastNotificationId);
                    }
                } else {
                    AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType CHECKIN_OUT");
                    // Dropping the saved approval data keeps the permission page from acting on a
                    // visit that the server has already withdrawn.
                    SecureStorage.getInstance().remove(DoorAppController.getInstance(), "approvalNotificationData");
                    if (lastNotificationId != 0)
                        clearNotification(DoorAppController.getInstance().getApplicationContext(), "", lastNotificationId);
                }
            } else if ("CHECKIN_OUT".equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType CHECKIN_OUT");
                EventBus.getDefault().post(new MyEvent("CHECKIN_OUT"));
                String title = (String) remoteMessage.getData().get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = (String) remoteMessage.getData().get("bigMessage");
                String smallMessage = (String) remoteMessage.getData().get("smallMessage");
                String deepLink = (String) remoteMessage.getData().get("deepLink");
                String eventName = (String) remoteMessage.getData().get("eventName");
                String imageUrl = (String) remoteMessage.getData().get("imageUrl");
                showCheckInOutNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title, bigMessage, smallMessage, deepLink, (String) remoteMessage.getData().get("messageType"), eventName, remoteMessage.getMessageId(), imageUrl);
            } else if ("BUTTON".equalsIgnoreCase((String) remoteMessage.getData().get("messageType")) || "BUTTON".equalsIgnoreCase(messageTypeStr)) {
                ((DoorAppController) getApplicationContext()).approvalResponded = false;
                HashMap map2 = new HashMap();
                if (hashMap != null && hashMap.size() > 0) {
                    map2.putAll(hashMap);
                } else {
                    map2.putAll(remoteMessage.getData());
                }
                markPushIdReceived(map2);
                AppUtils.getInstance().trackEvent(this, "notification_received_button", null);
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType CHECKIN_OUT");
                AppLog.info("DoorFirebaseMessagingSe", "keySet :: " + remoteMessage.getData().keySet().toArray().toString());
                String profile = map2.containsKey("profile") ? map2.get("profile").toString() : null;
                String title = map2.containsKey("title") ? map2.get("title").toString() : null;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = map2.containsKey("bigMessage") ? map2.get("bigMessage").toString() : null;
                String smallMessage = map2.containsKey("smallMessage") ? map2.get("smallMessage").toString() : null;
                String deepLink = map2.containsKey("deepLink") ? map2.get("deepLink").toString() : null;
                String eventName = map2.containsKey("eventName") ? map2.get("eventName").toString() : null;
                Boolean manageCourier = Boolean.TRUE;
                String visitorJson = map2.containsKey("uiData") ? map2.get("uiData").toString() : null;
                // uiData is required: a missing key gives a null string and the JSONObject
                // constructor throws, which drops the whole message in the outer catch.
                JSONObject jSONObject2 = new JSONObject(visitorJson);
                String temperature = jSONObject2.optString("visitorTemperature");
                String wearMask = jSONObject2.optString("isVisitorWearMask");
                String health = jSONObject2.optString("visitorHealthValue");
                // pushId is taken from the payload first, then from uiData.identifier, else "".
                String pushId;
                if (map2.containsKey("pushId")) {
                    pushId = map2.get("pushId").toString();
                } else if (jSONObject2.has("identifier")) {
                    pushId = jSONObject2.optString("identifier");
                } else {
                    pushId = "";
                }
                // manage_courier defaults to true when uiData does not carry it.
                Boolean isCollectCourier = jSONObject2.has("manage_courier") ? Boolean.valueOf(jSONObject2.getBoolean("manage_courier")) : manageCourier;

                if (map2.containsKey("initiatedDate")) {
                    // initiatedDate is epoch milliseconds from the sender. The age is compared in
                    // whole seconds against approval_ttl (default 120). For example, 125000 ms
                    // late gives 125 s, which is more than 120, so the approval is dropped as
                    // stale and only tracked.
                    long diffInMillisecond = System.currentTimeMillis() - Long.parseLong(String.valueOf(map2.get("initiatedDate")));
                    SecureStorage.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "approvalNotificationReceivedTime", map2.get("initiatedDate").toString());
                    AppLog.info("DoorFirebaseMessagingSe", diffInMillisecond + " time difference");
                    int seconds = (int) (diffInMillisecond / 1000);
                    AppLog.info("DoorFirebaseMessagingSe", "seconds of notification : " + seconds);
                    int originTime = SecureStorage.getInstance().getInt(DoorAppController.getInstance().getApplicationContext(), "approval_ttl", 120);
                    AppLog.info("DoorFirebaseMessagingSe","approval_ttl : " + originTime);
                    if (seconds > originTime) {
                        HashMap<String, String> eventProperties = new HashMap<>();
                        eventProperties.put("second", "" + seconds);
                        eventProperties.put("approval_ttl", "" + originTime);
                        AppUtils.getInstance().trackEvent(this, "notification_time_difference", eventProperties);
                        AppUtils.getInstance().trackEvent(this, "notification_time_over", null);
                        return;
                    }
                } else {
                    AppLog.info("DoorFirebaseMessagingSe", "initiatedDate not found");
                }

                // This repeats the logged-out check after the TTL check; without a stored email no
                // approval UI is shown.
                String userEmail = SecureStorage.getInstance().getString(DoorAppController.getInstance().getApplicationContext(), "user_email", "");
                if (userEmail == null || userEmail.equalsIgnoreCase("")) {
                    return;
                }
                try {
                    Context applicationContext = DoorAppController.getInstance().getApplicationContext();
                    int notificationId = generateNotificationId();
                    String obj12 = map2.get("messageType").toString();
                    String messageId = remoteMessage.getMessageId();
                    // button1 and button2 must both be present JSON; a JSONException here is
                    // tracked and the approval is not shown.
                    JSONObject jSONObject5 = new JSONObject(map2.get("button1").toString());
                    JSONObject jSONObject6 = new JSONObject(map2.get("button2").toString());
                    String identifier = map2.containsKey("identifier") ? map2.get("identifier").toString() : null;
                    String profileId = map2.containsKey("profileId") ? map2.get("profileId").toString() : null;

                    // Passing FALSE as the last argument keeps the allow/deny area of the custom
                    // views visible for a BUTTON approval.
                    showApprovalNotification(applicationContext, notificationId, title, bigMessage, smallMessage, deepLink, obj12, eventName, messageId, jSONObject5, jSONObject6, identifier, profileId, profile, pushId, wearMask, temperature, health, isCollectCourier, visitorJson, Boolean.FALSE);
                } catch (JSONException e222) {
                    e222.printStackTrace();
                    AppUtils.getInstance().trackEvent(this, "approval_notification_exception_1", null);
                }
            } else if ("CHECKIN_AUTO_APPROVED".equalsIgnoreCase((String) remoteMessage.getData().get("messageType")) || "CHECKIN_AUTO_APPROVED".equalsIgnoreCase(messageTypeStr)) {
                ((DoorAppController) getApplicationContext()).approvalResponded = false;
                HashMap map2 = new HashMap();
                if (hashMap != null && hashMap.size() > 0) {
                    map2.putAll(hashMap);
                } else {
                    map2.putAll(remoteMessage.getData());
                }
                AppUtils.getInstance().trackEvent(this, "notification_received_button", null);
                String profile = map2.containsKey("profile") ? map2.get("profile").toString() : null;
                String title = map2.containsKey("title") ? map2.get("title").toString() : null;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = map2.containsKey("bigMessage") ? map2.get("bigMessage").toString() : null;
                String smallMessage = map2.containsKey("smallMessage") ? map2.get("smallMessage").toString() : null;
                String deepLink = map2.containsKey("deepLink") ? map2.get("deepLink").toString() : null;
                String eventName = map2.containsKey("eventName") ? map2.get("eventName").toString() : null;
                String visitorJson = map2.containsKey("uiData") ? map2.get("uiData").toString() : null;
                JSONObject jSONObject2 = new JSONObject(visitorJson);
                String pushId;
                if (map2.containsKey("pushId")) {
                    pushId = map2.get("pushId").toString();
                } else if (jSONObject2.has("identifier")) {
                    pushId = jSONObject2.optString("identifier");
                } else {
                    pushId = "";
                }
                String societyId = map2.containsKey("societyId") ? map2.get("societyId").toString() : null;
                String apartmentId = map2.containsKey("apartmentId") ? map2.get("apartmentId").toString() : null;
                String hybridUrl = map2.containsKey("hybridUrl") ? map2.get("hybridUrl").toString() : null;
                // An auto-approved check-in is shown as a call-style notification that opens the
                // visitor banner, not as an approval with buttons.
                showCallNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title, bigMessage, smallMessage, deepLink, map2.get("messageType").toString(), eventName, remoteMessage.getMessageId(), pushId, profile, societyId, apartmentId, hybridUrl);
            } else if ("AUTO_APPROVED".equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                ((DoorAppController) getApplicationContext()).approvalResponded = false;
                HashMap hashMap4 = new HashMap();
                if (hashMap != null && hashMap.size() > 0) {
                    hashMap4.putAll(hashMap);
                } else {
                    hashMap4.putAll(remoteMessage.getData());
                }
                markPushIdReceived(hashMap4);
                AppUtils.getInstance().trackEvent(this, "notification_received_auto_approved", null);

                String str2 = hashMap4.containsKey("profile") ? hashMap4.get("profile").toString() : null;
                String title4 = hashMap4.containsKey("title") ? hashMap4.get("title").toString() : null;
                if (TextUtils.isEmpty(title4)) {
                    title4 = getString(R.string.general_alert);
                }
                String bigMessage3 = hashMap4.containsKey("bigMessage") ? hashMap4.get("bigMessage").toString() : null;
                String smallMessage3 = hashMap4.containsKey("smallMessage") ? hashMap4.get("smallMessage").toString() : null;
                String deepLink3 = hashMap4.containsKey("deepLink") ? hashMap4.get("deepLink").toString() : null;
                String eventName3 = hashMap4.containsKey("eventName") ? hashMap4.get("eventName").toString() : null;
                Boolean manageCourier = Boolean.TRUE;
                String dataJson = hashMap4.containsKey("uiData") ? hashMap4.get("uiData").toString() : null;
                JSONObject dataJsonObj = new JSONObject(dataJson);
                String temperature3 = dataJsonObj.optString("visitorTemperature");
                String wearMask3 = dataJsonObj.optString("isVisitorWearMask");
                String health3 = dataJsonObj.optString("visitorHealthValue");
                String pushId3 = hashMap4.containsKey("pushId") ? hashMap4.get("pushId").toString() : dataJsonObj.has("identifier") ? dataJsonObj.optString("identifier") : "";
                Boolean isCollectCourier = manageCourier;
                if(dataJsonObj.has("manage_courier")){
                    isCollectCourier = dataJsonObj.getBoolean("manage_courier");
                }

                if (hashMap4.containsKey("initiatedDate")) {
                    long diffInMillisecond = System.currentTimeMillis() - Long.parseLong(String.valueOf(hashMap4.get("initiatedDate")));
                    SecureStorage.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "approvalNotificationReceivedTime", hashMap4.get("initiatedDate").toString());
                    AppLog.info("DoorFirebaseMessagingSe", diffInMillisecond + " time difference");
                    int seconds = (int) (diffInMillisecond / 1000);
                    AppLog.info("DoorFirebaseMessagingSe", "seconds of notification : " + seconds);
                    int originTime = SecureStorage.getInstance().getInt(DoorAppController.getInstance().getApplicationContext(), "approval_ttl", 120);
                    AppLog.info("DoorFirebaseMessagingSe","approval_ttl : " + originTime);
                    if (seconds > originTime) {
                        HashMap<String, String> eventProperties = new HashMap<>();
                        eventProperties.put("second", "" + seconds);
                        eventProperties.put("approval_ttl", "" + originTime);
                        AppUtils.getInstance().trackEvent(this, "notification_time_difference", eventProperties);
                        AppUtils.getInstance().trackEvent(this, "notification_time_over", null);
                        return;
                    }
                } else {
                    AppLog.info("DoorFirebaseMessagingSe", "initiatedDate not found");
                }

                String userEmail = SecureStorage.getInstance().getString(DoorAppController.getInstance().getApplicationContext(), "user_email", "");
                if (userEmail == null || userEmail.equalsIgnoreCase("")) {
                    return;
                }
                try {
                    Context context25 = DoorAppController.getInstance().getApplicationContext();
                    int notificationId = generateNotificationId();
                    String obj12 = hashMap4.get("messageType").toString();
                    String messageId = remoteMessage.getMessageId();
                    JSONObject jSONObject5 = new JSONObject(hashMap4.get("button1").toString());
                    final JSONObject jsonObject = new JSONObject(hashMap4.get("button2").toString());

                    String identifier = hashMap4.containsKey("identifier") ? hashMap4.get("identifier").toString() : null;
                    String profileId = hashMap4.containsKey("profileId") ? hashMap4.get("profileId").toString() : null;
                    // Here manageCourier (always TRUE) is passed as isCollectCourierDefault, so an
                    // AUTO_APPROVED approval hides the allow/deny controls and stores no
                    // approvalNotificationData.
                    showApprovalNotification(context25, notificationId, title4, bigMessage3, smallMessage3, deepLink3, obj12, eventName3, messageId, jSONObject5, jsonObject, identifier, profileId, str2, pushId3, wearMask3, temperature3, health3, isCollectCourier, dataJson, manageCourier);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.getInstance().trackEvent(this, "approval_notification_exception_1", null);

                }

            } else if ("NEW_CHAT".equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType GENERAL");
                EventBus.getDefault().post(new MyEvent("CHAT"));
                String title5 = (String) remoteMessage.getData().get("title");
                if (TextUtils.isEmpty(title5)) {
                    title5 = getString(R.string.general_alert);
                }
                String bigMessage5 = (String) remoteMessage.getData().get("bigMessage");
                String smallMessage5 = (String) remoteMessage.getData().get("smallMessage");
                String threadId = (String) remoteMessage.getData().get("threadId");
                String societyId4 = (String) remoteMessage.getData().get("societyId");
                SecureStorage.getInstance().putBoolean(DoorAppController.getInstance().getApplicationContext(), "chatNotificationBadge", Boolean.TRUE);
                Response response = new Response();
                response.setSts(2023);
                EventBus.getDefault().post(response);

                // The chat notification is suppressed inside notifyAboutChatMessage while the chat
                // screen is open, but the badge and event above are still set.
                notifyAboutChatMessage(this, generateNotificationId(), title5, bigMessage5, smallMessage5, remoteMessage.getMessageId(), societyId4, threadId);

                trackChatNotification(societyId4, threadId, "NEW_CHAT");
            } else if ("FORUM_REPLY".equalsIgnoreCase((String) remoteMessage.getData().get("messageType")) ||
                    "FORUM_CREATION".equalsIgnoreCase((String) remoteMessage.getData().get("messageType")) ||
                    "FORUM_LIKE".equalsIgnoreCase((String) remoteMessage.getData().get("messageType")) ||
                    "FORUM_REPLY_LIKE".equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                if ("FORUM_CREATION".equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                    AppUtils.getInstance().logEvent("notification_forum_created");
                }
                boolean isRepliedFrom = "FORUM_LIKE".equalsIgnoreCase((String) remoteMessage.getData().get("messageType")) ||
                        "FORUM_REPLY_LIKE".equalsIgnoreCase((String) remoteMessage.getData().get("messageType"));
                AppUtils.getInstance().trackEvent(this, "notification_forumlike_receive", null);

                EventBus.getDefault().post(new MyEvent("FORUM_REPLY"));

                AppUtils.getInstance().trackEvent(this, "notification_forumreply_receive", null);

                String title = (String) remoteMessage.getData().get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = (String) remoteMessage.getData().get("bigMessage");
                String smallMessage = (String) remoteMessage.getData().get("smallMessage");
                String forumId = (String) remoteMessage.getData().get("forumId");
                String replyId = (String) remoteMessage.getData().get("replyId");
                String societyId4 = (String) remoteMessage.getData().get("societyId");
                String imageUrl5 = (String) remoteMessage.getData().get("imageUrl");
                SecureStorage.getInstance().putBoolean(DoorAppController.getInstance().getApplicationContext(), "forumNotificationBadge", Boolean.TRUE);
                Response response = new Response();
                response.setSts(2023);
                EventBus.getDefault().post(response);
                // The forum group name is "FORUM" followed by the society id joined by
                // ChatThreadKeys; it also becomes the group key passed on to the summary.
                notifyAboutForumMessage(this, generateNotificationId(), title, bigMessage, smallMessage, remoteMessage.getMessageId(), societyId4, forumId, replyId, imageUrl5, isRepliedFrom, channelId, "FORUM" + ChatThreadKeys.join(societyId4, "_"));
                trackChatNotification(societyId4, !TextUtils.isEmpty(forumId) ? forumId : replyId, "FORUM_REPLY");
            } else if (NotificationMessageType.SILENT_REFRESH_TOKEN.name().equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                AppUtils.getInstance().refreshToken(DoorAppController.getInstance(), null, false, null);
            } else if (NotificationMessageType.CLEAR_DATA.name().equalsIgnoreCase((String) remoteMessage.getData().get("messageType"))) {
                // A "key" clears just that stored entry; an empty or missing key clears all app
                // data.
                String key = (String) remoteMessage.getData().get("key");
                if (!TextUtils.isEmpty(key)) {
                    SecureStorage.getInstance().remove(this, key);
                } else {
                    AppUtils.getInstance().clearAppData(this);
                }
            } else {
                AppLog.info("DoorFirebaseMessagingSe", "notification in - else - condition");
                if (!TextUtils.isEmpty((CharSequence) remoteMessage.getData().get("messageType"))) {
                    String title = (String) remoteMessage.getData().get("title");
                    String bigMessage = (String) remoteMessage.getData().get("bigMessage");
                    String eventName = (String) remoteMessage.getData().get("eventName");
                    String deepLink = (String) remoteMessage.getData().get("deepLink");
                    String imageUrl = (String) remoteMessage.getData().get("imageUrl");

                    // An unknown messageType is shown only when title, bigMessage and deepLink are
                    // all non-empty; otherwise nothing is displayed.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(bigMessage) || TextUtils.isEmpty(deepLink)) {
                        HashMap<String, String> eventProperties = new HashMap<>();
                        eventProperties.put("messageType", (String) remoteMessage.getData().get("messageType"));
                    } else
                        showGenericNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title, bigMessage, deepLink, (String) remoteMessage.getData().get("messageType"), eventName, remoteMessage.getMessageId(), imageUrl);
                } else {
                    AppLog.verbose("DoorFirebaseMessagingSe", "Unknown notification");
                }
            }
            // gaView is set from this message before trackPushReceived starts on its own thread.
            AppUtils.getInstance().trackEvent(this, this.gaView, null);
        } catch (Exception e) {
            AppLog.error(e);
            AppUtils.getInstance().trackEvent(this, "on_message_received_exception_2", null);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        AppLog.info("DoorFirebaseMessagingSe", "fcm token received");
        if (s.isEmpty())
            AppUtils.getInstance().logEvent("emptyNewToken");
        String previousToken = SecureStorage.getInstance().getString(DoorAppController.getInstance().getApplicationContext(), "fcm_token", "");
        if (!previousToken.equalsIgnoreCase(s)) {
            AppUtils.getInstance().logEvent("newTokenGenerated");
        } else
            AppUtils.getInstance().logEvent("sameTokenGenerated");
        SecureStorage.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "fcm_token", s);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CometUtils.Companion.getInstance().pushFcmToCometchat();
        }
        AppUtils.getInstance().onNewFcmToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", s);
        AppUtils.getInstance().trackEvent(this, "PushOnNewToken", map);
        new TokenRegistrar().register(getApplicationContext());
    }

    enum NotificationMessageType {
        VOIP_NOTIFICATION,
        VOIP_DICONNECT_NOTIFICATION,
        REMOVE_NOTI_SCREEN,
        SILENT_REFRESH_TOKEN,
        CLEAR_DATA;
    }

    public static void stopRingtone() {
        try {
            AudioPlayer.getInstance().stop("DoorFirebaseMessagingService stopRingtone");
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private void trackChatNotification(String societyId, String threadId, String type) {
        enqueueForumSync(societyId, threadId, type);
    }

    /**
     * Shows an auto-approved visit. On every API level the banner screen (intent2) is started
     * directly, and tapping the notification opens the splash screen (intent1). Visit details are
     * copied to intent1 only when deepLink is BannerCardActivity.
     */
    private void showCallNotification(Context context, int id, String title,
                                      String bigMessage, String smallMessage, String deepLink, String
                                              messageType, String eventName, String pushId, String visitId, String profileAndVisitJson,
                                      String societyId, String apartment, String hybrid) {
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        lastNotificationId = id;
        createNotificationChannel(channelId, channelName, channelDescription, Boolean.TRUE);

        Intent intent1 = new Intent(DoorAppController.getInstance().getApplicationContext(), DoorSplashScreen.class);
        intent1.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        intent1.putExtra("messageType", messageType);
        intent1.putExtra("uniqueCode", pushId);
        intent1.putExtra("deeplink", deepLink);
        intent1.putExtra("gaClick", gaClick);
        intent1.putExtra("visitId", visitId);
        intent1.putExtra("notificationId", id);
        if (societyId != null)
            intent1.putExtra("societyId", societyId);
        if (apartment != null)
            intent1.putExtra("apartmentId", apartment);
        if (!TextUtils.isEmpty(hybrid)) {
            intent1.putExtra("hybridUrl", hybrid);
        }

        Intent intent2 = new Intent(DoorAppController.getInstance().getApplicationContext(), DoorSplashScreen.class);

        if (profileAndVisitJson != null) {
            try {
                JSONObject profileJsonObject = new JSONObject(profileAndVisitJson);

                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name") != null) {
                    intent2.putExtra("visitorFlat", profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name"));
                    // deepLink must be non-null when profile JSON is present; a null value throws
                    // and is caught below, leaving the later extras unset.
                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        intent1.putExtra("visitorFlat", profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name"));
                    }
                }


                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optString("visitorName") != null && profileJsonObject.optString("accompanyingGuests") != null) {
                    intent2.putExtra("visitorName", profileJsonObject.optJSONObject("visit").optString("visitorName"));
                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        intent1.putExtra("visitorName", profileJsonObject.optJSONObject("visit").optString("visitorName"));
                    }
                }
                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optJSONObject("society") != null && profileJsonObject.optJSONObject("visit").optJSONObject("society").optString("name") != null) {
                    intent2.putExtra("visitorSociety", profileJsonObject.optJSONObject("visit").optJSONObject("society").optString("name"));

                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        intent1.putExtra("visitorSociety", profileJsonObject.optJSONObject("visit").optJSONObject("society").optString("name"));
                    }
                }
                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile").optString("profilePic") != null) {
                    intent2.putExtra("visitorImage", profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile").optString("profilePic"));

                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        intent1.putExtra("visitorImage", profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile").optString("profilePic"));
                    }
                }

                intent2.putExtra("notificationStatus", "AUTO_APPROVED");
                intent2.putExtra("notificationId", id);
                intent2.putExtra("visitJson", profileAndVisitJson);
                intent2.putExtra("deeplink", "BannerCardActivity");

                if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                    intent1.putExtra("notificationStatus", "AUTO_APPROVED");
                    intent1.putExtra("notificationId", id);
                    intent1.putExtra("visitJson", profileAndVisitJson);
                }


            } catch (Exception e) {
                AppLog.error(e);
            }
        }

        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent startIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 is shared by every call-style full-screen intent, so with
            // FLAG_UPDATE_CURRENT only the newest visit's extras remain.
            startIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), 0, intent2,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            startIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), 0, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setBadgeIconType(R.drawable.ic_noti_trans)
                .setContentTitle(title)
                .setTicker(title)
                .setChannelId(channelId)
                .setGroup(channelName)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentText(bigMessage)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSubText(smallMessage)
                .setDeleteIntent(buildDismissIntent(id, context, messageType, eventName, pushId));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder1.setFullScreenIntent(startIntent, true);
            builder1.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(intent2);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigPictureStyle2 = new NotificationCompat.BigTextStyle();
            bigPictureStyle2.setBigContentTitle(title);
            bigPictureStyle2.bigText(bigMessage);
            builder1.setStyle(bigPictureStyle2);
            startActivity(intent2);
        } else {
            builder1.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(intent2);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent1);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // setDefaults here replaces the earlier DEFAULT_ALL, leaving only vibration and lights.
        builder1.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder1.setContentIntent(resultPendingIntent);
        Notification notification = builder1.build();

        notificationManager.notify(id, notification);

    }

    /**
     * Shows a visitor approval. A 30 s timer stops the ringtone. The allow/deny views are wired
     * unless isCollectCourierDefault is set. Voice approval starts if enabled and permitted, and
     * the ring follows the ringer mode.
     */
    private void showApprovalNotification(Context context, int notificationId, String title,
                                          String bigMessage, String smallMessage, String deepLink, String messageType,
                                          String eventName, String pushId, JSONObject button1, JSONObject button2, String visitId,
                                          String idProf, String profileAndVisitJson, String identifier, String isWearMask, String temperature, String healthValue,
                                          Boolean isCollectCourier, String uiData, Boolean isCollectCourierDefault) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                DoorFirebaseMessagingService.stopRingtone();
                timer.cancel();
            }
        }, 30000);

        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        lastNotificationId = notificationId;
        createNotificationChannel(channelId, channelName, channelDescription, Boolean.TRUE);

        Intent fullScreenIntent = new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActivityForApproval.class);
        fullScreenIntent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        fullScreenIntent.putExtra("messageType", messageType);
        fullScreenIntent.putExtra("uniqueCode", pushId);
        fullScreenIntent.putExtra("visitId", visitId);
        fullScreenIntent.putExtra("notificationId", notificationId);
        fullScreenIntent.putExtra("profileAndVisitJson", profileAndVisitJson);
        fullScreenIntent.putExtra("isVisitorWearMask", isWearMask);
        fullScreenIntent.putExtra("visitorTemperature", temperature);
        fullScreenIntent.putExtra("visitorHealthValue", healthValue);
        fullScreenIntent.putExtra("identifier", identifier);
        fullScreenIntent.putExtra("deeplink", deepLink);
        fullScreenIntent.putExtra("isCollectCourierEnabled", isCollectCourier);
        fullScreenIntent.putExtra("uiData", uiData);
        fullScreenIntent.putExtra("gaClick", gaClick);

        String approveBtnText;
        boolean isNativeLaunch = false;
        try {
            JSONObject allowOb = new JSONObject(uiData);
            approveBtnText = allowOb.optString("viewBtnText");
            isNativeLaunch = allowOb.optBoolean("isNativeLaunch");
        } catch (JSONException e) {
            // Non-JSON uiData falls back to "Take Action" and a non-native launch. Valid JSON
            // without viewBtnText yields "", so the layout's default text stays.
            approveBtnText = "Take Action";
        }
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), 0, fullScreenIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), 0, fullScreenIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.incoming_call_layout_large);
        bigRemoteViews.setTextViewText(R.id.tv_incoming_call_heading, title);
        bigRemoteViews.setTextViewText(R.id.tv_incoming_call_subheading, bigMessage);

        if(!TextUtils.isEmpty(approveBtnText)) {
            bigRemoteViews.setTextViewText(R.id.tv_approve_approval,approveBtnText);
        }


        if(isNativeLaunch){
            bigRemoteViews.setViewVisibility(R.id.ll_take_action, View.VISIBLE);
            bigRemoteViews.setOnClickPendingIntent(R.id.ll_take_action, pendingIntent);
            bigRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.GONE);
        }else{
            bigRemoteViews.setViewVisibility(R.id.ll_take_action, View.GONE);
            bigRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.VISIBLE);
        }



        RemoteViews cRemoteViews = new RemoteViews(context.getPackageName(), R.layout.small_layout_for_approval_curved);
        cRemoteViews.setTextViewText(R.id.tv_incoming_call_heading, title);

        if(!TextUtils.isEmpty(approveBtnText)) {
            cRemoteViews.setTextViewText(R.id.tv_approve_approval, approveBtnText);
        }

        if(isNativeLaunch){
            cRemoteViews.setViewVisibility(R.id.ll_take_action, View.VISIBLE);
            cRemoteViews.setOnClickPendingIntent(R.id.ll_take_action, pendingIntent);
            cRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.GONE);
        }else{
            cRemoteViews.setViewVisibility(R.id.ll_take_action, View.GONE);
            cRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.VISIBLE);
        }

        if(isCollectCourierDefault) {
            bigRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.GONE);
            cRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.GONE);
        } else {
            // Despite its name, this intent sends "deny" and is bound to ll_collect_courier, while
            // acceptIntent2 sends "allow" on ll_collect_courier2.
            Intent acceptIntent = new Intent(context, NotificationActionReceiver.class);
            acceptIntent.setAction("deny");
            acceptIntent.putExtra("id", "123");
            acceptIntent.putExtra("notificationID", notificationId);
            acceptIntent.putExtra("messageType", messageType);
            acceptIntent.putExtra("uniqueCode", pushId);
            acceptIntent.putExtra("notificationTAG", "" + pushId);
            acceptIntent.putExtra("visitId", visitId);
            acceptIntent.putExtra("eventCategory", messageType + "-" + eventName);
            acceptIntent.putExtra("gaClick", gaClick);
            PendingIntent apendingIntentcp = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Both broadcasts use the notification's id as request code, so another
                // approval's buttons do not replace them, and their actions differ, so they
                // remain separate PendingIntents.
                apendingIntentcp = PendingIntent.getBroadcast(context, notificationId, acceptIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                apendingIntentcp = PendingIntent.getBroadcast(context, notificationId, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier, apendingIntentcp);
            cRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier, apendingIntentcp);

            Intent acceptIntent2 = new Intent(context, NotificationActionReceiver.class);
            acceptIntent2.setAction("allow");
            acceptIntent2.putExtra("id", "123");
            acceptIntent2.putExtra("notificationID", notificationId);
            acceptIntent2.putExtra("messageType", messageType);
            acceptIntent2.putExtra("uniqueCode", pushId);
            acceptIntent2.putExtra("notificationTAG", "" + pushId);
            acceptIntent2.putExtra("visitId", visitId);
            acceptIntent2.putExtra("eventCategory", messageType + "-" + eventName);
            acceptIntent2.putExtra("gaClick", gaClick);
            PendingIntent apendingIntentcp2 = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                apendingIntentcp2 = PendingIntent.getBroadcast(context, notificationId, acceptIntent2, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                apendingIntentcp2 = PendingIntent.getBroadcast(context, notificationId, acceptIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier2, apendingIntentcp2);
            cRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier2, apendingIntentcp2);

        }
        if(!isCollectCourierDefault && profileAndVisitJson != null) {
            ApprovalNotificationModel approvalNotificationModel = new ApprovalNotificationModel();
            approvalNotificationModel.setProfileId(visitId);
            approvalNotificationModel.setTrackIdentifier(identifier);
            approvalNotificationModel.setNotificationId(notificationId);
            approvalNotificationModel.setProfileAndVisitJson(profileAndVisitJson);
            // send notification data to permission page
            SecureStorage.getInstance().putObject(this, "approvalNotificationData", approvalNotificationModel);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setBadgeIconType(R.drawable.ic_noti_trans)
                .setContentTitle(title)
                .setTicker(title)
                .setSound(null)
                .setChannelId(channelId)
                .setGroup(channelName)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(bigMessage)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setDeleteIntent(buildDismissIntent(notificationId, context, messageType, eventName, pushId));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setFullScreenIntent(pendingIntent, true);

            if (!isCollectCourierDefault) {
                builder.setCustomContentView(cRemoteViews);
            }
            builder.setCustomBigContentView(bigRemoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(fullScreenIntent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigPictureStyle2 = new NotificationCompat.BigTextStyle();
            bigPictureStyle2.setBigContentTitle(title);
            bigPictureStyle2.bigText(bigMessage);
            builder.setStyle(bigPictureStyle2);
            startActivity(fullScreenIntent);
        } else {
            if (!isCollectCourierDefault) {
                builder.setCustomContentView(cRemoteViews);
            }
            builder.setCustomBigContentView(bigRemoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(fullScreenIntent);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(fullScreenIntent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(resultPendingIntent);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            if (button2 != null && button2.optString("show").equalsIgnoreCase("true")) {
                if (button2.optString("title").equalsIgnoreCase("allow"))
                    builder.addAction(R.drawable.ic_volume_alert, "" + button2.optString("title"),
                            allowButtonIntent(context, notificationId, messageType, eventName, visitId, builder));
                if (button2.optString("title").equalsIgnoreCase("deny"))
                    builder.addAction(R.drawable.ic_do_not_disturb_black_24dp, "" + button2.optString("title"),
                            denyButtonIntent(context, notificationId, messageType, eventName, visitId));
                if (button2.optString("title").equalsIgnoreCase("call"))
                    builder.addAction(R.drawable.ic_call_black_24dp, "" + button2.optString("title"),
                            dialerButtonIntent(context, notificationId, messageType, eventName));

            }

            if (button1 != null && button1.optString("show").equalsIgnoreCase("true")) {
                if (button1.optString("title").equalsIgnoreCase("allow"))
                    builder.addAction(R.drawable.ic_volume_alert, "" + button1.optString("title"),
                            allowButtonIntent(context, notificationId, messageType, eventName, visitId, builder));
                if (button1.optString("title").equalsIgnoreCase("deny"))
                    builder.addAction(R.drawable.ic_do_not_disturb_black_24dp, "" + button1.optString("title"),
                            denyButtonIntent(context, notificationId, messageType, eventName, visitId));
                if (button1.optString("title").equalsIgnoreCase("call"))
                    builder.addAction(R.drawable.ic_call_black_24dp, "" + button1.optString("title"),
                            dialerButtonIntent(context, notificationId, messageType, eventName));
            }
        }
        Notification notification = builder.build();


        int resId = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (resId != 0) {
            if (notification.contentIntent != null) {
                RemoteViews contentView = notification.contentView;
                if (contentView != null) {
                    contentView.setViewVisibility(resId, View.INVISIBLE);
                }
            }
            if (notification.headsUpContentView != null) {
                notification.headsUpContentView.setViewVisibility(resId, View.INVISIBLE);
            }
            if (notification.bigContentView != null) {
                notification.bigContentView.setViewVisibility(resId, View.INVISIBLE);
            }
        }

        AppUtils.getInstance().prepareApprovalAlert();

        AudioManager audioManager = (AudioManager) DoorAppController.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        SpeechModel speechModel = AppUtils.getConfig(DoorAppController.getInstance(), "pref_enable_speech", "speech_to_text", SpeechModel.class);
        if (speechModel != null && speechModel.getEnabled() != null && speechModel.getEnabled()
                && !CometUtils.Companion.isCallOngoing() && (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                && SpeechRecognizer.isRecognitionAvailable(this)) {
            startRecognitionService("123", notificationId,
                    pushId, visitId, messageType + "-" + eventName);
        } else if (CometUtils.Companion.isCallOngoing()) {
            AppUtils.getInstance().logEvent("voice_intent_failed_TelephonyCallGoing");
        } else if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            AppUtils.getInstance().logEvent("voice_intent_failed_RECOGNIZER_NOT_AVAILABLE");
        } else if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            AppUtils.getInstance().logEvent("voice_intent_failed_MICROPHONE_PERMISSION_DENIED");
        }
        // In silent and vibrate modes only the app's alert is triggered. In normal mode the
        // ringtone plays unless a call is active or notifications are blocked or disabled for this
        // channel.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                AppLog.verbose("MyApp", "Silent mode");
                AppUtils.getInstance().trackEvent(this, "APPROVAL_RING_SILENT", null);
                AppUtils.getInstance().triggerApprovalAlert();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                AppLog.verbose("MyApp", "Vibrate mode");

                AppUtils.getInstance().triggerApprovalAlert();
                AppUtils.getInstance().trackEvent(this, "APPROVAL_RING_VIBRATE", null);
                break;
             case AudioManager.RINGER_MODE_NORMAL:
                AppLog.verbose("MyApp", "Normal mode");
                AppUtils.getInstance().triggerApprovalAlert();
                AppUtils.getInstance().trackEvent(this, "APPROVAL_RING_NORMAL", null);

                boolean isNotificationDisabled =false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification.getChannelId() != null){
                    NotificationChannel notifChannel = AppUtils.getNotificationChannel(notification.getChannelId());

                    if(notifChannel!=null && notifChannel.getImportance()== NotificationManager.IMPORTANCE_NONE){
                        isNotificationDisabled=true;
                        AppUtils.getInstance().trackEvent(this, "notification_disabled", null);
                    }
                }

                if(audioManager.getMode() == AudioManager.MODE_IN_CALL || AppUtils.getInstance().isNotificationBlocked(DoorAppController.getInstance()) || isNotificationDisabled) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("ringerMode", "" + audioManager.getRingerMode());
                    hashMap.put("mode", "" + audioManager.getMode());
                    hashMap.put("ringVolume", "" + audioManager.getStreamVolume(AudioManager.STREAM_RING));
                    hashMap.put("mediaVolume", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    hashMap.put("notificationDisabled", "" + AppUtils.getInstance().isNotificationBlocked(DoorAppController.getInstance()));
                    AppUtils.getInstance().trackEvent(this, "APPROVAL_RING_FAILED", hashMap);
                }else{
                    AudioPlayer.getInstance().play();
                }
                break;
            default:
                AppUtils.getInstance().triggerApprovalAlert();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("ringerMode", "" + audioManager.getRingerMode());
                hashMap.put("mode", "" + audioManager.getMode());
                AppUtils.getInstance().trackEvent(this, "APPROVAL_RING_FAILED", hashMap);
                break;
        }

        notificationManager.notify(notificationId, notification);

    }

    private void showFoodOrderNotification(Context context, FoodOrder order,
                                           String title, String smallMessage) {
        final NotificationReceivedEvent notificationReceivedEvent = NotificationReceivedEvent.INSTANCE;
        notificationReceivedEvent.start("approval_notification_received");
        // The id is derived from the order id's hashCode, so a repeated push for the same order
        // replaces its notification.
        int notificationId = order.getBody().getId().hashCode();

        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(channelId, channelName, channelDescription, Boolean.TRUE);

        Intent fullScreenIntent = new Intent(DoorAppController.getInstance().getApplicationContext(), FoodOrderApprovalActivity.class);
        fullScreenIntent.putExtra("food.order.extra", order);
        fullScreenIntent.putExtra("gaClick", gaClick);
        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), notificationId, fullScreenIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), notificationId, fullScreenIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.incoming_call_layout_large);
        bigRemoteViews.setTextViewText(R.id.tv_incoming_call_heading, title);
        bigRemoteViews.setTextViewText(R.id.tv_incoming_call_subheading, smallMessage);


        Intent intent = new Intent(context, FoodOrderNotificationReceiver.class);
        intent.setAction("android.action.food.reject");

        intent.putExtra("android.extra.food.order", order);
        intent.putExtra("gaClick", gaClick);
        PendingIntent acceptPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            acceptPendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            acceptPendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier, acceptPendingIntent);


        Intent intent2 = new Intent(context, FoodOrderNotificationReceiver.class);
        intent2.setAction("android.action.food.accept");
        intent2.putExtra("android.extra.food.order", order);
        intent2.putExtra("gaClick", gaClick);

        PendingIntent apendingIntentcp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            apendingIntentcp = PendingIntent.getBroadcast(context, notificationId, intent2,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            apendingIntentcp = PendingIntent.getBroadcast(context, notificationId, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier2, apendingIntentcp);

        Intent dismissIntent = new Intent(context, FoodOrderNotificationReceiver.class);
        dismissIntent.setAction("android.action.notification.cancel");
        dismissIntent.putExtra("android.extra.food.order", order);
        dismissIntent.putExtra("gaClick", gaClick);
        PendingIntent deletePendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            deletePendingIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            deletePendingIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setBadgeIconType(R.drawable.ic_noti_trans)
                .setContentTitle(title)
                .setTicker(title)
                .setSound(null)
                .setChannelId(channelId)
                .setGroup(channelName)
                .setTimeoutAfter(60000)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(smallMessage)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setDeleteIntent(deletePendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setFullScreenIntent(pendingIntent, true);
            builder.setCustomContentView(bigRemoteViews);
            builder.setCustomBigContentView(bigRemoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(fullScreenIntent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigPictureStyle2 = new NotificationCompat.BigTextStyle();
            bigPictureStyle2.setBigContentTitle(title);
            bigPictureStyle2.bigText(smallMessage);
            builder.setStyle(bigPictureStyle2);
            startActivity(fullScreenIntent);
        } else {
            builder.setCustomContentView(bigRemoteViews);
            builder.setCustomBigContentView(bigRemoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(fullScreenIntent);
        }
        TaskStackBuilder.create(context).addNextIntent(fullScreenIntent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = PendingIntent.getActivity(context, notificationId, fullScreenIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, notificationId, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(resultPendingIntent);

        Intent allowButtonintent = new Intent();
        allowButtonintent.setClass(DoorAppController.getInstance().getApplicationContext(), FoodOrderNotificationReceiver.class);
        allowButtonintent.setAction("android.action.food.accept");
        allowButtonintent.putExtra("android.extra.food.order", order);

        PendingIntent broadcast5 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            broadcast5 = PendingIntent.getBroadcast(context, notificationId, intent2,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            broadcast5 = PendingIntent.getBroadcast(context, notificationId, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent allowButtonintent2 = new Intent();
        allowButtonintent2.setClass(DoorAppController.getInstance().getApplicationContext(), FoodOrderNotificationReceiver.class);
        allowButtonintent2.setAction("android.action.food.reject");
        allowButtonintent2.putExtra("android.extra.food.order", order);
        PendingIntent broadcast6 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            broadcast6 = PendingIntent.getBroadcast(context, notificationId, allowButtonintent2,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            broadcast6 = PendingIntent.getBroadcast(context, notificationId, allowButtonintent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Plain action buttons are added only up to Android 6, where the custom views are not
        // used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            builder.addAction(R.drawable.ic_volume_alert, "Accept",
                    broadcast5);
            builder.addAction(R.drawable.ic_do_not_disturb_black_24dp, "Reject",
                    broadcast6);
        }
        Notification notification = builder.build();


        int resId = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (resId != 0) {
            if (notification.contentIntent != null) {
                RemoteViews contentView = notification.contentView;
                if (contentView != null) {
                    contentView.setViewVisibility(resId, View.INVISIBLE);
                }
            }
            if (notification.headsUpContentView != null) {
                notification.headsUpContentView.setViewVisibility(resId, View.INVISIBLE);
            }
            if (notification.bigContentView != null) {
                notification.bigContentView.setViewVisibility(resId, View.INVISIBLE);
            }
        }

        AppUtils.getInstance().prepareApprovalAlert();

        AudioManager audioManager = (AudioManager) DoorAppController.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                AppLog.verbose("MyApp", "Silent mode");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                AppLog.verbose("MyApp", "Vibrate mode");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                AppLog.verbose("MyApp", "Normal mode");
                if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                    RingerHelper.getInstance().play();
                }
                break;
        }

        AppLog.info("DoorFirebaseMessagingSe", "notification id : " + notificationId);
        notificationManager.notify(notificationId, notification);
        // Ends the timing started at the top of this method, once the notification has been
        // posted.
        notificationReceivedEvent.stop();
    }

}
