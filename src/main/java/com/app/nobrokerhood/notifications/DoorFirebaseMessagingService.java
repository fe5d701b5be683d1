/*
 * Receives push messages, sorts them by messageType and turns each kind into a notification, a
 * full-screen activity, an EventBus post or a change to stored data. onMessageReceived handles
 * every message in a fixed order: it routes food orders and MoEngageChecker pushes away first,
 * drops messages for logged-out users, takes the channel from the payload and app config, then
 * branches on messageType. The show and notify methods build a NotificationCompat.Builder with
 * PendingIntents into the app and end in displayNotification or a direct notify. Channel settings
 * and gaView/gaClick change per message, while the static chat and forum lists, lastNotificationId
 * and notificationManager persist across messages.
 */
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

/**
 * clearGroupNotifications, enqueueForumSync and startRecognitionService are called without a
 * receiver, so they come from the superclass chain. super.onMessageReceived and super.onNewToken
 * run first for every message and every token, before any handling here.
 */
public class DoorFirebaseMessagingService extends NotificationService {
    /**
     * Vibration timings in milliseconds, in the platform's alternating off/on form: wait 1000,
     * vibrate 1000, wait 1000, vibrate 1000, wait 1000. It goes to setVibrate on the check-in and
     * general notifications, and to the first channel object returned by the manager in
     * showGeneralNotification.
     */
    public static final long[] vibrationPattern = {1000, 1000, 1000, 1000, 1000};
    /**
     * Recent chat messages kept across pushes and shared by every instance because the field is
     * static. notifyAboutChatMessage appends one entry per NEW_CHAT push, rebuilds the thread's
     * MessagingStyle from the entries with the same threadId, then keeps only the last 10 entries.
     * Its size also sets isMultipleMessage on the tap intent.
     */
    public static List<ChatModel> chatModels = new ArrayList<>();
    /**
     * Forum messages kept across pushes; notifyAboutForumMessage appends one entry per forum push,
     * with the forumId in the thread slot. Here only its size is read, to set
     * isMultipleForumMessage on the forum screen intent.
     */
    public static List<ChatModel> forumModels = new ArrayList<>();
    /**
     * Id of the last CTA, approval or auto-approved call notification. A later REMOVE_NOTI_SCREEN
     * push cancels this id. 0, the starting value, means nothing has been recorded yet, and the
     * cancel is then skipped.
     */
    static int lastNotificationId = 0;
    /**
     * Shared NotificationManager. Each show or notify method assigns it before it builds anything.
     * createNotificationChannel and displayNotification read this field instead of fetching their
     * own, so they must run after such an assignment. createNotificationChannel does nothing while
     * the field is null.
     */
    private static NotificationManager notificationManager;
    /**
     * Large-icon URL of the current channel, taken from the channel config. loadAndShowImage loads
     * it with Glide whenever no bitmap is passed. Because the field is static, a value set by one
     * message stays until a later message's config entry replaces it.
     */
    private static String channelImageUrl;
    /**
     * Message id of the push being handled. It is set at the start of onMessageReceived and copied
     * as uniqueCode into button, tap and dismiss intents.
     */
    String uniqueCode;
    /**
     * Channel id for every builder and channel created while a message is handled.
     * onMessageReceived replaces it with the payload's channelId, falling back to this default.
     * The config lookup then fills channelName, channelDescription, channelImageUrl and
     * channelGroupId. When the id has no config entry, those four keep the values from an earlier
     * message.
     */
    public String channelId = "NOBROKER_1";
    /**
     * This is the channel's display name and also the group key that bundles non-forum
     * notifications under one summary. createNotificationChannel skips creation while it is empty.
     */
    public String channelName = "CommunityApp";
    public String channelDescription = "CommunityApp";
    /**
     * Summary notification id for every non-forum group, taken from the channel config. All
     * non-forum notifications share it, so each new summary replaces the previous one.
     */
    private int channelGroupId = 0;
    /**
     * Analytics view and click names from the current payload. gaClick is copied into tap and
     * button intents, and gaView names the event tracked at the end of onMessageReceived.
     * trackPushReceived writes both fields again from the same payload on its own thread.
     */
    private String gaView = "";
    private String gaClick = "";

    /**
     * Adds an inline-reply button only when the deep link contains "chat.example". The receiver
     * and sender come from the link's contextId and userId query parameters:
     * "…chat.example/x?contextId=c7&userId=u2" gives receiver "c7" and onBehalfOf "u2", and a
     * missing parameter gives null. The reply broadcast carries the notification id as an extra
     * and also uses it as the request code, so each notification gets its own reply PendingIntent.
     */
    private void addExploreChatReplyAction(NotificationCompat.Builder builder, int id, String deepLink) {
        if (!TextUtils.isEmpty(deepLink) && deepLink.contains("chat.example")) {
            ExploreChatNotificationModel exploreChatNotificationModel = new ExploreChatNotificationModel();
            Uri uri = Uri.parse(deepLink);
            exploreChatNotificationModel.setReceiver(uri.getQueryParameter("contextId"));
            exploreChatNotificationModel.setOnBehalfOf(uri.getQueryParameter("userId"));
            PendingIntent replyPendingIntent = null;

            // From Android 12 a PendingIntent must state its mutability, and an inline reply needs
            // FLAG_MUTABLE so the system can write the typed text into the intent. Below 12 only
            // FLAG_UPDATE_CURRENT is passed, which refreshes the extras of a matching existing
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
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
            // The typed reply is stored under the result key "ExploreChatReply", the same string
            // as the intent's action. A receiver reading the RemoteInput results has to use this
            // key.
            RemoteInput remoteInput = new RemoteInput.Builder("ExploreChatReply")
                    .setLabel(getString(R.string.tv_reply))
                    .build();

            // The button takes its title from the find_place_market string, and tv_reply is the
            // hint inside the reply field.
            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(R.drawable.ic_reply, getString(R.string.find_place_market), replyPendingIntent)
                            .addRemoteInput(remoteInput)
                            .build();

            builder.addAction(action);
        }
    }

    /**
     * Copies the activity list into the tap intent. A null array adds no extra.
     */
    private void putIntermediateActivities(Intent intent, String[] intermediateActivities) {
        if (intermediateActivities == null)
            return;
        intent.putExtra("intermediateActivities", intermediateActivities);

    }

    /**
     * Builds and posts a general notification once its large icon is known, then handles SOS deep
     * links. When bitmap is null the icon falls back to the app logo. Tapping opens
     * DoorSplashScreen with the ids from the payload; only non-null ids, a non-empty ticketId,
     * pollId and hybridUrl become extras. The picture for imageUrl is fetched synchronously by
     * buildNotificationStyle, so this call blocks until that load ends.
     */
    private void showNotificationAfterImage(Context context, int id, String title, String bigMessage, String smallMessage, String deepLink, String messageType, String eventName,
                                            String pushId, String sosId, String ticketId, Bitmap bitmap, String societyId, String apartmentId, String imageUrl, String pollId, String hybridUrl, String noticeId, String[] intermediateActivities) {
        AppLog.info("DoorFirebaseMessagingSe", "afterFetchingImage is called");
        Bitmap defaultImageBitmap = bitmap;
        if(defaultImageBitmap == null){
            defaultImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_small_white_bgvibrant);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // bigMessage is the content text and smallMessage goes on the sub-text line when it is
        // non-empty. The group key is channelName, which matches the summary that
        // notifyBuiltNotification posts.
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
        // A data URI built from the current time makes this Intent unequal to earlier ones under
        // Intent.filterEquals, so the new PendingIntent does not resolve to an older
        // notification's intent and extras.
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
        // A ticket id is also saved as prefTicketId, so it stays available after the notification
        // is gone. An empty string is treated like null.
        if (ticketId != null && ticketId.length() > 0) {
            intent.putExtra("ticketId", ticketId);
            SecureStorage.getInstance().putString(context, "prefTicketId", ticketId);
        }
        if (!TextUtils.isEmpty(pollId))
            intent.putExtra("pollId", pollId);
        if (!TextUtils.isEmpty(hybridUrl))
            intent.putExtra("hybridUrl", hybridUrl);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        putIntermediateActivities(intent, intermediateActivities);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code id with FLAG_CANCEL_CURRENT: an earlier PendingIntent with the same
            // code and an equal intent is cancelled and replaced.
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(resultPendingIntent);
        // buildNotificationStyle blocks on the image download whenever imageUrl is set. It falls
        // back to big text when there is no URL.
        builder.setStyle(buildNotificationStyle(bigMessage, title, imageUrl, false));
        builder.setAutoCancel(true);
        PendingIntent deletePendingIntent = buildDismissIntent(id, context, messageType, eventName, pushId);
        builder.setDeleteIntent(deletePendingIntent);
        // Adds the reply button only for chat.example links; any other link leaves the builder
        // unchanged.
        this.addExploreChatReplyAction(builder, id, deepLink);
        // defaultImageBitmap is never null here, so loadAndShowImage takes its bitmap path and
        // posts at once with tag "General". channelImageUrl is not loaded on this path.
        showNotificationWithImage(builder, id, channelImageUrl, 151, "General", defaultImageBitmap);

        // An "sos/requested" link, matched ignoring case, also opens FamilySosActivity at once in
        // a new, cleared task, alongside the notification. That activity receives the sosId, the
        // push id as trackId, and gaClick.
        if (deepLink != null && deepLink.equalsIgnoreCase("sos/requested")) {

            Intent sosIntent = new Intent(DoorAppController.getInstance().getApplicationContext(), FamilySosActivity.class);
            sosIntent.putExtra("sosId", sosId);
            sosIntent.putExtra("trackId", "" + pushId);
            sosIntent.putExtra("gaClick", gaClick);
            sosIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(sosIntent);
        }
        // An "sos/cancelled" link posts a Response on the default EventBus, with status 2022 and
        // the sosId as message, for any subscriber to act on.
        if (deepLink != null && deepLink.equalsIgnoreCase("sos/cancelled")) {
            Response response = new Response();
            response.setSts(2022);
            response.setMsg(sosId);
            EventBus.getDefault().post(response);
        }

    }

    /**
     * Builds the broadcast for an "allow" action button. The request code is the notification id
     * and the action is "allow", which keeps it apart from the "deny" and dialer PendingIntents of
     * the same notification. On Android 12+ only FLAG_MUTABLE is passed, so a matching
     * PendingIntent that already exists is returned with its earlier extras.
     */
    private PendingIntent allowButtonIntent(Context context, int notificationId, String messageType, String eventName, String visitId, NotificationCompat.Builder builder) {
        AppLog.info("devtester", "allowButton notiId -- " + notificationId);
        Intent intent = new Intent();
        intent.setClass(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class);
        intent.setAction("allow");
        intent.putExtra("id", "123");
        intent.putExtra("notificationID", notificationId);
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("notificationTAG", "" + notificationId);
        intent.putExtra("visitId", visitId);
        // eventCategory joins the type and the event with a dash: "BUTTON" and "visit" give
        // "BUTTON-visit".
        intent.putExtra("eventCategory", messageType + "-" + eventName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
        } else return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the broadcast for a "call" action button. It is an implicit "OPEN_DIALER" intent
     * limited to this package, immutable on Android 12+. FLAG_UPDATE_CURRENT refreshes the extras
     * of a matching PendingIntent under the same notification id.
     */
    private PendingIntent dialerButtonIntent(Context context, int notificationId, String messageType, String eventName) {
        Intent intent = new Intent();
        intent.setAction("OPEN_DIALER");
        intent.setPackage(context.getPackageName());
        intent.putExtra("notificationID", notificationId);
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("notificationTAG", android.R.attr.tag);
        intent.putExtra("eventCategory", messageType + "-" + eventName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels a notification that was posted without a tag. A notification posted under a tag,
     * such as a chat or forum one, needs that tag to be cancelled. logTag is used only for the log
     * line.
     */
    public static void clearNotification(Context context, String logTag, int notificationId) {
        AppLog.info(logTag, "clearNotification ID: " + notificationId);
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
        // Below Android 12 this also broadcasts CLOSE_SYSTEM_DIALOGS to collapse the notification
        // shade. The platform restricts that broadcast from 12 on, hence the version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        }
    }

    /**
     * Creates or updates a high-importance channel with the default notification sound. It does
     * nothing below Android 8, when name is empty, or before notificationManager is assigned. For
     * an id that already exists, the platform only takes the new name and description; importance
     * and sound stay as the channel was first created.
     */
    private void createNotificationChannel(String id, String name, String description, Boolean bool) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !name.isEmpty() && notificationManager != null) {
            NotificationChannel channel = NotificationChannelFactory.create(id, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the "deny" action broadcast. It is the counterpart of allowButtonIntent, with the
     * same request code and flags and the same extras, except for the action and notificationTAG.
     */
    private PendingIntent denyButtonIntent(Context context, int notificationId, String messageType, String eventName, String visitId) {
        AppLog.info("devtester", "denyButton");
        Intent intent = new Intent();
        intent.setClass(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class);
        intent.setAction("deny");
        intent.putExtra("id", "123");
        intent.putExtra("notificationID", notificationId);
        intent.putExtra("messageType", messageType);
        intent.putExtra("uniqueCode", uniqueCode);
        intent.putExtra("notificationTAG", android.R.attr.tag);
        intent.putExtra("visitId", visitId);
        intent.putExtra("eventCategory", messageType + "-" + eventName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_MUTABLE);
        } else return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Gives the inbox line for a group summary. For a forum key, the text after the first
     * underscore names the forum: "FORUM_abc" gives "Forum from abc". Non-forum keys, keys without
     * an underscore ("FORUM" or "FORUM_") and keys whose second part is empty ("FORUM__x") give
     * channelDescription.
     */
    private String forumTitle(String groupKey, boolean isForum) {
        if (!isForum || groupKey == null || groupKey.split("_").length <= 1) {
            return channelDescription;
        }
        String forumName = groupKey.split("_")[1];
        if (TextUtils.isEmpty(forumName)) {
            return channelDescription;
        }
        return "Forum from " + forumName;
    }

    /**
     * Makes an id from the current time in milliseconds by keeping its low 32 bits, so ids can be
     * negative and repeat after about 49.7 days. For example, 1700000000000 ms becomes -807049216.
     * Two calls within the same millisecond return the same id.
     */
    public static int generateNotificationId() {
        long time = new Date().getTime();
        AppLog.verbose("DoorFirebaseMessagingSe", "generated notification ID " + time);
        return (int) time;
    }

    /**
     * Chooses the expanded style. With no image URL, or the literal text "null", it returns
     * BigTextStyle with the title and message. Otherwise it returns BigPictureStyle with the
     * message as summary. isHtml first passes the message through AppUtils.fromHtml. The image is
     * fetched with a blocking Glide get(), which Glide does not allow on the main thread, so
     * callers must run off it.
     */
    private NotificationCompat.Style buildNotificationStyle(String message, String title, String imageUrl, boolean isHtml) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equalsIgnoreCase("null")) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            if (isHtml) {
                bigTextStyle.setSummaryText(AppUtils.fromHtml(message));
                bigTextStyle.bigText(AppUtils.fromHtml(message));
            } else {
                bigTextStyle.setSummaryText(message);
                bigTextStyle.bigText(message);
            }
            return bigTextStyle;
        }
        try {
            // Any load failure, including interruption, leaves bitmap null, and the style is then
            // returned without a picture but with its title and summary.
            bitmap = Glide.with(DoorAppController.getInstance().getApplicationContext()).asBitmap().load(imageUrl).dontAnimate().submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        if (isHtml) {
            bigPictureStyle.setSummaryText(AppUtils.fromHtml(message));
        } else {
            bigPictureStyle.setSummaryText(message);
        }
        bigPictureStyle.setBigContentTitle(title);
        if (bitmap != null) {
            bigPictureStyle.bigPicture(bitmap);
        }
        return bigPictureStyle;
    }

    /**
     * Posts the group summary that bundles the child notifications. Non-forum notifications group
     * under channelName, and forum ones under their groupKey when it is non-empty. summaryId is
     * channelGroupId for non-forum groups and a hash of the forum key for forum groups, so a later
     * summary for the same group replaces the earlier one.
     */
    private void notifyBuiltNotification(int summaryId, NotificationManager manager, String groupKey, boolean isForum) {
        Notification summary = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(channelDescription)
                .setContentText(channelDescription).setColor(ContextCompat.getColor(DoorAppController.getInstance().getApplicationContext(), R.color.colorAccent))
                .setSmallIcon(R.drawable.small_icon_vector)
                .setStyle(new NotificationCompat.InboxStyle().addLine(forumTitle(groupKey, isForum))).setGroup(TextUtils.isEmpty(groupKey) || !isForum ? channelName : groupKey).setAutoCancel(true).setGroupSummary(true)
                .build();
        // Forum summaries are posted under the tag "forum_tag", so cancelling one needs both this
        // tag and its id. Other summaries are posted without a tag.
        if (isForum) {
            manager.notify("forum_tag", summaryId, summary);
        } else {
            manager.notify(summaryId, summary);
        }
    }

    /**
     * Reports a received push to analytics on the thread started by onMessageReceived. It tracks
     * the raw map first, then one notification event carrying the title, initiated time, messages,
     * type and every query parameter of the deep link. It also rewrites the shared gaView and
     * gaClick fields from the payload.
     */
    private void trackPushReceived(Map map, RemoteMessage remoteMessage) {
        AppUtils.getInstance().trackEvent(DoorAppController.getInstance(), "PushNotification", map);
        HashMap properties = new HashMap();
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

            title = remoteMessage.getData().get("title");
            initiatedDate = remoteMessage.getData().get("initiatedDate");
            bigMessage = remoteMessage.getData().get("bigMessage");
            smallMessage = remoteMessage.getData().get("smallMessage");
            gaView = remoteMessage.getData().get("gaView");

            gaClick = remoteMessage.getData().get("gaClick");
            if (remoteMessage.getData().containsKey("deepLink")) {
                deepLink = remoteMessage.getData().get("deepLink");
            } else {
                deepLink = null;
            }
            String hybridUrl = null;
            if (remoteMessage.getData().containsKey("hybridUrl")) {
                hybridUrl = remoteMessage.getData().get("hybridUrl");
            }
            // A non-empty hybridUrl replaces the deep link for tracking: deepLink "a/b" with
            // hybridUrl "web/x" gives the tracked deeplink "web/x".
            if (!TextUtils.isEmpty(hybridUrl)) {
                deepLink = hybridUrl;
            }

        }

        // Concatenating with "" turns a missing value into the text "null" rather than leaving the
        // key out.
        properties.put("title", "" + title);
        properties.put("initiatedTime", "" + initiatedDate);
        properties.put("bigMessage", "" + bigMessage);
        properties.put("doorAppNotificationType", "" + messageType);
        properties.put("smallMessage", "" + smallMessage);

        if (deepLink != null) {
            properties.put("deeplink", deepLink);
            Uri uri = Uri.parse(deepLink);
            // Each query parameter becomes its own property: "app/page?id=7&src=push" adds id "7"
            // and src "push". A parameter whose name equals a key above, such as title, overwrites
            // that key.
            for (String key : uri.getQueryParameterNames()) {
                properties.put(key, "" + uri.getQueryParameter(key));
            }
        }
        // The event is named after gaView when the payload has one, otherwise "PushNotification".
        // The message id is sent as text, which is "null" when the id is absent.
        AppUtils.getInstance().trackNotificationEvent("NOTIFICATION", "" + remoteMessage.getMessageId(), EventStatus.RECIEVED.name(), !TextUtils.isEmpty(gaView) ? gaView : "PushNotification", this.channelId, properties);
    }

    /**
     * Shows a non-forum notification under the given tag. loadAndShowImage decides how the large
     * icon is chosen.
     */
    private void showNotificationWithImage(NotificationCompat.Builder builder, int id, String channelImageUrl, int requestCode, String tag, Bitmap bitmap) {
        loadAndShowImage(builder, id, channelImageUrl, requestCode, tag, bitmap, null, false);
    }

    /**
     * Sets the large icon and then posts through displayNotification. A given bitmap is used at
     * once; with no bitmap and no URL, the app logo is used. Otherwise Glide loads the URL and the
     * post happens in onResourceReady, or in onLoadFailed with the logo, so on that path the
     * notification appears only after the load ends.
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
                // The builder and the ids are captured by the target, so the post uses them
                // exactly as they were when this load started.
                Glide.with(getApplicationContext()).asBitmap().load(imageUrl).dontAnimate().into(imageTarget);
            }
        }
    }

    /**
     * Adds one chat message to chatModels and posts a MessagingStyle notification for its thread,
     * with an inline reply. Nothing happens while ChatActivity is open. For a logged-out user the
     * message is still stored, but no notification is posted. Any error after the HTML step is
     * logged and no notification is posted.
     */
    private void notifyAboutChatMessage(DoorFirebaseMessagingService doorFirebaseMessagingService, int id, String title, String bigMessage, String smallMessage, String pushId, String societyId, String threadId) {
        AppLog.debug("chat_notification", "received ID: notifyAboutCheckinCheckOut deepLink chat message : " + bigMessage + ",threadId:" + threadId);
        String smallNote = title;
        if (ChatActivity.isChatScreenOpen)
            return;
        if (chatModels == null)
            chatModels = new ArrayList<>();
        // The message is HTML-decoded and trimmed so the stored text is plain. It passes through
        // fromHtml again when it is added to the style.
        if (!TextUtils.isEmpty(bigMessage)) {
            String html = HtmlHelper.decode(bigMessage);
            bigMessage = AppUtils.getInstance().toTrimmedString(new SpannableStringBuilder(html));
        }

        try {
            // smallNote, the per-message sender name, is a short capitalised form of the title.
            // "john smith jr" (13 chars) gives "john smit" and then "John smit", "bob" gives
            // "Bob", and a one-letter title stays as it is. A null title throws here and is caught
            // below.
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
                // This is reached only with an empty title, so the stored name is that empty
                // title.
                smallNote = title.length() > 8 && Character.isAlphabetic(title.charAt(0))
                        ? title.substring(0, 1).toUpperCase() + title.substring(1, title.length()) : title;
                chatModels.add(new ChatModel(bigMessage, threadId, smallNote, id));
            }

            String userEmail = SecureStorage.getInstance().getString(DoorAppController.getInstance().getApplicationContext(), "user_email", "");
            if (userEmail != null && !userEmail.equalsIgnoreCase("")) {

                NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle("Me");
                int notificationId = 0;
                // Every stored message of this thread is added again with the current time, and
                // all of them take the notification id of the first match, so the thread keeps one
                // notification. With entries for thread T at ids 100 and 200, the loop keeps 100,
                // sets the second entry to 100, and the new post replaces id 100. For a new thread
                // the only match is the new entry, so its own id is used.
                for (ChatModel chatModel : chatModels) {
                    if (chatModel.getThreadId() != null && chatModel.getThreadId().equalsIgnoreCase(threadId)) {
                        if (notificationId == 0) {
                            notificationId = chatModel.getNotificationId();
                        } else {
                            chatModel.setNotificationId(notificationId);
                        }
                        NotificationCompat.MessagingStyle.Message message = new NotificationCompat.MessagingStyle.Message(AppUtils.fromHtml(chatModel.getText()), System.currentTimeMillis(),
                                chatModel.getName());
                        messagingStyle.addMessage(message);
                    }
                }

                // notificationManager must be set before createNotificationChannel and
                // displayNotification, because both read the static field.
                notificationManager = (NotificationManager) DoorAppController.getInstance().getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

                createNotificationChannel(channelId, channelName, channelDescription, false);
                PendingIntent replyPendingIntent = null;
                // The reply broadcast uses the thread's merged id as request code and as extra,
                // and carries threadId and societyId for the receiver.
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
                // The typed reply is stored under "ChatReply"; a receiver reading it has to use
                // this key.
                RemoteInput remoteInput = new RemoteInput.Builder("ChatReply")
                        .setLabel(getString(R.string.tv_reply))
                        .build();

                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(R.drawable.ic_reply, getString(R.string.find_place_market), replyPendingIntent)
                                .addRemoteInput(remoteInput)
                                .build();

                // The title is fixed and the collapsed text is only the newest message. The whole
                // thread comes from the MessagingStyle set below.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(DoorAppController.getInstance().getApplicationContext(), channelId)
                        .setColor(ContextCompat.getColor(DoorAppController.getInstance().getApplicationContext(), R.color.colorAccent))
                        .setSmallIcon(R.drawable.small_icon_vector)
                        .setLargeIcon(BitmapFactory.decodeResource(DoorAppController.getInstance().getApplicationContext().getResources(), R.drawable.logo_small_white_bgvibrant))
                        .setContentTitle("You have a new message")
                        .setTicker("You have a new message")
                        .addAction(action)
                        .setGroup(channelName)
                        .setChannelId(channelId).setContentText(AppUtils.fromHtml(bigMessage));
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);


                Intent intent = new Intent(DoorAppController.getInstance().getApplicationContext(), DoorSplashScreen.class);

                AppLog.warn("chat_notification", "chatlistsize:" + chatModels.size());
                // isMultipleMessage is true once more than one chat message is stored, whatever
                // threads they belong to.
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
                    // The tap intent uses the new message's id as request code, while the
                    // notification itself is posted under the merged thread id.
                    resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                    resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                builder.setContentIntent(resultPendingIntent);
                // Keeps the last 10 entries after the style is built, so 11 entries become entries
                // 2 to 11. The current notification still shows every matching entry it was built
                // from.
                if (chatModels.size() > 10) {
                    chatModels = new ArrayList<>(chatModels.subList(chatModels.size() - 10, chatModels.size()));
                }


                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle("You have a new message");
                builder.setStyle(messagingStyle);
                builder.setAutoCancel(true);
                // Dismissal reports type CHAT, event chat_message and the threadId, keyed by the
                // new message's id.
                PendingIntent deletePendingIntent = buildDismissIntentWithThread(id, DoorAppController.getInstance().getApplicationContext(), "CHAT", "chat_message", uniqueCode, threadId);

                builder.setDeleteIntent(deletePendingIntent);

                AppLog.warn("chat_notification", "new notification: chat:" + chatModels.size());
                AppLog.info("DoorFirebaseMessagingSe", String.valueOf(notificationId != 0 ? notificationId : id));
                // Posted under tag "chat_tag" and the thread's merged id, with request code 153.
                // When channelImageUrl is set it is loaded and replaces the logo as large icon.
                showNotificationWithImage(builder, notificationId != 0 ? notificationId : id, channelImageUrl, 153, "chat_tag", null);
            }

        } catch (Exception e) {
            // Any failure while building, including a null title, is logged, and the message stays
            // in chatModels without a notification.
            AppLog.error(e);
        }
    }

    /**
     * Adds one forum message to forumModels and posts it with a forum-specific channel and group.
     * Nothing is shown while the forum screen is open or for a logged-out user. Likes
     * (isRepliedFrom true) get no reply button. The channelId and channelName parameters shadow
     * the fields of the same names for everything built here.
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

        // The forumId fills the thread slot, and the sender name is null.
        ChatModel chatModel = new ChatModel(bigMessage, forumId, null, id);
        forumModels.add(chatModel);

        notificationManager = (NotificationManager) DoorAppController.getInstance().getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // The channel uses the parameter names, so forum pushes create a channel named after the
        // society key. The description still comes from the field.
        createNotificationChannel(channelId, channelName, channelDescription, false);
        PendingIntent replyPendingIntent = null;
        RemoteInput remoteInput;
        NotificationCompat.Action action;
        // The typed reply is stored under "NotificationReply". The broadcast carries societyId,
        // forumId and replyId and uses the notification id as request code.
        if (!isRepliedFrom) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                replyPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(), id,
                        new Intent(DoorAppController.getInstance().getApplicationContext(), NotificationActionReceiver.class)
                                .putExtra("keyintenthelp", 101)
                                .putExtra("notificationId", id)
                                .putExtra("societyId", societyId)
                                .putExtra("forumId", forumId)
                                .putExtra("replyId", replyId),
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                replyPendingIntent = PendingIntent.getBroadcast(DoorAppController.getInstance().getApplicationContext(), id,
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
                    new NotificationCompat.Action.Builder(R.drawable.ic_reply, getString(R.string.find_place_market), replyPendingIntent)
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
        // The back stack is HomeActivity and then the forum screen, so Back from the forum lands
        // on home. Both intents carry directForumPage "true".
        Intent homeIntent = new Intent(doorFirebaseMessagingService, HomeActivity.class);
        homeIntent.putExtra("directForumPage", "true");
        stackBuilder.addNextIntent(homeIntent);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        builder.setContentIntent(resultPendingIntent);


        // isHtml is true, so the forum message goes through fromHtml in the style.
        NotificationCompat.Style style = buildNotificationStyle(bigMessage, title, imageUrl, true);
        builder.setStyle(style);
        builder.setAutoCancel(true);
        // Dismissal is reported as CHAT/chat_message, the same as for chat.
        PendingIntent deletePendingIntent = buildDismissIntent(id, DoorAppController.getInstance().getApplicationContext(), "CHAT", "chat_message", uniqueCode);
        builder.setDeleteIntent(deletePendingIntent);

        AppLog.warn("chat_notification", "new notification::" + chatModels.size());
        // Arguments bind by position: the notification tag is forumId, and the grouping key is
        // channelName, the "FORUM…" name built by the caller. Forum messages of one society
        // therefore share a group summary, while each message keeps its own tag.
        loadAndShowImage(builder, id, channelImageUrl, 154, forumId, null, channelName, true);
    }


    /**
     * Reports the push id with status RECEIVED through DeleteDocumentDialog.updatePushStatus.
     */
    private void markPushReceived(String pushId) {
        new DeleteDocumentDialog().updatePushStatus(pushId, "RECEIVED");
    }

    /**
     * Reads pushId from the merged payload and strips "0:" before reporting it. replace removes
     * every "0:" in the text, not only a leading one, so "0:123" becomes "123".
     */
    private void markPushIdReceived(HashMap map) {
        if (map != null && map.containsKey("pushId")) {
            markPushReceived(map.get("pushId").toString().replace("0:", ""));
        }
    }

    /**
     * Builds the notification, hides the platform's right_icon view in whichever of its remote
     * views exist, and posts it under tag and id. It then posts or refreshes the group summary. It
     * relies on the calling show method having assigned notificationManager.
     */
    private void displayNotification(NotificationCompat.Builder builder, int id, int requestCode, String tag, String forumId, boolean isForum) {
        Notification notification = builder.build();
        // getIdentifier looks up right_icon in the android package at runtime and returns 0 when
        // the platform has no such id, which skips the hiding. The collapsed view is changed only
        // when a content intent is set.
        int identifier = getApplicationContext().getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
        if (identifier != 0) {
            if (notification.contentIntent != null) {
                RemoteViews contentView = notification.contentView;
                if (contentView != null) {
                    contentView.setViewVisibility(identifier, View.INVISIBLE);
                }
            }
            if (notification.headsUpContentView != null) {
                notification.headsUpContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
            if (notification.bigContentView != null) {
                notification.bigContentView.setViewVisibility(identifier, View.INVISIBLE);
            }
        }
        notificationManager.notify(tag, id, notification);

        // Forum notifications are grouped per forum channel, all others per configured channel group
        int groupId;
        // HashCodeBuilder requires odd numbers (11 and 5) and gives the same id for the same key.
        // For key "a" (hashCode 97) it is 11×5+97 = 152, then 152×5+5 = 765.
        if (!TextUtils.isEmpty(forumId) && isForum)
            groupId = new HashCodeBuilder(11, 5).append(forumId).append(5).build().intValue();
        else
            groupId = channelGroupId;
        notifyBuiltNotification(groupId, notificationManager, forumId, isForum);
    }

    /**
     * Posts through the given service instance's displayNotification. The Glide callbacks in
     * loadAndShowImage use it.
     */
    static void displayNotificationFromService(DoorFirebaseMessagingService doorFirebaseMessagingService, NotificationCompat.Builder builder, int id, int requestCode, String tag, String forumId, boolean isForum) {
        doorFirebaseMessagingService.displayNotification(builder, id, requestCode, tag, forumId, isForum);
    }

    /**
     * Dismiss broadcast without a thread or channel name; buildDismissIntentFull does the work.
     */
    protected PendingIntent buildDismissIntent(int notificationId, Context context, String messageType, String eventName, String uniqueCode) {
        return buildDismissIntentWithThread(notificationId, context, messageType, eventName, uniqueCode, null);
    }

    /**
     * Builds the dismiss intent without a channel name.
     */
    protected PendingIntent buildDismissIntentWithThread(int notificationId, Context context, String messageType, String eventName, String uniqueCode, String threadId) {
        return buildDismissIntentFull(notificationId, context, messageType, eventName, uniqueCode, threadId, null);
    }

    /**
     * Builds the broadcast that NotificationDismissBroadcastReceiver gets when the user swipes the
     * notification away. threadId and channelName are added only when non-empty. The request code
     * is the notification id, and FLAG_UPDATE_CURRENT rewrites the extras of a matching earlier
     * PendingIntent, so a notification posted again under the same id reports the latest values.
     */
    protected PendingIntent buildDismissIntentFull(int notificationId, Context context, String messageType, String eventName, String uniqueCode, String threadId, String channelName) {
        Intent dismissIntent = new Intent(context, NotificationDismissBroadcastReceiver.class);
        dismissIntent.putExtra("messageType", messageType);
        dismissIntent.putExtra("uniqueCode", uniqueCode);
        if (!TextUtils.isEmpty(threadId)) {
            dismissIntent.putExtra("threadId", threadId);
        }
        dismissIntent.putExtra("NotificationId", notificationId);
        if (!TextUtils.isEmpty(channelName)) {
            dismissIntent.putExtra("channelName", channelName);
        }
        PendingIntent pendingIntent = null;
        dismissIntent.setAction("notification_cancelled");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        new Notification.Builder(this).setDeleteIntent(pendingIntent);
        return pendingIntent;
    }

    /**
     * Posts a check-in/out notification with a "Call Him" button that sends the OPEN_DIALER
     * broadcast. Tapping opens DoorSplashScreen with the type, push id and deep link. The style's
     * image is fetched synchronously. The large icon is then replaced by channelImageUrl when one
     * is configured, and the notification is posted under tag "checkin".
     */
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

        // This also uses request code id, but as a broadcast with its own action, so it does not
        // collide with the content or dismiss PendingIntents.
        Intent dialerIntent = new Intent();
        dialerIntent.setAction("OPEN_DIALER");
        dialerIntent.setPackage(context.getPackageName());
        dialerIntent.putExtra("phone", "5550000000");
        dialerIntent.putExtra("notificationID", id);
        dialerIntent.putExtra("messageType", messageType);
        dialerIntent.putExtra("uniqueCode", pushId);
        dialerIntent.putExtra("notificationTAG", android.R.attr.tag);
        dialerIntent.putExtra("eventCategory", messageType + "-" + eventName);
        PendingIntent dialerPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dialerPendingIntent = PendingIntent.getBroadcast(context, id, dialerIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            dialerPendingIntent = PendingIntent.getBroadcast(context, id, dialerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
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

    /**
     * Prepares a GENERAL notification: it creates the channel, adjusts the first channel object
     * the manager returns on Android 8+, and takes the large icon from uiData's
     * "notification-icon" URL. Every path then calls showNotificationAfterImage. A failure inside
     * the try falls back to a call without an icon.
     */
    public void showGeneralNotification(Context context, int id, String title, String bigMessage, String smallMessage, String deepLink, String messageType,
                  String eventName, String pushId, String sosId, String ticketId, String uiData, String societyId, String apartmentId, String imageUrl,
                  String pollId, String hybridUrl, String noticeId, String[] intermediateActivities, String screenData, boolean openHome) {
        AppLog.info("DoorFirebaseMessagingSe", "received ID: notifyAboutCheckinCheckOut deepLink " + deepLink);
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel(channelId, channelName, channelDescription, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannels() != null && notificationManager.getNotificationChannels().size() > 0) {
                notificationManager.getNotificationChannels().get(0).setVibrationPattern(vibrationPattern);
                notificationManager.getNotificationChannels().get(0).setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.getNotificationChannels().get(0).setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.getNotificationChannels().get(0).enableVibration(true);
            }
        }
        // uiData must be a JSON object. When it is not, the catch below still shows the
        // notification, without the icon.
        if (uiData != null) {
            try {
                JSONObject uiDataJson = new JSONObject(uiData);
                if (uiDataJson.has("notification-icon")) {
                    AppLog.info("DoorFirebaseMessagingSe", "started fetching image");
                    String notificationIconUrl = uiDataJson.getString("notification-icon");

                    // This fetches a 60x60 icon synchronously. A failure raises and is caught
                    // below, and the notification is then shown with the default icon.
                    Bitmap iconBitmap = Glide.with(context).asBitmap().load(notificationIconUrl).submit(60,60).get();
                    if (iconBitmap != null){
                        showNotificationAfterImage(context, id, title, bigMessage, smallMessage, deepLink, messageType, eventName, pushId, sosId, ticketId, iconBitmap, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId, intermediateActivities);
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

    /**
     * Posts a notification for any other messageType that has a title, message and deep link.
     * Tapping opens DoorSplashScreen with a "route" extra of type and event joined by a dash, such
     * as "OFFER-open". No large icon is set here, so loadAndShowImage supplies the logo or
     * channelImageUrl.
     */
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

    /**
     * Dispatches one push, and the order of steps matters. uniqueCode and the analytics names are
     * set first because every branch copies them into intents. Food orders and MoEngageChecker
     * pushes return before tracking and the login check. Logged-out users return before the push
     * is marked received. The channel is resolved before any branch builds a notification.
     * GENERAL, BUTTON and CHECKIN_AUTO_APPROVED also match a type inside the nested "data" JSON.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        uniqueCode = remoteMessage.getMessageId();
        try {
            Map map = remoteMessage.getData();
            AppLog.debug("DoorFirebaseMessagingSe", " payload is : \n " + remoteMessage.getData());
            gaView = (String) map.get("gaView");
            gaClick = (String) map.get("gaClick");
            // CometUtils receives every payload, including food orders and MoEngageChecker pushes,
            // before any filtering.
            CometUtils.Companion.getInstance().handlePushMessageReceived(this, remoteMessage.getData());
            String messageType = (String) map.get("messageType");
            // A food order needs a uiData JSON that FoodOrderParser turns into an order, and a
            // signed-in user; otherwise nothing is shown. Either way the message ends here,
            // without being tracked or marked received.
            if (messageType != null && messageType.equals("food-order")) {
                String uiData = (String) map.get("uiData");
                AppLog.debug("DoorFirebaseMessagingSe", uiData);
                if (uiData != null) {
                    String title = remoteMessage.getData().get("title");
                    String bigMessage = remoteMessage.getData().get("bigMessage");
                    FoodOrder order = FoodOrderParser.parse(new JSONObject(uiData));
                    User user = AppUtils.getInstance().getUser(this);
                    if (order != null && user != null) {
                        // The payload's bigMessage becomes the order notification's body text.
                        showFoodOrderNotification(this, order, title, bigMessage);
                    }
                }
                return;
            }
            // Pushes recognised by MoEngageChecker go to MoEngageHandler, unless they carry
            // notificationSource, which sends them on to the handling below.
            if (MoEngageChecker.getInstance().isMoEngagePush(map) && !map.containsKey("notificationSource")) {
                MoEngageHandler.getInstance().handlePush(getApplicationContext(), map);
                AppLog.info("DevUser", "onMessageReceived: handled from moengage if");
                AppUtils.getInstance().onMoEngagePushHandled();
                AppUtils.getInstance().trackEvent(this, "PushNotificationMoengage", map);
                return;
            }
            // Tracking runs on a new thread so it does not delay the notification. It writes
            // gaView and gaClick again with the same payload values.
            new Thread(() -> trackPushReceived(map, remoteMessage)).start();

            AppLog.debug("chat_notification", "received ID:  chat message : " + remoteMessage);
            AppLog.warn("chat_notification", "messageType::" + remoteMessage.getData().get("messageType"));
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
            // No stored user_email means the user is logged out. The push is tracked and dropped
            // before it is marked received.
            if (SecureStorage.getInstance().getString(this, "user_email", "").length() == 0) {
                AppUtils.getInstance().trackEvent(this, "notification_received_logout_user", null);
                return;
            }
            try {

                // Message ids are reported without "0:". A failure here is logged and does not
                // stop the notification.
                if (remoteMessage.getMessageId() != null && remoteMessage.getMessageId().length() > 0) {
                    markPushReceived(remoteMessage.getMessageId().replace("0:", ""));
                }

            } catch (Exception e) {
                AppLog.error(e);
            }
            // Falls back to NOBROKER_1 when the payload names no channel.
            if (remoteMessage.getData().containsKey("channelId")) {
                channelId = remoteMessage.getData().get("channelId").toString();
            } else {
                channelId = "NOBROKER_1";
            }
            // Channel name, description, image and group come from the notification_channel_config
            // entry for this id. If the lookup gives a null object, the call throws and the outer
            // catch drops the message.
            NotificationChannelMap notificationChannelMap = AppUtils.getConfig(getApplicationContext(), "notification_channel_config", "default_notification_channel", NotificationChannelMap.class);
            if (!TextUtils.isEmpty(channelId) && notificationChannelMap.getNotificationChannelMap().containsKey(channelId)) {
                channelName = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelName();
                channelDescription = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelDescription();
                channelImageUrl = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelImageUrl();
                channelGroupId = notificationChannelMap.getNotificationChannelMap().get(channelId).getChannelGroupId();
            }

            Map nestedData = null;
            // An optional "data" field holds a JSON object that Gson parses into a map. JSON
            // numbers become Double, so a number 42 reads back as "42.0". Invalid JSON throws to
            // the outer catch.
            if (remoteMessage.getData().containsKey("data")) {
                Gson gson = new Gson();
                String dataJsonString = remoteMessage.getData().get("data");

                nestedData = gson.fromJson(dataJsonString, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                AppLog.info("DoorFirebaseMessagingSe", "DoorFirebaseMessagingSe");
            }
            /* GENERAL noti message-type is parsed to show notification */
            String messageTypeStr = "";
            if (nestedData != null && nestedData.containsKey("messageType")) {
                messageTypeStr = nestedData.get("messageType").toString();
            }
            // GENERAL matches either the top-level type or the nested one, ignoring case.
            if ("GENERAL".equalsIgnoreCase(remoteMessage.getData().get("messageType")) || "GENERAL".equalsIgnoreCase(messageTypeStr)) {
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType GENERAL");
                AppUtils.getInstance().trackEvent(this, "notification_received_general", null);
                HashMap generalData = new HashMap();
                // A non-empty nested map replaces the top-level data entirely; fields from the two
                // are not combined.
                if (nestedData != null && nestedData.size() > 0) {
                    generalData.putAll(nestedData);
                } else {
                    generalData.putAll(remoteMessage.getData());
                }
                markPushIdReceived(generalData);
                EventBus.getDefault().post(new MyEvent("GENERAL"));
                // title, bigMessage, smallMessage and messageType must be present. A missing key
                // gives null, toString throws, and the outer catch drops the message. An empty
                // title becomes the general_alert string.
                String title = generalData.get("title").toString();
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = generalData.get("bigMessage").toString();
                String smallMessage = generalData.get("smallMessage").toString();
                // An empty noticeId is treated as absent.
                String noticeId = generalData.containsKey("noticeId") ? generalData.get("noticeId").toString() : null;
                if (noticeId == null || noticeId.length() <= 0) {
                    noticeId = null;
                }
                String deepLink = generalData.containsKey("deepLink") ? generalData.get("deepLink").toString() : null;
                String eventName = generalData.containsKey("eventName") ? generalData.get("eventName").toString() : null;
                String sosId = generalData.containsKey("sosId") ? generalData.get("sosId").toString() : null;
                String societyId = generalData.containsKey("societyId") ? generalData.get("societyId").toString() : null;
                String apartmentId = generalData.containsKey("apartmentId") ? generalData.get("apartmentId").toString() : null;
                String pollId = generalData.containsKey("pollId") ? generalData.get("pollId").toString() : null;
                String hybridUrl = generalData.containsKey("hybridUrl") ? generalData.get("hybridUrl").toString() : null;
                String ticketId = generalData.containsKey("ticketId") ? generalData.get("ticketId").toString() : null;
                Log.v("notification_check", "Normal..." + ticketId);
                String uiData = generalData.containsKey("uiData") ? generalData.get("uiData").toString() : null;
                String imageUrl = generalData.containsKey("imageUrl") ? generalData.get("imageUrl").toString() : null;
                // intermediateActivities is read as a JSON array when its text contains "[", and
                // as a single name otherwise: "[\"A\",\"B\"]" gives {A, B} and "A" gives {A}.
                String[] intermediateActivities = generalData.containsKey("intermediateActivities") && generalData.get("intermediateActivities") != null ?
                        generalData.get("intermediateActivities").toString().contains("[") ? new Gson().fromJson(generalData.get("intermediateActivities").toString(), new TypeToken<String[]>() {
                        }.getType()) : new String[]{generalData.get("intermediateActivities").toString()} : null;
                String intermediateScreenData = generalData.containsKey("intermediateScreenData") && generalData.get("intermediateScreenData") != null ?
                        generalData.get("intermediateScreenData").toString() : "";
                // openHome is true only for the exact text "true". intermediateScreenData defaults
                // to an empty string.
                boolean openHome = generalData.containsKey("openHome") && generalData.get("openHome") != null &&
                        generalData.get("openHome").toString().equals("true");
                // A uiData that mentions ENTRY_APPROVED stops any ringing approval sound before
                // the new notification is shown.
                if (uiData != null && uiData.contains("ENTRY_APPROVED")) {
                    stopRingtone();
                }
                // Each GENERAL push gets a fresh time-based id, so successive GENERAL
                // notifications do not replace one another.
                showGeneralNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title, bigMessage, smallMessage, deepLink, generalData.get("messageType").toString(), eventName, remoteMessage.getMessageId(), sosId, ticketId, uiData, societyId, apartmentId, imageUrl, pollId, hybridUrl, noticeId, intermediateActivities, intermediateScreenData, openHome);
            } else if ("GenericCTANotification".equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                // GenericCTANotification posts a plain notification with up to two action buttons
                // from the button1 and button2 JSON fields. Only top-level data is read here.
                // title, bigMessage and smallMessage must be present, or the outer catch drops the
                // message.
                AppUtils.getInstance().logEvent("cust_noti_received");
                Context appContext = DoorAppController.getInstance().getApplicationContext();
                HashMap ctaData = new HashMap();
                ctaData.putAll(remoteMessage.getData());
                markPushIdReceived(ctaData);
                EventBus.getDefault().post(new MyEvent("GENERAL"));
                String title = ctaData.get("title").toString();
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = ctaData.get("bigMessage").toString();
                ctaData.get("smallMessage").toString();
                String deepLink = ctaData.containsKey("deepLink") ? ctaData.get("deepLink").toString() : null;
                String ctaEventName = ctaData.containsKey("eventName") ? ctaData.get("eventName").toString() : null;
                if (ctaData.containsKey("societyId")) {
                    ctaData.get("societyId").toString();
                }
                if (ctaData.containsKey("apartmentId")) {
                    ctaData.get("apartmentId").toString();
                }
                String[] intermediateActivities = ctaData.containsKey("intermediateActivities") && ctaData.get("intermediateActivities") != null ?
                        ctaData.get("intermediateActivities").toString().contains("[") ? new Gson().fromJson(ctaData.get("intermediateActivities").toString(), new TypeToken<String[]>() {
                        }.getType()) : new String[]{ctaData.get("intermediateActivities").toString()} : null;
                if (ctaData.containsKey("intermediateScreenData") && ctaData.get("intermediateScreenData") != null) {
                    ctaData.get("intermediateScreenData").toString();
                }
                if (ctaData.containsKey("openHome") && ctaData.get("openHome") != null) {
                    ctaData.get("openHome").toString().equals("true");
                }
                String button1Title;
                // A missing button field makes Gson return null, which leaves the title empty and
                // the button out. The button's "title" is its label, and its whole map travels to
                // the receiver as action_body.
                HashMap button1Params = new Gson().fromJson(remoteMessage.getData().get("button1"), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                if (button1Params != null) {
                    button1Title = button1Params.containsKey("title") ? button1Params.get("title").toString() : "";
                    if (button1Params.containsKey("params")) {
                        Map buttonParams = new Gson().fromJson(button1Params.get("params").toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                    }
                } else {
                    button1Title = "";
                }
                String button2Title;
                HashMap button2Params = new Gson().fromJson(remoteMessage.getData().get("button2"), new TypeToken<HashMap<String, Object>>() {
                }.getType());
                if (button2Params != null) {
                    button2Title = button2Params.containsKey("title") ? button2Params.get("title").toString() : "";
                    if (button2Params.containsKey("params")) {
                        Map buttonParams = new Gson().fromJson(button2Params.get("params").toString(), new TypeToken<HashMap<String, Object>>() {
                        }.getType());
                    }
                } else {
                    button2Title = "";
                }

                // The channel id is read again with the same fallback. channelName and
                // channelDescription keep the values from the config lookup above.
                if (remoteMessage.getData().containsKey("channelId")) {
                    channelId = remoteMessage.getData().get("channelId").toString();
                } else {
                    channelId = "NOBROKER_1";
                }
                notificationManager =
                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // Records the id so a later REMOVE_NOTI_SCREEN push can cancel it.
                lastNotificationId = generateNotificationId();
                createNotificationChannel(channelId, channelName, channelDescription, Boolean.TRUE);

                // Both buttons go to NotificationActionReceiver with action "action_generic_cta".
                // They differ only in action_button_name and action_body, and both carry
                // lastNotificationId as notification_id.
                Intent button1Intent = new Intent(appContext, NotificationActionReceiver.class);
                button1Intent.setAction("action_generic_cta");
                button1Intent.putExtra("action_button_name", "action_button_1");
                button1Intent.putExtra("action_body", button1Params);
                button1Intent.putExtra("notification_id", lastNotificationId);
                button1Intent.getSerializableExtra("action_body");
                PendingIntent button1PendingIntent = null;
                PendingIntent button2PendingIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The two CTA buttons use the notification's id and the next number as request
                    // codes, so their PendingIntents stay distinct from each other and from a
                    // later CTA notification's.
                    button1PendingIntent = PendingIntent.getBroadcast(this, lastNotificationId, button1Intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    button1PendingIntent = PendingIntent.getBroadcast(this, lastNotificationId, button1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Intent button2Intent = new Intent(appContext, NotificationActionReceiver.class);
                button2Intent.setAction("action_generic_cta");
                button2Intent.putExtra("action_button_name", "action_button_2");
                button2Intent.putExtra("action_body", button2Params);
                button2Intent.putExtra("notification_id", lastNotificationId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    button2PendingIntent = PendingIntent.getBroadcast(this, lastNotificationId + 1, button2Intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    button2PendingIntent = PendingIntent.getBroadcast(this, lastNotificationId + 1, button2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                        .setColor(ContextCompat.getColor(appContext, R.color.colorAccent))
                        .setSmallIcon(R.drawable.small_icon_vector)
                        .setBadgeIconType(R.drawable.ic_noti_trans)
                        .setContentTitle(title)
                        .setTicker(title)
                        .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo_small_white_bgvibrant))
                        .setSound(null)
                        .setChannelId(channelId)
                        .setGroup(channelName)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentText(bigMessage)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true);

                PendingIntent deletePendingIntent = buildDismissIntent(lastNotificationId, appContext, messageType, ctaEventName, uniqueCode);

                builder.setDeleteIntent(deletePendingIntent);


                // A button appears only when its JSON parsed and its title is non-empty. button1
                // is added before button2.
                if (button1Params != null && !button1Title.isEmpty()) {
                    builder.addAction(R.drawable.ic_reply, button1Title, button1PendingIntent);
                }
                if (button2Params != null && !button2Title.isEmpty()) {
                    builder.addAction(R.drawable.ic_reply, button2Title, button2PendingIntent);
                }
                // Without a deep link no content intent is set, so tapping does not open the app.
                // With one, the tap opens DoorSplashScreen with the deep link and any intermediate
                // activities, using the notification id as request code.
                if (deepLink != null && !deepLink.isEmpty()) {
                    AppUtils.getInstance().logEvent("cust_noti_opened");
                    Intent intent = new Intent(appContext, DoorSplashScreen.class);
                    intent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
                    intent.putExtra("messageType", messageType);
                    intent.putExtra("uniqueCode", uniqueCode);
                    intent.putExtra("deeplink", deepLink);
                    intent.putExtra("gaClick", gaClick);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(appContext);
                    putIntermediateActivities(intent, intermediateActivities);
                    stackBuilder.addNextIntent(intent);
                    PendingIntent resultPendingIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        resultPendingIntent = stackBuilder.getPendingIntent(lastNotificationId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                    } else {
                        resultPendingIntent = stackBuilder.getPendingIntent(lastNotificationId, PendingIntent.FLAG_CANCEL_CURRENT);
                    }
                    builder.setContentIntent(resultPendingIntent);
                }

                Notification notification = builder.build();

                builder.setAutoCancel(true);
                // Posted without a tag and without a group summary. A later REMOVE_NOTI_SCREEN
                // cancels it through lastNotificationId, unless another recorded notification came
                // after it.
                notificationManager.notify(lastNotificationId, notification);
            } else if (NotificationMessageType.REMOVE_NOTI_SCREEN.name().equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                // REMOVE_NOTI_SCREEN ends an ongoing approval. It posts RemoveNotificationEvent if
                // CustomRecognitionService is running, ends the active session, stops the ringtone
                // and removes the notification.
                if (CometUtils.Companion.getInstance().isMyServiceRunning(getApplicationContext(), CustomRecognitionService.class))
                    EventPoster.post(new RemoveNotificationEvent(true));

                SessionStore sessionStore = SessionStore.INSTANCE;
                if (sessionStore.getActiveSession() != null)
                    sessionStore.getActiveSession().end();

                stopRingtone();
                // For HOOD_FORUM on Android 6+ with a forumId, the id and the tag "forum_tag" go
                // to clearGroupNotifications. Otherwise the last recorded id is cancelled without
                // a tag, and "forum_tag" serves only as the log tag.
                if ("HOOD_FORUM".equalsIgnoreCase(remoteMessage.getData().get("channelId"))) {
                    String forumId = remoteMessage.getData().get("forumId");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && forumId != null) {
                        clearGroupNotifications(forumId, "forum_tag");
                    } else if (lastNotificationId != 0) {
                        clearNotification(this, "forum_tag", lastNotificationId);
                    }
                } else {
                    AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType CHECKIN_OUT");
                    // Other channels also remove the approvalNotificationData that
                    // showApprovalNotification saves, and cancel lastNotificationId when one is
                    // recorded.
                    SecureStorage.getInstance().remove(DoorAppController.getInstance(), "approvalNotificationData");
                    if (lastNotificationId != 0)
                        clearNotification(DoorAppController.getInstance().getApplicationContext(), "", lastNotificationId);
                }
            } else if ("CHECKIN_OUT".equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                // CHECKIN_OUT reads only top-level fields and posts a MyEvent before the
                // notification. A null or empty title becomes general_alert, and other missing
                // fields stay null.
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType CHECKIN_OUT");
                EventBus.getDefault().post(new MyEvent("CHECKIN_OUT"));
                String title = remoteMessage.getData().get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = remoteMessage.getData().get("bigMessage");
                String smallMessage = remoteMessage.getData().get("smallMessage");
                String deepLink = remoteMessage.getData().get("deepLink");
                String eventName = remoteMessage.getData().get("eventName");
                String imageUrl = remoteMessage.getData().get("imageUrl");
                // The message id is passed as pushId, and a fresh time-based id keeps check-in
                // notifications separate from one another.
                showCheckInOutNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title, bigMessage, smallMessage, deepLink, remoteMessage.getData().get("messageType"), eventName, remoteMessage.getMessageId(), imageUrl);
            } else if ("BUTTON".equalsIgnoreCase(remoteMessage.getData().get("messageType")) || "BUTTON".equalsIgnoreCase(messageTypeStr)) {
                ((DoorAppController) getApplicationContext()).approvalResponded = false;
                // BUTTON is an approval request with action buttons. It resets the app-wide
                // approvalResponded flag, prefers nested data the same way GENERAL does, and drops
                // requests older than the stored time-to-live before showing anything.
                HashMap approvalData = new HashMap();
                if (nestedData != null && nestedData.size() > 0) {
                    approvalData.putAll(nestedData);
                } else {
                    approvalData.putAll(remoteMessage.getData());
                }
                markPushIdReceived(approvalData);
                AppUtils.getInstance().trackEvent(this, "notification_received_button", null);
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType CHECKIN_OUT");
                AppLog.info("DoorFirebaseMessagingSe", "keySet :: " + remoteMessage.getData().keySet().toArray().toString());
                String profile = approvalData.containsKey("profile") ? approvalData.get("profile").toString() : null;
                String title = approvalData.containsKey("title") ? approvalData.get("title").toString() : null;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = approvalData.containsKey("bigMessage") ? approvalData.get("bigMessage").toString() : null;
                String smallMessage = approvalData.containsKey("smallMessage") ? approvalData.get("smallMessage").toString() : null;
                String deepLink = approvalData.containsKey("deepLink") ? approvalData.get("deepLink").toString() : null;
                String eventName = approvalData.containsKey("eventName") ? approvalData.get("eventName").toString() : null;
                Boolean manageCourier = Boolean.TRUE;
                String visitorJson = approvalData.containsKey("uiData") ? approvalData.get("uiData").toString() : null;
                // uiData is required: without it, or with invalid JSON, the constructor throws and
                // the outer catch drops the request. The visitor fields default to empty text when
                // absent.
                JSONObject uiDataJson = new JSONObject(visitorJson);
                String temperature = uiDataJson.optString("visitorTemperature");
                String wearMask = uiDataJson.optString("isVisitorWearMask");
                String health = uiDataJson.optString("visitorHealthValue");
                String pushId;
                // pushId comes from the payload, else from uiData's identifier, else it is empty.
                if (approvalData.containsKey("pushId")) {
                    pushId = approvalData.get("pushId").toString();
                } else if (uiDataJson.has("identifier")) {
                    pushId = uiDataJson.optString("identifier");
                } else {
                    pushId = "";
                }
                // manage_courier overrides the default true. A value that is neither a boolean nor
                // its text form throws.
                Boolean isCollectCourier = uiDataJson.has("manage_courier") ? Boolean.valueOf(uiDataJson.getBoolean("manage_courier")) : manageCourier;

                // Age check: the seconds since initiatedDate are compared with the stored
                // approval_ttl, default 120. A push sent 150000 ms ago gives 150 s > 120, so it is
                // tracked as notification_time_over and dropped, while 90 s passes. initiatedDate
                // must be a whole number of milliseconds in text, or parseLong throws to the outer
                // catch. Without initiatedDate there is no age check.
                if (approvalData.containsKey("initiatedDate")) {
                    long diffInMillisecond = System.currentTimeMillis() - Long.parseLong(String.valueOf(approvalData.get("initiatedDate")));
                    SecureStorage.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "approvalNotificationReceivedTime", approvalData.get("initiatedDate").toString());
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
                    Context applicationContext = DoorAppController.getInstance().getApplicationContext();
                    int notificationId = generateNotificationId();
                    String approvalMessageType = approvalData.get("messageType").toString();
                    String messageId = remoteMessage.getMessageId();
                    // button1 and button2 are required. Invalid JSON is caught here and tracked,
                    // while a missing key throws outside this catch and reaches the outer one.
                    JSONObject button1 = new JSONObject(approvalData.get("button1").toString());
                    JSONObject button2 = new JSONObject(approvalData.get("button2").toString());
                    String identifier = approvalData.containsKey("identifier") ? approvalData.get("identifier").toString() : null;
                    String profileId = approvalData.containsKey("profileId") ? approvalData.get("profileId").toString() : null;

                    // Arguments bind by position: messageId fills the pushId parameter, identifier
                    // fills visitId, profile fills profileAndVisitJson, and pushId fills
                    // identifier. Boolean.FALSE as the last argument keeps the approve/deny row.
                    showApprovalNotification(applicationContext, notificationId, title, bigMessage, smallMessage, deepLink, approvalMessageType, eventName, messageId, button1, button2, identifier, profileId, profile, pushId, wearMask, temperature, health, isCollectCourier, visitorJson, Boolean.FALSE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.getInstance().trackEvent(this, "approval_notification_exception_1", null);
                }
            } else if ("CHECKIN_AUTO_APPROVED".equalsIgnoreCase(remoteMessage.getData().get("messageType")) || "CHECKIN_AUTO_APPROVED".equalsIgnoreCase(messageTypeStr)) {
                ((DoorAppController) getApplicationContext()).approvalResponded = false;
                // CHECKIN_AUTO_APPROVED shows the auto-approved call notification through
                // showCallNotification. It has no age check and does not report the push id.
                // uiData is required here too.
                HashMap approvalData = new HashMap();
                if (nestedData != null && nestedData.size() > 0) {
                    approvalData.putAll(nestedData);
                } else {
                    approvalData.putAll(remoteMessage.getData());
                }
                AppUtils.getInstance().trackEvent(this, "notification_received_button", null);
                String profile = approvalData.containsKey("profile") ? approvalData.get("profile").toString() : null;
                String title = approvalData.containsKey("title") ? approvalData.get("title").toString() : null;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = approvalData.containsKey("bigMessage") ? approvalData.get("bigMessage").toString() : null;
                String smallMessage = approvalData.containsKey("smallMessage") ? approvalData.get("smallMessage").toString() : null;
                String deepLink = approvalData.containsKey("deepLink") ? approvalData.get("deepLink").toString() : null;
                String eventName = approvalData.containsKey("eventName") ? approvalData.get("eventName").toString() : null;
                String visitorJson = approvalData.containsKey("uiData") ? approvalData.get("uiData").toString() : null;
                JSONObject uiDataJson = new JSONObject(visitorJson);
                String pushId;
                if (approvalData.containsKey("pushId")) {
                    pushId = approvalData.get("pushId").toString();
                } else if (uiDataJson.has("identifier")) {
                    pushId = uiDataJson.optString("identifier");
                } else {
                    pushId = "";
                }
                String societyId = approvalData.containsKey("societyId") ? approvalData.get("societyId").toString() : null;
                String apartmentId = approvalData.containsKey("apartmentId") ? approvalData.get("apartmentId").toString() : null;
                String hybridUrl = approvalData.containsKey("hybridUrl") ? approvalData.get("hybridUrl").toString() : null;
                // Arguments bind by position: pushId fills visitId, profile fills the
                // profile-and-visit JSON, and the message id fills pushId.
                showCallNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title, bigMessage, smallMessage, deepLink, approvalData.get("messageType").toString(), eventName, remoteMessage.getMessageId(), pushId, profile, societyId, apartmentId, hybridUrl);
            } else if ("AUTO_APPROVED".equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                ((DoorAppController) getApplicationContext()).approvalResponded = false;
                // AUTO_APPROVED follows the BUTTON path, except that it passes manageCourier,
                // which stays true here, as the last argument. The approve/deny row is therefore
                // hidden and no approval data is saved.
                HashMap approvalData = new HashMap();
                if (nestedData != null && nestedData.size() > 0) {
                    approvalData.putAll(nestedData);
                } else {
                    approvalData.putAll(remoteMessage.getData());
                }
                markPushIdReceived(approvalData);
                AppUtils.getInstance().trackEvent(this, "notification_received_auto_approved", null);

                String profile = approvalData.containsKey("profile") ? approvalData.get("profile").toString() : null;
                String title = approvalData.containsKey("title") ? approvalData.get("title").toString() : null;
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = approvalData.containsKey("bigMessage") ? approvalData.get("bigMessage").toString() : null;
                String smallMessage = approvalData.containsKey("smallMessage") ? approvalData.get("smallMessage").toString() : null;
                String deepLink = approvalData.containsKey("deepLink") ? approvalData.get("deepLink").toString() : null;
                String eventName = approvalData.containsKey("eventName") ? approvalData.get("eventName").toString() : null;
                Boolean manageCourier = Boolean.TRUE;
                String dataJson = approvalData.containsKey("uiData") ? approvalData.get("uiData").toString() : null;
                JSONObject dataJsonObj = new JSONObject(dataJson);
                String temperature = dataJsonObj.optString("visitorTemperature");
                String wearMask = dataJsonObj.optString("isVisitorWearMask");
                String health = dataJsonObj.optString("visitorHealthValue");
                String pushId = approvalData.containsKey("pushId") ? approvalData.get("pushId").toString() : dataJsonObj.has("identifier") ? dataJsonObj.optString("identifier") : "";
                Boolean isCollectCourier = manageCourier;
                if(dataJsonObj.has("manage_courier")){
                    isCollectCourier = dataJsonObj.getBoolean("manage_courier");
                }

                if (approvalData.containsKey("initiatedDate")) {
                    long diffInMillisecond = System.currentTimeMillis() - Long.parseLong(String.valueOf(approvalData.get("initiatedDate")));
                    SecureStorage.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "approvalNotificationReceivedTime", approvalData.get("initiatedDate").toString());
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
                    Context applicationContext = DoorAppController.getInstance().getApplicationContext();
                    int notificationId = generateNotificationId();
                    String approvalMessageType = approvalData.get("messageType").toString();
                    String messageId = remoteMessage.getMessageId();
                    JSONObject button1 = new JSONObject(approvalData.get("button1").toString());
                    final JSONObject button2 = new JSONObject(approvalData.get("button2").toString());

                    String identifier = approvalData.containsKey("identifier") ? approvalData.get("identifier").toString() : null;
                    String profileId = approvalData.containsKey("profileId") ? approvalData.get("profileId").toString() : null;
                    showApprovalNotification(applicationContext, notificationId, title, bigMessage, smallMessage, deepLink, approvalMessageType, eventName, messageId, button1, button2, identifier, profileId, profile, pushId, wearMask, temperature, health, isCollectCourier, dataJson, manageCourier);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.getInstance().trackEvent(this, "approval_notification_exception_1", null);

                }

            } else if ("NEW_CHAT".equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                // NEW_CHAT sets the chat badge flag, posts a MyEvent and a Response with status
                // 2023, shows the chat notification and queues a sync for the thread.
                AppLog.debug("DoorFirebaseMessagingSe", "received ID: messageType GENERAL");
                EventBus.getDefault().post(new MyEvent("CHAT"));
                String title = remoteMessage.getData().get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = remoteMessage.getData().get("bigMessage");
                String smallMessage = remoteMessage.getData().get("smallMessage");
                String threadId = remoteMessage.getData().get("threadId");
                String societyId = remoteMessage.getData().get("societyId");
                SecureStorage.getInstance().putBoolean(DoorAppController.getInstance().getApplicationContext(), "chatNotificationBadge", Boolean.TRUE);
                Response response = new Response();
                response.setSts(2023);
                EventBus.getDefault().post(response);

                notifyAboutChatMessage(this, generateNotificationId(), title, bigMessage, smallMessage, remoteMessage.getMessageId(), societyId, threadId);

                trackChatNotification(societyId, threadId, "NEW_CHAT");
            } else if ("FORUM_REPLY".equalsIgnoreCase(remoteMessage.getData().get("messageType")) ||
                    "FORUM_CREATION".equalsIgnoreCase(remoteMessage.getData().get("messageType")) ||
                    "FORUM_LIKE".equalsIgnoreCase(remoteMessage.getData().get("messageType")) ||
                    "FORUM_REPLY_LIKE".equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                if ("FORUM_CREATION".equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                    AppUtils.getInstance().logEvent("notification_forum_created");
                }
                // FORUM_LIKE and FORUM_REPLY_LIKE count as likes. They are shown without a reply
                // button, and the forum screen opens with isForumOrReplyLike true.
                boolean isRepliedFrom = "FORUM_LIKE".equalsIgnoreCase(remoteMessage.getData().get("messageType")) ||
                        "FORUM_REPLY_LIKE".equalsIgnoreCase(remoteMessage.getData().get("messageType"));
                AppUtils.getInstance().trackEvent(this, "notification_forumlike_receive", null);

                EventBus.getDefault().post(new MyEvent("FORUM_REPLY"));

                AppUtils.getInstance().trackEvent(this, "notification_forumreply_receive", null);

                String title = remoteMessage.getData().get("title");
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.general_alert);
                }
                String bigMessage = remoteMessage.getData().get("bigMessage");
                String smallMessage = remoteMessage.getData().get("smallMessage");
                String forumId = remoteMessage.getData().get("forumId");
                String replyId = remoteMessage.getData().get("replyId");
                String societyId = remoteMessage.getData().get("societyId");
                String imageUrl = remoteMessage.getData().get("imageUrl");
                // Sets the forum badge flag and posts the same status-2023 Response as NEW_CHAT.
                SecureStorage.getInstance().putBoolean(DoorAppController.getInstance().getApplicationContext(), "forumNotificationBadge", Boolean.TRUE);
                Response response = new Response();
                response.setSts(2023);
                EventBus.getDefault().post(response);
                // The channel name is "FORUM" plus the society key. It also becomes the group key,
                // so each society's forum notifications share one summary.
                notifyAboutForumMessage(this, generateNotificationId(), title, bigMessage, smallMessage, remoteMessage.getMessageId(), societyId, forumId, replyId, imageUrl, isRepliedFrom, channelId, "FORUM" + ChatThreadKeys.join(societyId, "_"));
                // The sync key is the forumId, or the replyId when forumId is empty.
                trackChatNotification(societyId, !TextUtils.isEmpty(forumId) ? forumId : replyId, "FORUM_REPLY");
            } else if (NotificationMessageType.SILENT_REFRESH_TOKEN.name().equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                // SILENT_REFRESH_TOKEN shows nothing and only refreshes the token.
                AppUtils.getInstance().refreshToken(DoorAppController.getInstance(), null, false, null);
            } else if (NotificationMessageType.CLEAR_DATA.name().equalsIgnoreCase(remoteMessage.getData().get("messageType"))) {
                // CLEAR_DATA removes one stored key when the payload names it, and clears all app
                // data when it does not.
                String key = remoteMessage.getData().get("key");
                if (!TextUtils.isEmpty(key)) {
                    SecureStorage.getInstance().remove(this, key);
                } else {
                    AppUtils.getInstance().clearAppData(this);
                }
            } else {
                AppLog.info("DoorFirebaseMessagingSe", "notification in - else - condition");
                // Any other non-empty type is shown as a generic notification, but only when
                // title, bigMessage and deepLink are all present; otherwise nothing is posted.
                if (!TextUtils.isEmpty(remoteMessage.getData().get("messageType"))) {
                    String title = remoteMessage.getData().get("title");
                    String bigMessage = remoteMessage.getData().get("bigMessage");
                    String eventName = remoteMessage.getData().get("eventName");
                    String deepLink = remoteMessage.getData().get("deepLink");
                    String imageUrl = remoteMessage.getData().get("imageUrl");

                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(bigMessage) || TextUtils.isEmpty(deepLink)) {
                        HashMap<String, String> eventProperties = new HashMap<>();
                        eventProperties.put("messageType", remoteMessage.getData().get("messageType"));
                    } else
                        showGenericNotification(DoorAppController.getInstance().getApplicationContext(), generateNotificationId(), title, bigMessage, deepLink, remoteMessage.getData().get("messageType"), eventName, remoteMessage.getMessageId(), imageUrl);
                } else {
                    AppLog.verbose("DoorFirebaseMessagingSe", "Unknown notification");
                }
            }
            // gaView is set from this message before trackPushReceived starts on its own thread.
            AppUtils.getInstance().trackEvent(this, this.gaView, null);
        } catch (Exception e) {
            // Catches everything from the dispatch, so a bad payload is logged and tracked as
            // on_message_received_exception_2 instead of propagating. Anything posted before the
            // failure stays.
            AppLog.error(e);
            AppUtils.getInstance().trackEvent(this, "on_message_received_exception_2", null);
        }
    }

    /**
     * Handles a new push token. It logs whether the token is empty, new or unchanged against the
     * stored fcm_token, then stores it. It forwards the token to CometUtils on Android 6+,
     * notifies AppUtils, tracks it and registers it through TokenRegistrar. The comparison runs
     * before the store, so it sees the previous token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        AppLog.info("DoorFirebaseMessagingSe", "fcm token received");
        if (token.isEmpty())
            AppUtils.getInstance().logEvent("emptyNewToken");
        String previousToken = SecureStorage.getInstance().getString(DoorAppController.getInstance().getApplicationContext(), "fcm_token", "");
        if (!previousToken.equalsIgnoreCase(token)) {
            AppUtils.getInstance().logEvent("newTokenGenerated");
        } else
            AppUtils.getInstance().logEvent("sameTokenGenerated");
        SecureStorage.getInstance().putString(DoorAppController.getInstance().getApplicationContext(), "fcm_token", token);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CometUtils.Companion.getInstance().pushFcmToCometchat();
        }
        AppUtils.getInstance().onNewFcmToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        AppUtils.getInstance().trackEvent(this, "PushOnNewToken", map);
        // Registration runs last, after the token has been stored.
        new TokenRegistrar().register(getApplicationContext());
    }

    /**
     * These type names are compared with the payload's messageType through name() and
     * equalsIgnoreCase, so a constant's spelling is the accepted value. Renaming a constant
     * changes what the dispatch recognises.
     */
    enum NotificationMessageType {
        VOIP_NOTIFICATION,
        VOIP_DICONNECT_NOTIFICATION,
        REMOVE_NOTI_SCREEN,
        SILENT_REFRESH_TOKEN,
        CLEAR_DATA;
    }

    /**
     * Stops the approval sound played through AudioPlayer. Any error is logged, so callers,
     * including the 30-second timer thread, carry on.
     */
    public static void stopRingtone() {
        try {
            AudioPlayer.getInstance().stop("DoorFirebaseMessagingService stopRingtone");
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    /**
     * Queues a forum or chat sync for the society and key through enqueueForumSync.
     */
    private void trackChatNotification(String societyId, String threadId, String type) {
        enqueueForumSync(societyId, threadId, type);
    }

    /**
     * Shows an auto-approved visit. On every API level the banner screen (bannerIntent) is started
     * directly, and tapping the notification opens the splash screen (splashIntent). Visit details
     * are copied to splashIntent only when deepLink is BannerCardActivity.
     */
    private void showCallNotification(Context context, int id, String title,
                                      String bigMessage, String smallMessage, String deepLink, String
                                              messageType, String eventName, String pushId, String visitId, String profileAndVisitJson,
                                      String societyId, String apartmentId, String hybridUrl) {
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Recorded so a later REMOVE_NOTI_SCREEN can cancel this notification.
        lastNotificationId = id;
        createNotificationChannel(channelId, channelName, channelDescription, Boolean.TRUE);

        Intent splashIntent = new Intent(DoorAppController.getInstance().getApplicationContext(), DoorSplashScreen.class);
        // The time-based data URI keeps each tap intent distinct. Its extras carry the visit and
        // notification ids for the splash screen.
        splashIntent.setData(Uri.parse("content://" + Calendar.getInstance().getTimeInMillis()));
        splashIntent.putExtra("messageType", messageType);
        splashIntent.putExtra("uniqueCode", pushId);
        splashIntent.putExtra("deeplink", deepLink);
        splashIntent.putExtra("gaClick", gaClick);
        splashIntent.putExtra("visitId", visitId);
        splashIntent.putExtra("notificationId", id);
        if (societyId != null)
            splashIntent.putExtra("societyId", societyId);
        if (apartmentId != null)
            splashIntent.putExtra("apartmentId", apartmentId);
        if (!TextUtils.isEmpty(hybridUrl)) {
            splashIntent.putExtra("hybridUrl", hybridUrl);
        }

        // bannerIntent also targets DoorSplashScreen. It is started directly and serves as the
        // full-screen intent, with deeplink set to BannerCardActivity below.
        Intent bannerIntent = new Intent(DoorAppController.getInstance().getApplicationContext(), DoorSplashScreen.class);

        if (profileAndVisitJson != null) {
            try {
                JSONObject profileJsonObject = new JSONObject(profileAndVisitJson);

                // Each visitor field goes to bannerIntent whenever its JSON object exists, and
                // also to splashIntent only when deepLink is BannerCardActivity. optString gives
                // empty text, not null, for a missing name. A null deepLink throws at the first
                // check reached; the catch logs it and the remaining extras are left out.
                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name") != null) {
                    bannerIntent.putExtra("visitorFlat", profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name"));
                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        splashIntent.putExtra("visitorFlat", profileJsonObject.optJSONObject("visit").optJSONObject("visitingApartment").optString("name"));
                    }
                }


                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optString("visitorName") != null && profileJsonObject.optString("accompanyingGuests") != null) {
                    bannerIntent.putExtra("visitorName", profileJsonObject.optJSONObject("visit").optString("visitorName"));
                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        splashIntent.putExtra("visitorName", profileJsonObject.optJSONObject("visit").optString("visitorName"));
                    }
                }
                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optJSONObject("society") != null && profileJsonObject.optJSONObject("visit").optJSONObject("society").optString("name") != null) {
                    bannerIntent.putExtra("visitorSociety", profileJsonObject.optJSONObject("visit").optJSONObject("society").optString("name"));

                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        splashIntent.putExtra("visitorSociety", profileJsonObject.optJSONObject("visit").optJSONObject("society").optString("name"));
                    }
                }
                if (profileJsonObject.optJSONObject("visit") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile") != null && profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile").optString("profilePic") != null) {
                    bannerIntent.putExtra("visitorImage", profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile").optString("profilePic"));

                    if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                        splashIntent.putExtra("visitorImage", profileJsonObject.optJSONObject("visit").optJSONObject("visitorProfile").optString("profilePic"));
                    }
                }

                bannerIntent.putExtra("notificationStatus", "AUTO_APPROVED");
                bannerIntent.putExtra("notificationId", id);
                bannerIntent.putExtra("visitJson", profileAndVisitJson);
                bannerIntent.putExtra("deeplink", "BannerCardActivity");

                if (deepLink.equalsIgnoreCase("BannerCardActivity")) {
                    splashIntent.putExtra("notificationStatus", "AUTO_APPROVED");
                    splashIntent.putExtra("notificationId", id);
                    splashIntent.putExtra("visitJson", profileAndVisitJson);
                }


            } catch (Exception e) {
                AppLog.error(e);
            }
        }

        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        bannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent startIntent = null;
        // Request code 0 with FLAG_UPDATE_CURRENT: every banner intent is equal under
        // filterEquals, so each call reuses one PendingIntent and overwrites its extras with this
        // visit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), 0, bannerIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            startIntent = PendingIntent.getActivity(DoorAppController.getInstance().getApplicationContext(), 0, bannerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The CALL category and DEFAULT_ALL mark this as a call-style alert. The setDefaults call
        // below narrows the defaults to vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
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

        // Android 10+ uses the banner as the full-screen intent, Android 6 and below use a
        // big-text style, and 7 to 9 use the decorated style. All three branches also start
        // bannerIntent straight from the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setFullScreenIntent(startIntent, true);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(bannerIntent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(bigMessage);
            builder.setStyle(bigTextStyle);
            startActivity(bannerIntent);
        } else {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(bannerIntent);
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(splashIntent);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // setDefaults replaces the earlier DEFAULT_ALL, so the posted notification uses the
        // default vibration and lights but not the default sound.
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(resultPendingIntent);
        Notification notification = builder.build();

        // Posted without a tag or group summary, under the id stored in lastNotificationId.
        notificationManager.notify(id, notification);

    }

    /**
     * Shows a visitor approval as a call-style notification and screen, and starts the alerts. It
     * records the id for REMOVE_NOTI_SCREEN, opens NotificationActivityForApproval directly and as
     * full-screen and tap target, and builds custom views whose buttons send allow/deny
     * broadcasts. It saves the approval data, may start speech recognition, and plays or skips the
     * ringtone by ringer mode before posting. A true isCollectCourierDefault hides the
     * approve/deny row and skips saving the data.
     */
    private void showApprovalNotification(Context context, int notificationId, String title,
                                          String bigMessage, String smallMessage, String deepLink, String messageType,
                                          String eventName, String pushId, JSONObject button1, JSONObject button2, String visitId,
                                          String profileId, String profileAndVisitJson, String identifier, String isWearMask, String temperature, String healthValue,
                                          Boolean isCollectCourier, String uiData, Boolean isCollectCourierDefault) {

        // A one-shot timer stops the ringtone after 30000 ms and then cancels itself, ending its
        // thread. It is scheduled first, so it runs even if a later step throws.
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
        // A unique data URI per call keeps the tap and full-screen intents from matching an
        // earlier approval's intent.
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
            // viewBtnText relabels the approve button, and isNativeLaunch swaps the approve/deny
            // row for a single take-action button that opens the approval screen. Missing keys
            // give empty text and false. uiData that is not JSON gives "Take Action" and false.
            JSONObject uiDataJson = new JSONObject(uiData);
            approveBtnText = uiDataJson.optString("viewBtnText");
            isNativeLaunch = uiDataJson.optBoolean("isNativeLaunch");
        } catch (JSONException e) {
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

        // The big layout shows the title and the message, while the small layout below shows only
        // the title.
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



        RemoteViews smallRemoteViews = new RemoteViews(context.getPackageName(), R.layout.small_layout_for_approval_curved);
        smallRemoteViews.setTextViewText(R.id.tv_incoming_call_heading, title);

        if(!TextUtils.isEmpty(approveBtnText)) {
            smallRemoteViews.setTextViewText(R.id.tv_approve_approval, approveBtnText);
        }

        if(isNativeLaunch){
            smallRemoteViews.setViewVisibility(R.id.ll_take_action, View.VISIBLE);
            smallRemoteViews.setOnClickPendingIntent(R.id.ll_take_action, pendingIntent);
            smallRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.GONE);
        }else{
            smallRemoteViews.setViewVisibility(R.id.ll_take_action, View.GONE);
            smallRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.VISIBLE);
        }

        // After the isNativeLaunch choice, a true isCollectCourierDefault hides the approve/deny
        // row in both layouts, and no allow/deny broadcasts are built for the custom views.
        if(isCollectCourierDefault) {
            bigRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.GONE);
            smallRemoteViews.setViewVisibility(R.id.ll_approval_actions, View.GONE);
        } else {
            // This intent sends "deny" and is bound to ll_collect_courier, while allowIntent sends
            // "allow" on ll_collect_courier2.
            Intent denyIntent = new Intent(context, NotificationActionReceiver.class);
            denyIntent.setAction("deny");
            denyIntent.putExtra("id", "123");
            denyIntent.putExtra("notificationID", notificationId);
            denyIntent.putExtra("messageType", messageType);
            denyIntent.putExtra("uniqueCode", pushId);
            denyIntent.putExtra("notificationTAG", "" + pushId);
            denyIntent.putExtra("visitId", visitId);
            denyIntent.putExtra("eventCategory", messageType + "-" + eventName);
            denyIntent.putExtra("gaClick", gaClick);
            PendingIntent denyPendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Both broadcasts use the notification's id as request code, so another
                // approval's buttons do not replace them, and their actions differ, so they
                // remain separate PendingIntents.
                denyPendingIntent = PendingIntent.getBroadcast(context, notificationId, denyIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                denyPendingIntent = PendingIntent.getBroadcast(context, notificationId, denyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier, denyPendingIntent);
            smallRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier, denyPendingIntent);

            Intent allowIntent = new Intent(context, NotificationActionReceiver.class);
            allowIntent.setAction("allow");
            allowIntent.putExtra("id", "123");
            allowIntent.putExtra("notificationID", notificationId);
            allowIntent.putExtra("messageType", messageType);
            allowIntent.putExtra("uniqueCode", pushId);
            allowIntent.putExtra("notificationTAG", "" + pushId);
            allowIntent.putExtra("visitId", visitId);
            allowIntent.putExtra("eventCategory", messageType + "-" + eventName);
            allowIntent.putExtra("gaClick", gaClick);
            PendingIntent allowPendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                allowPendingIntent = PendingIntent.getBroadcast(context, notificationId, allowIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                allowPendingIntent = PendingIntent.getBroadcast(context, notificationId, allowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier2, allowPendingIntent);
            smallRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier2, allowPendingIntent);

        }
        // Saves the approval for later screens. This is skipped when the row is hidden or there is
        // no profile-and-visit JSON. The model's profile id is filled with visitId.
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


        // Android 10+ sets the approval screen as the full-screen intent and uses the custom
        // views, Android 6 and below fall back to big text, and 7 to 9 use the custom views only.
        // The small custom view is skipped when isCollectCourierDefault is true. Every branch also
        // starts the approval screen directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setFullScreenIntent(pendingIntent, true);

            if (!isCollectCourierDefault) {
                builder.setCustomContentView(smallRemoteViews);
            }
            builder.setCustomBigContentView(bigRemoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(fullScreenIntent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(bigMessage);
            builder.setStyle(bigTextStyle);
            startActivity(fullScreenIntent);
        } else {
            if (!isCollectCourierDefault) {
                builder.setCustomContentView(smallRemoteViews);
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
        // This replaces the DEFAULT_ALL set above and leaves vibration and lights. The sound comes
        // from the ringtone logic below.
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(resultPendingIntent);

        // Up to Android 12 (API 31), plain action buttons are also added from the button JSON.
        // Each button with show "true" whose title is allow, deny or call, ignoring case, gets the
        // matching broadcast. button2 is added before button1, so button1 Allow with button2 Deny
        // gives Deny, then Allow.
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


        // Hides the platform right_icon view the same way displayNotification does.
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

        // prepareApprovalAlert runs before any triggerApprovalAlert call below.
        AppUtils.getInstance().prepareApprovalAlert();

        AudioManager audioManager = (AudioManager) DoorAppController.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        SpeechModel speechModel = AppUtils.getConfig(DoorAppController.getInstance(), "pref_enable_speech", "speech_to_text", SpeechModel.class);
        // Speech recognition starts only when the speech_to_text config enables it, no call is
        // ongoing, microphone permission is granted and a recognizer exists. Otherwise the chain
        // logs the first of these that holds: an ongoing call, no recognizer, or denied
        // permission. These are checked even when the config is off.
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
        // Silent and vibrate modes only trigger the approval alert and track the mode. Normal mode
        // also plays the AudioPlayer sound unless a call is active, notifications are blocked, or
        // this channel's importance is NONE; in that case the failure is tracked with the audio
        // state. Any other mode is tracked as a failure.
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

                // Reads the importance of the built notification's channel, which exists only from
                // Android 8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification.getChannelId() != null){
                    NotificationChannel notifChannel = AppUtils.getNotificationChannel(notification.getChannelId());

                    if(notifChannel!=null && notifChannel.getImportance()== NotificationManager.IMPORTANCE_NONE){
                        isNotificationDisabled=true;
                        AppUtils.getInstance().trackEvent(this, "notification_disabled", null);
                    }
                }

                if(audioManager.getMode() == AudioManager.MODE_IN_CALL || AppUtils.getInstance().isNotificationBlocked(DoorAppController.getInstance()) || isNotificationDisabled) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("ringerMode", "" + audioManager.getRingerMode());
                    properties.put("mode", "" + audioManager.getMode());
                    properties.put("ringVolume", "" + audioManager.getStreamVolume(AudioManager.STREAM_RING));
                    properties.put("mediaVolume", "" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    properties.put("notificationDisabled", "" + AppUtils.getInstance().isNotificationBlocked(DoorAppController.getInstance()));
                    AppUtils.getInstance().trackEvent(this, "APPROVAL_RING_FAILED", properties);
                }else{
                    AudioPlayer.getInstance().play();
                }
                break;
            default:
                AppUtils.getInstance().triggerApprovalAlert();
                HashMap<String, String> properties = new HashMap<>();
                properties.put("ringerMode", "" + audioManager.getRingerMode());
                properties.put("mode", "" + audioManager.getMode());
                AppUtils.getInstance().trackEvent(this, "APPROVAL_RING_FAILED", properties);
                break;
        }

        // Posted last, after the sound decision, without a tag and under the id stored in
        // lastNotificationId.
        notificationManager.notify(notificationId, notification);

    }

    /**
     * Shows a food order as a call-style notification with accept and reject buttons, opens
     * FoodOrderApprovalActivity at once, and rings in normal mode. NotificationReceivedEvent
     * brackets the work, and its stop call is reached only when nothing before it throws.
     */
    private void showFoodOrderNotification(Context context, FoodOrder order,
                                           String title, String smallMessage) {
        final NotificationReceivedEvent notificationReceivedEvent = NotificationReceivedEvent.INSTANCE;
        notificationReceivedEvent.start("approval_notification_received");
        // The id is the hash of the order body's id, so pushes for the same order replace one
        // notification. Every PendingIntent of that order shares this id as request code.
        int notificationId = order.getBody().getId().hashCode();

        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(channelId, channelName, channelDescription, Boolean.TRUE);

        // The order screen receives the order under food.order.extra. It has only
        // FLAG_ACTIVITY_NEW_TASK, so it does not clear an existing task.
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


        // The reject, accept and dismiss broadcasts all go to FoodOrderNotificationReceiver with
        // the order and share the request code. Their different actions keep them separate
        // PendingIntents.
        Intent rejectIntent = new Intent(context, FoodOrderNotificationReceiver.class);
        rejectIntent.setAction("android.action.food.reject");

        rejectIntent.putExtra("android.extra.food.order", order);
        rejectIntent.putExtra("gaClick", gaClick);
        PendingIntent rejectPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rejectPendingIntent = PendingIntent.getBroadcast(context, notificationId, rejectIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            rejectPendingIntent = PendingIntent.getBroadcast(context, notificationId, rejectIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier, rejectPendingIntent);


        Intent acceptIntent = new Intent(context, FoodOrderNotificationReceiver.class);
        acceptIntent.setAction("android.action.food.accept");
        acceptIntent.putExtra("android.extra.food.order", order);
        acceptIntent.putExtra("gaClick", gaClick);

        PendingIntent acceptPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            acceptPendingIntent = PendingIntent.getBroadcast(context, notificationId, acceptIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            acceptPendingIntent = PendingIntent.getBroadcast(context, notificationId, acceptIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        bigRemoteViews.setOnClickPendingIntent(R.id.ll_collect_courier2, acceptPendingIntent);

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


        // setTimeoutAfter removes the notification after 60000 ms on Android 8+. No sound is set
        // here; the ringer logic below supplies it.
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
        // Android 10+ sets the order screen as the full-screen intent, Android 6 and below use big
        // text, and the rest use the custom views. Each branch also starts the order screen
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setFullScreenIntent(pendingIntent, true);
            builder.setCustomContentView(bigRemoteViews);
            builder.setCustomBigContentView(bigRemoteViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            startActivity(fullScreenIntent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(smallMessage);
            builder.setStyle(bigTextStyle);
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
            // A tap reopens the same order screen, using the shared request code.
            resultPendingIntent = PendingIntent.getActivity(context, notificationId, fullScreenIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, notificationId, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentIntent(resultPendingIntent);

        Intent acceptButtonIntent = new Intent();
        acceptButtonIntent.setClass(DoorAppController.getInstance().getApplicationContext(), FoodOrderNotificationReceiver.class);
        acceptButtonIntent.setAction("android.action.food.accept");
        acceptButtonIntent.putExtra("android.extra.food.order", order);

        PendingIntent acceptActionIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            acceptActionIntent = PendingIntent.getBroadcast(context, notificationId, acceptIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            acceptActionIntent = PendingIntent.getBroadcast(context, notificationId, acceptIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent rejectButtonIntent = new Intent();
        rejectButtonIntent.setClass(DoorAppController.getInstance().getApplicationContext(), FoodOrderNotificationReceiver.class);
        rejectButtonIntent.setAction("android.action.food.reject");
        rejectButtonIntent.putExtra("android.extra.food.order", order);
        PendingIntent rejectActionIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rejectActionIntent = PendingIntent.getBroadcast(context, notificationId, rejectButtonIntent,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            rejectActionIntent = PendingIntent.getBroadcast(context, notificationId, rejectButtonIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Plain action buttons are added only up to Android 6, where the custom views are not
        // used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            builder.addAction(R.drawable.ic_volume_alert, "Accept",
                    acceptActionIntent);
            builder.addAction(R.drawable.ic_do_not_disturb_black_24dp, "Reject",
                    rejectActionIntent);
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
        // Only normal ringer mode plays the RingerHelper sound, and not during a call; silent and
        // vibrate modes only log.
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
        // Ends the timing started at the top, after the notification is posted.
        notificationReceivedEvent.stop();
    }

}
