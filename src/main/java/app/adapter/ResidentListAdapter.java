/*
 * Shows the residents of one block as a single flat list of floor headers, apartment headers and
 * resident rows, each drawn with its own view holder. For each resident row it decides whether the
 * call, chat and block controls appear. That choice rests on feature flags, the signed-in user's
 * id, and blocked and member id lists read from secure storage. A chat tap asks the server for the
 * resident's Firebase id, then opens a cached thread or creates one in Firebase, saves all threads
 * locally and starts ChatActivity. Block and unblock go through a popup menu and a confirm dialog
 * to a server POST and to CometChat; a successful reply reloads the id lists and redraws the list.
 * The thread and contact maps are filled only by loadFromDatabase and by thread creation, so a
 * chat tap finds nothing to open until one of them has run.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.ResidentByBlockActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.FirebaseID;
import com.app.nobrokerhood.models.ResidentByBlockApartmentHeader;
import com.app.nobrokerhood.models.ResidentByBlockApartmentResident;
import com.app.nobrokerhood.models.ResidentByBlockHeader;
import com.app.nobrokerhood.models.ResidentWrapper;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings;
import com.bumptech.glide.Glide;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat_v.utils.CometUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import analytics.AppEvents;
import common.ApiRequest;
import common.ChatMessageKey;
import common.PrefKeys;
import imaging.ImageRequestOptions;
import interfaces.ListItem;
import network.ApiCallback;
import storage.SecureStorage;
import utils.AnalyticsTracker;
import utils.AppLog;

/**
 * Item classes map to view types 0, 1 and 2 in getItemViewType, and onCreateViewHolder turns those
 * types back into holders. The binding code checks both the item class and the holder class before
 * it writes any view.
 */
public class ResidentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used by startCall.
     */
    private final String tag = ResidentListAdapter.class.getName();
    /**
     * Read once, when the adapter is built, and compared case-insensitively with each resident id
     * to hide the user's own controls. createChatThread declares a local variable of the same name
     * that holds the Firebase id instead.
     */
    String currentUserId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
    /**
     * Read once at construction. Call and block controls need both this flag and
     * personToPersonCalling to be true; if either is false, all three calling controls are hidden.
     */
    private boolean callingEnabled = AnalyticsTracker.isCallingEnabled();
    /**
     * Stays false unless the notification settings map has a "personToPersonCalling" entry.
     */
    private boolean personToPersonCalling;
    private ResidentActionListener callListener;
    private List<ListItem> items;
    /**
     * Serves as the context for Glide, dialogs, popup menus, permission requests and the fragment
     * manager that ApiRequest is given.
     */
    private ResidentByBlockActivity activity;
    private NotificationSettings notificationSettings;
    /**
     * Ids from the stored MEMBER_IDS list. A resident in this list is drawn with the blue badge
     * and a menu that offers unblock. The list starts empty, so contains() works before anything
     * is loaded. loadUserLists and the refresh callbacks replace it rather than add to it.
     */
    private List<String> approvedIds = new ArrayList<>();
    /**
     * Ids from the stored RESTRICTED_IDS list. These are checked before approvedIds, so an id in
     * both lists is drawn as blocked-list: no call icon, and a menu that offers block.
     */
    private List<String> blockedIds = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Threads keyed by the trimmed Firebase id of the other user. A chat tap looks here first so
     * that an existing thread is reopened instead of created again.
     */
    private HashMap<String, ThreadDetails> threadsByFirebaseId = new HashMap<>();
    /**
     * Contacts keyed by trimmed Firebase id. A new thread can only be offered when the tapped
     * resident's Firebase id is found here.
     */
    private HashMap<String, UserContact> contactsByFirebaseId = new HashMap<>();
    /**
     * Read once at construction. When it is false, every chat icon is hidden and the chat branch
     * of binding is skipped.
     */
    boolean chatFeatureEnabled =  	AnalyticsTracker.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name(), true);
    /**
     * Set by the menu handler to the resident whose block or unblock is being confirmed.
     */
    private ResidentByBlockApartmentResident pendingResident;
    /**
     * Set by a call-icon tap just before startCall. Both startCall and callResident read the
     * resident's name, id, photo and apartment from it.
     */
    private ResidentByBlockApartmentResident currentResident;
    /**
     * Every thread known to the adapter: the ones loaded from the database plus the ones created
     * here. After a thread is created, the whole list is written back to the database.
     */
    private ArrayList<ThreadDetails> threadList=new ArrayList<>();

    /**
     * Blocked and member ids are loaded from storage before the first bind. personToPersonCalling
     * comes from the settings map only when the key exists, and its value is cast straight to
     * boolean, so it must be stored as a Boolean.
     */
    public ResidentListAdapter(List<ListItem> itemList, ResidentByBlockActivity activityParam,
            NotificationSettings notificationSettings, ResidentActionListener callListener) {

        this.items = itemList;
        this.activity = activityParam;
        loadUserLists();
        this.notificationSettings = notificationSettings;
        this.callListener = callListener;
        if(notificationSettings != null && notificationSettings.getNotificationSettings().containsKey("personToPersonCalling")) {
            personToPersonCalling = (boolean)notificationSettings.getNotificationSettings().get("personToPersonCalling");
        }
    }

    /**
     * Closes the dialog only while it is showing, then drops the reference so the next
     * showProgressDialog starts fresh. openChat calls this on both the existing-thread path and
     * the new-thread path.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Appends to the current backing list and does not notify observers; the caller has to call a
     * notify method so RecyclerView sees the new rows.
     */
    public void addItems(List itemsList) {
    items.addAll(itemsList);
    }

    /**
     * Positions outside the list give null.
     */
    public ListItem getItem(int position) {
    // For example, with three items getItem(3) and getItem(-1) both return null, while getItem(2)
    // returns the last item.
    if (position >= 0 && position < items.size()) {
        return items.get(position);
    }
    return null;
    }

    /**
     * Rebuilds the in-memory chat caches from SugarRecord. Each stored ThreadDetails is turned
     * back into a model with mapJsonStringToModel, the counterpart of the createJsonString call
     * made before saving, and is then indexed by its contact's trimmed Firebase id. When two rows
     * share an id, the later one wins. threadList is appended to and never cleared, so each call
     * adds every stored thread again.
     */
    public void loadFromDatabase() {
        Iterator iterator = SugarRecord.findAll(ThreadDetails.class);
        while (iterator.hasNext()){
            ThreadDetails threadDetails = (ThreadDetails) iterator.next();
            threadDetails.mapJsonStringToModel();
            threadList.add(threadDetails);
            // Threads with no contact or no Firebase id still go into threadList, so they are
            // saved again later, but they can never be found by a chat tap.
            if(threadDetails.getUserContact() != null && threadDetails.getUserContact().getFirebaseId() != null)
            threadsByFirebaseId.put(threadDetails.getUserContact().getFirebaseId().trim(),threadDetails);
        }
        // Contacts without a Firebase id are skipped. Trimming keeps the keys in step with the
        // trimmed id used for lookups.
        Iterator contactIterator = SugarRecord.findAll(UserContact.class);
        while (contactIterator.hasNext()){
            UserContact userContact= (UserContact) contactIterator.next();
            if(userContact.getFirebaseId() != null)
            contactsByFirebaseId.put(userContact.getFirebaseId().trim(), userContact);
        }
    }

    /**
     * Swaps the backing list reference without notifying. Later addItems calls append to this new
     * list.
     */
    public void setItems(List itemList) {
    this.items = itemList;
    }

    @Override
    public int getItemCount() {
    return items.size();
    }

    @Override
    public int getItemViewType(int position) {
    // Floor headers are 0, apartment headers 1 and residents 2. Any other item class also falls
    // back to 0, so it gets a floor-header or placeholder holder and no binding branch matches it.
    if (items.get(position) instanceof ResidentByBlockHeader)
        return 0;
    if (items.get(position) instanceof ResidentByBlockApartmentHeader)
        return 1;
    if (items.get(position) instanceof ResidentByBlockApartmentResident)
        return 2;
    return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listeners created below can capture the resident of this row.
        final ResidentByBlockApartmentResident resident;
        ListItem item = items.get(position);
        if (item != null) {
            ListItem nextItem = null;
            // nextItem stays null for the last position. It decides the background of resident
            // rows and apartment headers.
            if (position < items.size() - 1) {
                nextItem = items.get(position + 1);
            }
            //SETTING DATA TO VIEW
            if (item instanceof ResidentByBlockHeader && holder instanceof FloorHeaderViewHolder) {
                ResidentByBlockHeader header = (ResidentByBlockHeader) item;
                // An empty floor number, or the literal text "NULL" in any case, hides the whole
                // floor layout. A value of "3" shows "FLOOR 3".
                if (TextUtils.isEmpty(header.getFloorNumber()) || header.getFloorNumber().equalsIgnoreCase("NULL")) {
                    ((FloorHeaderViewHolder) holder).floorLayout.setVisibility(View.GONE);
                }else {
                    ((FloorHeaderViewHolder) holder).floorLayout.setVisibility(View.VISIBLE);
                    ((FloorHeaderViewHolder) holder).floorText
                            .setText("FLOOR " + header.getFloorNumber());
                }
            } else if (item instanceof ResidentByBlockApartmentResident
                    && holder instanceof ResidentViewHolder) {
                resident = (ResidentByBlockApartmentResident) item;
                ((ResidentViewHolder) holder).nameText.setText(resident.getName());
                // A resident photo is loaded through Glide and then handed to setProfileImage for
                // the same ImageView with the flag true. With no photo, the default drawable is
                // loaded and setProfileImage gets null and false.
                if (resident.photo != null) {
                    Glide.with(activity).applyDefaultRequestOptions(AnalyticsTracker.getInstance().getImageOptions())
                            .load(resident.photo)
                            .apply(ImageRequestOptions.defaultOptions())
                            .into(((ResidentViewHolder) holder).photoView);
                    AnalyticsTracker.getInstance().setProfileImage(resident.photo,activity,((ResidentViewHolder) holder).photoView,true);
                } else {
                    Glide.with(activity).applyDefaultRequestOptions(AnalyticsTracker.getInstance().getImageOptions())
                            .load(R.drawable.man_profile_blue)
                            .apply(ImageRequestOptions.defaultOptions())
                            .into(((ResidentViewHolder) holder).photoView);

                    AnalyticsTracker.getInstance().setProfileImage(null,activity,((ResidentViewHolder) holder).photoView,false);
                }

                // The type label is shown only when the type text is non-empty.
                if (!TextUtils.isEmpty(resident.getType())) {
                    ((ResidentViewHolder) holder).typeText.setVisibility(View.VISIBLE);
                    ((ResidentViewHolder) holder).typeText
                            .setText(resident.getType());
                } else {
                    ((ResidentViewHolder) holder).typeText.setVisibility(View.GONE);
                }
                // With designations on, the designation replaces the type text. A null designation
                // hides the label even when a type was just shown.
                if (AnalyticsTracker.showsDesignation()) {
                    if (resident.getDesignation()!= null) {
                        ((ResidentViewHolder) holder).typeText.setVisibility(View.VISIBLE);
                        ((ResidentViewHolder) holder).typeText
                                .setText(resident.getDesignation());
                    }else {
                        ((ResidentViewHolder) holder).typeText.setVisibility(View.GONE);
                    }
                }
                // A row is "last" when the next item is not a resident, which includes the end of
                // the list. For [apartment header, r1, r2, apartment header], r2 gets the last-row
                // background and r1 the plain row colour.
                if (!(nextItem instanceof ResidentByBlockApartmentResident)) {
                    ((ResidentViewHolder) holder).rootLayout
                            .setBackgroundResource(R.drawable.resident_row_last_background);
                } else {
                    ((ResidentViewHolder) holder).rootLayout
                            .setBackgroundResource(R.color.row_background);
                }
                // Exactly one of three states is drawn. For the user's own row all three controls
                // are hidden. A blocked-list id hides the call icon and offers block. A member id
                // or a resident flagged blocked shows the badge and offers unblock. Every other
                // resident gets the call icon and a block menu. The chat section below runs
                // afterwards and may change the badge and block icon again.
                if(callingEnabled && personToPersonCalling) {
                    // An empty or null current user id never matches, so in that case no row is
                    // treated as the user's own.
                    if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getId())) {
                        ((ResidentViewHolder) holder).callIcon.setVisibility(View.GONE);
                        ((ResidentViewHolder) holder).blockIcon.setVisibility(View.GONE);
                        ((ResidentViewHolder) holder).badgeText.setVisibility(View.GONE);
                    } else {
                        // This is checked before the member and flag case, so an id in blockedIds
                        // never reaches the unblock branch here.
                        if (blockedIds.contains(resident.getId())) {
                            ((ResidentViewHolder) holder).callIcon.setVisibility(View.GONE);
                            ((ResidentViewHolder) holder).blockIcon.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).badgeText.setVisibility(View.GONE);
                            ((ResidentViewHolder) holder).blockIcon.setOnClickListener(
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            ResidentListAdapter.this.showResidentMenu(v, true, resident);
                                        }
                                    });
                        } else if (approvedIds.contains(resident.getId()) || (resident.getBlocked() != null && resident.getBlocked())) {
                            ((ResidentViewHolder) holder).callIcon.setVisibility(View.GONE);
                            ((ResidentViewHolder) holder).blockIcon.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).badgeText.setVisibility(View.VISIBLE);
                            ((GradientDrawable) ((ResidentViewHolder) holder)
                                    .badgeText.getBackground().mutate())
                                    .setColor(holder.itemView.getContext().getResources().getColor(R.color.card_blue));
                            ((ResidentViewHolder) holder).blockIcon.setOnClickListener(
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            ResidentListAdapter.this.showResidentMenu(v, false, resident);
                                        }
                                    });
                        } else {
                            //show call icon
                            ((ResidentViewHolder) holder).badgeText.setVisibility(View.GONE);
                            ((ResidentViewHolder) holder).callIcon.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).callIcon.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The resident is stored before startCall because startCall
                                    // takes no argument and reads currentResident, including later
                                    // inside its confirm dialog.
                                    currentResident = resident;
                                    startCall();

                                }
                            });
                            ((ResidentViewHolder) holder).blockIcon.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).blockIcon.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    ResidentListAdapter.this.showResidentMenu(v, true, resident);
                                }
                            });
                        }
                    }
                }else {
                    ((ResidentViewHolder) holder).callIcon.setVisibility(View.GONE);
                    ((ResidentViewHolder) holder).blockIcon.setVisibility(View.GONE);
                    ((ResidentViewHolder) holder).badgeText.setVisibility(View.GONE);
                }

                // This section runs after the calling section and shares badgeText and blockIcon
                // with it. When calling is off, this section alone decides whether the block icon
                // and badge are shown for residents who are not blocked-list.
                if(chatFeatureEnabled) {
                    if (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getId())) {
                        //Hide chat Icon
                        ((ResidentViewHolder) holder).chatIcon.setVisibility(View.GONE);
                    } else {
                        // Only the chat icon is hidden here. The block icon and badge keep
                        // whatever the calling section set for this row.
                        if (blockedIds.contains(resident.getId())) {
                            ((ResidentViewHolder) holder).chatIcon.setVisibility(View.GONE);
                        } else if (approvedIds.contains(resident.getId()) || (resident.getBlocked() != null && resident.getBlocked())) {
                            ((ResidentViewHolder) holder).chatIcon.setVisibility(View.GONE);
                            ((ResidentViewHolder) holder).badgeText.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).blockIcon.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).blockIcon.setOnClickListener(
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            ResidentListAdapter.this.showResidentMenu(v, false, resident);
                                        }
                                    });
                            ((GradientDrawable) ((ResidentViewHolder) holder)
                                    .badgeText.getBackground().mutate())
                                    .setColor(holder.itemView.getContext().getResources().getColor(R.color.card_blue));
                        } else {
                            //show chat icon
                            ((ResidentViewHolder) holder).badgeText.setVisibility(View.GONE);
                            ((ResidentViewHolder) holder).chatIcon.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).chatIcon.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The app's resident id goes into the request path. The server
                                    // answers with the matching Firebase id, which is what the
                                    // thread and contact maps are keyed by.
                                    String id = resident.getId();
                                    AppLog.verbose("Alex tguid ", id);
                                    AnalyticsTracker.getInstance().prepareChat(activity);
                                    try {
                                        ApiCallback firebaseCallback = new ApiCallback<FirebaseID>() {

                                            
                                            public void onSuccess(FirebaseID response) {
                                                // A status of 1 means the data field holds the
                                                // Firebase id. Any other status only logs the
                                                // message. The id is trimmed before both lookups to
                                                // match how the maps were keyed.
                                                if (response.getSts() == 1) {
                                                    String firebaseId = response.getData();
                                                    AppLog.verbose("Alex threadDetails",""+threadsByFirebaseId.size());
                                                    // Passing null as the default makes this the same as
                                                    // get, so an unknown id gives null.
                                                    ThreadDetails existingThread = threadsByFirebaseId.getOrDefault(firebaseId.trim(), null);
                                                    UserContact userContact = contactsByFirebaseId.getOrDefault(firebaseId.trim(), null);
                                                    // An existing thread opens at once. Otherwise a
                                                    // known contact leads to a confirm dialog. With
                                                    // neither a thread nor a contact, the tap ends after
                                                    // logging.
                                                    if (existingThread != null) {
                                                        openChat(existingThread);
                                                    } else if(userContact != null) {
                                                        new AlertDialog.Builder(activity)
                                                                .setMessage("Are you sure you want to start chat?")
                                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                                    
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        // The progress dialog is shown before the Firebase
                                                                        // write starts. openChat dismisses it once the write
                                                                        // succeeds.
                                                                        showProgressDialog();
                                                                        createChatThread(userContact);
                                                                    }
                                                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                                    
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                    }
                                                                }).show();
                                                    }
                                                    AppLog.verbose("Alex fbid", firebaseId);
                                                } else {
                                                    AppLog.verbose("Alex fbid", response.getMsg());
                                                }
                                            }

                                            
                                            public void onError(VolleyError error) {

                                                AppLog.e(error);
                                            }
                                        };
                                        // The resident id fills the single %s, giving a path that
                                        // ends in /user/id/<id>.
                                        ApiRequest request = new ApiRequest(String.format("https://api.residents.example/api/v1/firebase/fetch/user/id/%s",id),
                                                null, Request.Method.GET,
                                                firebaseCallback, FirebaseID.class);
                                        // Any exception raised while building or sending the
                                        // request is caught and logged, so a chat tap cannot crash
                                        // the list.
                                        request.execute("Please wait...", activity.getSupportFragmentManager());
                                    } catch (Exception e) {
                                        AppLog.verbose("Firebase id error",e.toString());
                                    }

                                }
                            });
                            ((ResidentViewHolder) holder).blockIcon.setVisibility(View.VISIBLE);
                            ((ResidentViewHolder) holder).blockIcon.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Residents who can chat get the block menu here as well, so
                                    // the block icon shows even when calling is off.
                                    ResidentListAdapter.this.showResidentMenu(v, true, resident);
                                }
                            });
                        }
                    }
                }else {
                    ((ResidentViewHolder) holder).chatIcon.setVisibility(View.GONE);
                }
            } else if (item instanceof ResidentByBlockApartmentHeader &&
                    holder instanceof ApartmentHeaderViewHolder) {
                // Apartment header rows show the flat name, its parking, its extension and a
                // background that depends on whether residents follow.
                ResidentByBlockApartmentHeader header = (ResidentByBlockApartmentHeader) item;
                ((ApartmentHeaderViewHolder) holder).nameText.setText(header.getName());
                // A flat with no parking list shows "--", as one with an empty list.
                if (header.getParking() != null && header.getParking().size() != 0) {
                    // Parking entries are joined with a comma and a space, so ["P1", "P2"] is
                    // shown as " P1, P2".
                    String parking = TextUtils.join(", ", header.getParking());
                    ((ApartmentHeaderViewHolder) holder).parkingText.setText(" " + parking);
                }else {
                    ((ApartmentHeaderViewHolder) holder).parkingText.setText(" --");
                }
                // A null or empty extension is shown as "Ext : -- ", and "101" becomes "Ext :
                // 101".
                if (header.getExt() != null && !header.getExt().isEmpty()) {
                    ((ApartmentHeaderViewHolder) holder).extText.setText("Ext : " + header.getExt());
                }else {
                    ((ApartmentHeaderViewHolder) holder).extText.setText("Ext : -- ");
                }
                // The closed background marks a flat with no resident rows under it: the next item
                // is the end of the list or another header. When a resident follows, the open
                // background joins the header to its rows.
                if (nextItem == null ||
                        nextItem instanceof ResidentByBlockApartmentHeader ||
                        nextItem instanceof ResidentByBlockHeader) {
                    ((ApartmentHeaderViewHolder) holder).backgroundLayout
                            .setBackgroundResource(R.drawable.apartment_header_closed_background);
                } else if (nextItem instanceof ResidentByBlockApartmentResident) {
                    ((ApartmentHeaderViewHolder) holder).backgroundLayout
                            .setBackgroundResource(R.drawable.apartment_header_open_background);
                }
                // The ext, parking and count views are shown together when either ext or parking
                // has a value. Only when both are missing are all three hidden. countText gets no
                // text in this method.
                if ((header.getExt() != null &&
                        !header.getExt().isEmpty()) || (header.getParking() != null &&
                        header.getParking().size() != 0)) {
                    ((ApartmentHeaderViewHolder) holder).extText.setVisibility(View.VISIBLE);
                    ((ApartmentHeaderViewHolder) holder).parkingText.setVisibility(View.VISIBLE);
                    ((ApartmentHeaderViewHolder) holder).countText.setVisibility(View.VISIBLE);
                }else {
                    ((ApartmentHeaderViewHolder) holder).extText.setVisibility(View.GONE);
                    ((ApartmentHeaderViewHolder) holder).parkingText.setVisibility(View.GONE);
                    ((ApartmentHeaderViewHolder) holder).countText.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Builds one multi-path update under chat/<societyId> and applies it with a single
     * updateChildren call, so Firebase writes every path of the new thread together or none of
     * them. push() makes the thread key and the first message key on the device, before anything
     * is written. The currentUserId declared here is the user's Firebase id and hides the field of
     * the same name.
     */
    private void createChatThread(UserContact userContact){
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // Every key in the updates map is a path relative to this reference, so "threads/<id>/..."
        // ends up under chat/<societyId>/threads/<id>.
        DatabaseReference chatRef = rootRef.child("chat")
                .child(AnalyticsTracker.getInstance().getSocietyId(activity));
        // Used only to get a fresh push key for the thread id. Nothing is written through this
        // reference directly.
        DatabaseReference threadRef = rootRef.child("chat")
                .child(AnalyticsTracker.getInstance().getSocietyId(activity)).child("threads").push();
        String threadId = threadRef.getKey();
        String currentUserId = AnalyticsTracker.getInstance().getFirebaseId(activity);
        // ServerValue.TIMESTAMP fills the creation date and the two updated stamps. type and
        // type_v4 are written as given, and the same type_v4 value is set on the local copy after
        // the write.
        Map<String, Object> updates = new HashMap<>();
        // ServerValue.TIMESTAMP is written in the timestamp slots so the server fills in the time.
        updates.put("threads/" + threadId + '/' + "details" + '/' + "creation-date",
                ServerValue.TIMESTAMP);
        updates.put("threads/" + threadId + '/' + "details" + '/' + "creator-entity-id",
                currentUserId);
        updates.put("threads/" + threadId + '/' + "details" + '/' + "type",
                0);
        updates.put("threads/" + threadId + '/' + "details" + '/' + "type_v4",
                2);
        updates.put("threads/" + threadId + '/' + "updated" + '/' + "details",
                ServerValue.TIMESTAMP);
        updates.put("threads/" + threadId + '/' + "updated" + '/' + "users",
                ServerValue.TIMESTAMP);
        // The same map is written both as the thread's lastMessage and as its first message entry,
        // so the two hold identical data.
        Map<String, Object> messageDataMap = new HashMap();
        messageDataMap.put(ChatMessageKey.DATE.key,
                ServerValue.TIMESTAMP);
        // The JSON field contains {"text": "Chat created"}, and the payload holds the same text.
        String messageJson= "{\"text\": " + '\"' + "Chat created" + '\"' + '}';
        messageDataMap.put(ChatMessageKey.JSON.key,
                messageJson);
        messageDataMap.put(ChatMessageKey.PAYLOAD.key,
                "Chat created");
        messageDataMap.put(ChatMessageKey.TYPE.key,5);
        messageDataMap.put(ChatMessageKey.USER_FIREBASE_ID.key,currentUserId);
        // The sender name is taken from the locally stored contact with the user's own Firebase
        // id. When no such contact exists, the message has no name field.
        List<UserContact> contacts = SugarRecord.find(UserContact.class,
                "FIREBASE_ID = ?", currentUserId);
        if(contacts != null && contacts.size() > 0) {
            UserContact contact = contacts.get(0);
            messageDataMap.put(ChatMessageKey.USER_NAME.key,contact.getName());
        }
        updates.put("threads/" + threadId + '/' + "lastMessage",
                messageDataMap);
        // The message key comes from a push under the thread's messages path, so the first message
        // gets a normal generated key.
        updates.put("threads/" + threadId + '/' + "messages/"
                + chatRef.child("threads/" + threadId + "/messages")
                .push().getKey(), messageDataMap);
        // The other user is written as "member" here, and the current user as "owner" further
        // down.
        updates.put("threads/" + threadId + '/' + "users" + '/'
                + userContact.getFirebaseId() + '/' + "status",
                "member");
        // This list is the in-memory copy of the users that the server update writes. It is set on
        // the local ThreadDetails so ChatActivity gets both members, each with a count of 0.
        ArrayList usersList =  new ArrayList<ThreadDetails.Users>();
        ThreadDetails.Users user1 = new ThreadDetails.Users();
        user1.setUserId(userContact.getFirebaseId());
        user1.setStatus("member");
        user1.setCount(0L);
        usersList.add(user1);
        ThreadDetails.Users user2 = new ThreadDetails.Users();
        user2.setUserId(currentUserId);
        user2.setStatus("owner");
        user2.setCount(0L);
        usersList.add(user2);
        // This write adds the thread under the current user's own thread list, with the user
        // recorded as inviter.
        updates.put("users/" + currentUserId + '/' + "threads/"
                + threadId + '/' + "invitedBy", currentUserId);
        updates.put("threads/" + threadId + '/' + "users" + '/'
                + currentUserId + '/' + "status",
                "owner");
        chatRef.updateChildren(updates).addOnCompleteListener(new OnCompleteListener<Void>() {
            
            public void onComplete(Task<Void> task) {

                // Only a successful write builds the local thread, caches it and opens the chat.
                if (task.isSuccessful()) {
                    // The local ThreadDetails holds the new key, the type_v4 value, the contact
                    // and both users.
                    ThreadDetails threadDetails = new ThreadDetails();
                    threadDetails.setFirebaseKey(threadId);
                    ThreadDetails.Details details = new ThreadDetails.Details();
                    details.setType_v4(2L);
                    threadDetails.setUserContact(userContact);
                    threadDetails.setDetails(details);
                    threadDetails.setUsersList(usersList);
                    // Stored under the trimmed firebase id, as lookups trim theirs.
                    threadsByFirebaseId.put(threadDetails.getUserContact().getFirebaseId().trim(),
                            threadDetails);
                    threadList.add(threadDetails);
                            // deleteAll returns how many rows were removed, and that count is
                            // logged. The table is then refilled from threadList, so the stored
                            // threads match the in-memory list.
                            AppLog.warn("on_pause_saved", "On Pause Deleted status::"
                                    + SugarRecord.deleteAll(ThreadDetails.class));
                            // createJsonString is called for every thread before saving, because
                            // loadFromDatabase rebuilds each model from that string. saveInTx
                            // stores them all in one transaction.
                            if (threadList != null && threadList.size() > 0) {
                                for (int i = 0; i < threadList.size(); i++) {
                                    threadList.get(i).createJsonString();
                                }
                                AppLog.warn("on_pause_saved", "save done===");
                                SugarRecord.saveInTx(threadList);
                            }
                    openChat(threadDetails);
                }
            }
        });
    }
    /**
     * Both chat paths end here. It logs the StartChat event, closes any progress dialog and passes
     * the thread to ChatActivity under the "user_details" extra.
     */
    private void openChat(ThreadDetails threadDetails) {

        AnalyticsTracker.getInstance().trackEvent("Chat",
                "StartChat", new HashMap<>());
        dismissProgressDialog();
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("user_details", threadDetails);
        activity.startActivity(intent);
    }
    /**
     * Any exception while creating or showing the dialog is logged and not rethrown, so the
     * confirm handler still goes on to createChatThread.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    /**
     * View type 0 gives a placeholder or a floor header depending on showsDesignation, so the same
     * item is drawn differently when that flag changes. A type outside 0 to 2 returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item;
        switch (viewType) {
            case 0:
                if (AnalyticsTracker.showsDesignation()) {
                    item = LayoutInflater.from(parent.getContext()).inflate(R.layout.resident_block_placeholder, parent, false);
                    return new PlaceholderViewHolder(item);
                } else {
                    item = LayoutInflater.from(parent.getContext()).inflate(R.layout.resident_floor_header, parent, false);
                    return new FloorHeaderViewHolder(item);
                }
            case 1:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.resident_apartment_header, parent, false);
                //Get getApartmentHeaderResource
                return new ApartmentHeaderViewHolder(item);
            case 2:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.resident_block_row, parent, false);
                //getResidentResource
                return new ResidentViewHolder(item);
        }
        return null;
    }

    /**
     * Reads the blocked and member lists from secure storage as JSON and parses each one into a
     * ResidentWrapper. An empty string, or a wrapper with no data, leaves that list as it was.
     * Otherwise the list is replaced by the parsed one. The adapter is not notified.
     */
    public void loadUserLists() {

        String json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.RESTRICTED_IDS,"");
        if(!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
            if(wrapper != null && wrapper.getData() != null) {
                blockedIds = wrapper.getData();
            }
        }

        json  =SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.MEMBER_IDS,"");
        if(!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
            if(wrapper != null && wrapper.getData() != null) {
                approvedIds = wrapper.getData();
            }
        }
    }

    /**
     * The inflated menu has block, unblock and call entries. canBlock true removes unblock and
     * false removes block, so exactly one of the two remains next to call. For example, a
     * blocked-list resident gets canBlock true and sees Block.
     */
    private void showResidentMenu(View view, boolean canBlock, ResidentByBlockApartmentResident item ) {
        PopupMenu popup = new PopupMenu(activity, view);
        popup.inflate(R.menu.resident_menu);
        if (canBlock) {
            popup.getMenu().removeItem(R.id.action_unblock);
        } else {
            popup.getMenu().removeItem(R.id.action_block);
        }
        // The listener gets the adapter and the row's resident, so the actions work on the
        // resident that was tapped and not on a shared field.
        popup.setOnMenuItemClickListener(new MenuClickListener(this, item));
        popup.show();
    }

    /**
     * Without audio permission it only asks for RECORD_AUDIO on API 23 or higher and returns
     * without a dialog, so the user has to tap call again after granting. Below API 23 a missing
     * permission makes the tap do nothing.
     */
    public void startCall() {
        if(activity.isAudioPermissionMissing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 1254);
            }
        }else{
            // The name is read from currentResident when the dialog is built, and the id is read
            // again when Yes is tapped.
            new AlertDialog.Builder(activity).setMessage("You want to call "+currentResident.getName()+" via Neighbourly app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String userId = currentResident.getId();
                            // An empty resident id ends the Yes handler silently. No network shows
                            // the no-internet toast and stops.
                            if (!TextUtils.isEmpty(userId)){
                                if(!AnalyticsTracker.getInstance().isNetworkAvailable(activity)) {
                                    AnalyticsTracker.getInstance().showErrorToast(activity.getResources().getString(R.string.no_internet), activity);
                                    return;
                                }
                                String caller = AnalyticsTracker.getInstance().getUserId(activity);
                                AppLog.info(tag, "userId : "+caller);
                                AppLog.info(tag, "caller : "+userId);
                                // A call starts only on API 23 or higher with a signed-in
                                // CometChat user; otherwise the chat-init error toast is shown.
                                // The callInitiated event is logged only after callResident has
                                // been invoked.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CometChat.getLoggedInUser() != null) {
                                    callResident(caller, userId);
                                    // The receiver id and type are added to the shared event
                                    // parameters before the callInitiated event is logged.
                                    HashMap<String, String> hashMap = AnalyticsTracker.getInstance().getEventParams();
                                    hashMap.put("ReceiverUid", userId);
                                    hashMap.put("ReceiverType", "resident");
                                    AnalyticsTracker.getInstance().logEvent(AppEvents.INSTANCE.callInitiated(), hashMap);
                                }else {
                                    AnalyticsTracker.getInstance().showErrorToast(activity.getString(R.string.chat_init_error), activity);
                                }
                            }
                        }
                    })
                    .setNegativeButton("NO", null)
                    .show();
        }
    }
    /**
     * A call already in progress blocks a new one and shows a toast. Otherwise missing apartment,
     * photo or name values are sent as empty strings, and the call is placed with the type
     * "RESIDENT".
     */
    private void callResident(String caller, String callReceiver) {
        if (CometUtils.Companion.isCallInProgress(activity)) {
            AnalyticsTracker.getInstance().showErrorToast(activity.getString(R.string.call_in_progress), activity);
        } else {
            String apartmentName = "";
            if(currentResident != null && !TextUtils.isEmpty(currentResident.getApartmentName())) {
               apartmentName = currentResident.getApartmentName();
            }
            String image = "";
            if(currentResident != null && !TextUtils.isEmpty(currentResident.getPhoto())) {
                image = currentResident.getPhoto();
            }
            String name = "";
            if(currentResident != null && !TextUtils.isEmpty(currentResident.getName())) {
                name = currentResident.getName();
            }
            CometUtils.Companion.getInstance().callFromCometChat(name, caller, callReceiver, apartmentName, image, "RESIDENT");
        }
    }

    /**
     * Posts the society id, the current user id as source and the resident id as target to the
     * block endpoint. A status of 1 marks the resident blocked and redraws the list at once. It
     * then starts two refreshes, of blocked users and of users who blocked this user. Each
     * refresh, once saved, reloads both id lists and redraws again. A null response is ignored,
     * and other statuses toast the server message only when one is present.
     */
    private void blockResident(String societyId, String currentUserId, String userId, ResidentByBlockApartmentResident resident) {

        ApiCallback blockCallback = new ApiCallback<Response>() {

            public void onSuccess(Response response) {

                if (response != null) {
                    if (response.getSts() == 1) {
                        // Setting the flag before the refreshes finish makes the row show the
                        // badge and the unblock menu straight away.
                        resident.setBlocked(new Boolean(true));
                        ResidentListAdapter.this.notifyDataSetChanged();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            AnalyticsTracker.getInstance()
                                    .showSuccessToast(response.getMsg(),DoorAppController.getInstance());
                        } else {
                            AnalyticsTracker.getInstance()
                                    .showSuccessToast("User has been blocked",DoorAppController.getInstance());
                        }
                        // These names hide the method parameters. The refresh uses ids read fresh
                        // from AnalyticsTracker.
                        String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                        String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                        // The two refreshes both finish in the same re-read of storage. Whichever
                        // finishes second sets the final lists.
                        AnalyticsTracker.getInstance().fetchBlockedUsers(userId, societyId, new SaveUserDataHelper() {
                            
                            public void userDataSaved() {

                                String json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.RESTRICTED_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        blockedIds = wrapper.getData();
                                    }
                                }

                                json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.MEMBER_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        approvedIds = wrapper.getData();
                                    }
                                }
                                ResidentListAdapter.this.notifyDataSetChanged();
                            }
                        });

                        AnalyticsTracker.getInstance().fetchBlockedByUsers(userId, societyId, new SaveUserDataHelper() {
                            
                            public void userDataSaved() {

                                String json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.RESTRICTED_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        blockedIds = wrapper.getData();
                                    }
                                }

                                json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.MEMBER_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        approvedIds = wrapper.getData();
                                    }
                                }
                                ResidentListAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else if (!TextUtils.isEmpty(response.getMsg())) {
                        AnalyticsTracker.getInstance()
                                .showErrorToast(response.getMsg(),DoorAppController.getInstance());
                    }
                }
            }

            
            public void onError(VolleyError error) {

                AppLog.e(error);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", currentUserId);
        params.put("destPersonId", userId);
        new ApiRequest(PrefKeys.BLOCK_USER_URL, params, Request.Method.POST,
                blockCallback, Response.class).execute("Please wait...", activity.getSupportFragmentManager());
    }

    /**
     * Same flow as blockResident against the unblock endpoint. On success the resident's flag is
     * set to null, which binding treats as not blocked, and the same two refreshes then reload the
     * id lists.
     */
    private void unblockResident(String societyId, String currentUserId, String userId, ResidentByBlockApartmentResident resident) {

        ApiCallback unblockCallback = new ApiCallback<Response>() {

            public void onSuccess(Response response) {

                if (response != null) {
                    if (response.getSts() == 1) {
                        resident.setBlocked(null);
                        ResidentListAdapter.this.notifyDataSetChanged();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            AnalyticsTracker.getInstance()
                                    .showSuccessToast(response.getMsg(),DoorAppController.getInstance());
                        } else {
                            AnalyticsTracker.getInstance()
                                    .showSuccessToast("User has been unblocked",DoorAppController.getInstance());
                        }

                        String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                        String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                        // Once saved, each refresh rereads both stored lists and redraws, so a
                        // resident who is no longer in the member list gets the call and chat
                        // icons back.
                        AnalyticsTracker.getInstance().fetchBlockedUsers(userId, societyId, new SaveUserDataHelper() {
                            
                            public void userDataSaved() {

                                String json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.RESTRICTED_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        blockedIds = wrapper.getData();
                                    }
                                }

                                json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.MEMBER_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        approvedIds = wrapper.getData();
                                    }
                                }
                                ResidentListAdapter.this.notifyDataSetChanged();
                            }
                        });

                        AnalyticsTracker.getInstance().fetchBlockedByUsers(userId, societyId, new SaveUserDataHelper() {
                            
                            public void userDataSaved() {

                                String json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.RESTRICTED_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        blockedIds = wrapper.getData();
                                    }
                                }

                                json  = SecureStorage.getInstance().getString(DoorAppController.getInstance(),PrefKeys.MEMBER_IDS,"");
                                if(!TextUtils.isEmpty(json)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(json, ResidentWrapper.class);
                                    if(wrapper != null && wrapper.getData() != null) {
                                        approvedIds = wrapper.getData();
                                    }
                                }
                                ResidentListAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else if (!TextUtils.isEmpty(response.getMsg())) {
                        AnalyticsTracker.getInstance()
                                .showErrorToast(response.getMsg(),DoorAppController.getInstance());
                    }
                }
            }

            
            public void onError(VolleyError error) {

                AppLog.e(error);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", currentUserId);
        params.put("destPersonId", userId);
        new ApiRequest(PrefKeys.UNBLOCK_USER_URL, params, Request.Method.POST,
                unblockCallback, Response.class).execute("Please wait...", activity.getSupportFragmentManager());
    }

    /**
     * An inner class, so it can reach callListener and the adapter's private block methods through
     * the adapter reference it holds.
     */
    class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
        final ResidentListAdapter adapter;
        final ResidentByBlockApartmentResident resident;

        MenuClickListener(ResidentListAdapter adapter, ResidentByBlockApartmentResident resident) {
            this.adapter = adapter;
            this.resident = resident;
        }

        
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                // Block and unblock both ask for confirmation first. NO has a null listener, so it
                // only closes the dialog.
                case R.id.action_block:
                    adapter.pendingResident = resident;
                    new AlertDialog.Builder(adapter.activity).setMessage("Are you sure you want to block " +
                            resident.getName() + "?")
                            .setPositiveButton("YES", new BlockClickListener(this)).setNegativeButton("NO", null).show();
                    return true;
                // The call entry is handed to the listener given by the activity; it does not go
                // through startCall or currentResident.
                case R.id.action_resident_call:
                    if (resident != null) {
                        callListener.onCallResident(resident.getName(), resident.getId(),
                                resident.getPhoto(), resident.getApartmentName());
                    }
                    return true;
                case R.id.action_unblock:
                    adapter.pendingResident = resident;
                    new AlertDialog.Builder(adapter.activity).setMessage("Are you sure you want to unblock " +
                            resident.getName() + "?")
                            .setPositiveButton("YES", new UnblockClickListener(this)).setNegativeButton("NO", null).show();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Runs when YES is tapped on the block confirmation.
         */
        class BlockClickListener implements DialogInterface.OnClickListener {
            final MenuClickListener menuListener;

            BlockClickListener(MenuClickListener menuListener) {
                this.menuListener = menuListener;
            }

            
            /**
             * The server block always runs. The CometChat block runs only on API 23 or higher with
             * a signed-in CometChat user. Neither one waits for the other or depends on its
             * result.
             */
            public void onClick(DialogInterface dialog, int which) {

                String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                menuListener.adapter.blockResident(societyId, userId, menuListener.resident.getId(),
                        menuListener.resident);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CometChat.getLoggedInUser() != null) {
                    menuListener.adapter.blockCometUser(menuListener.resident.getId(), menuListener.resident.getName());
                }
            }
        }

        /**
         * Runs when YES is tapped on the unblock confirmation.
         */
        class UnblockClickListener implements DialogInterface.OnClickListener {
            final MenuClickListener menuListener;

            UnblockClickListener(MenuClickListener menuListener) {
                this.menuListener = menuListener;
            }

            
            /**
             * Same split as blocking: the server unblock always runs, and the CometChat unblock
             * only under the same API and login condition.
             */
            public void onClick(DialogInterface dialog, int which) {

                String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                menuListener.adapter.unblockResident(societyId, userId, menuListener.resident.getId(),
                        menuListener.resident);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CometChat.getLoggedInUser() != null) {
                    menuListener.adapter.unblockCometUser(menuListener.resident.getId(), menuListener.resident.getName());
                }
            }
        }
    }
    /**
     * Sends a single-id list to CometChat. Success or failure is only logged and tracked, and the
     * list is not redrawn.
     */
    private void blockCometUser(String uid, final String name) {
        List<String> blockedUser = new ArrayList<>();
        blockedUser.add(uid);
        CometChat.blockUsers(blockedUser, new CometChat.CallbackListener<HashMap<String, String>>() {
            
            public void onSuccess(HashMap<String, String> stringStringHashMap) {
                AppLog.debug("cometchat",name + " blocked from cometchat");
                AnalyticsTracker.getInstance().trackEvent(AppEvents.INSTANCE.cometChatBlocked());
            }

            
            public void onError(CometChatException e) {
                AppLog.debug("cometchat",name + " blocking in cometchat error");
                AnalyticsTracker.getInstance().trackEvent(AppEvents.INSTANCE.cometChatBlockFailed());
            }
        });
    }
    /**
     * Same single-id pattern as blockCometUser, for unblocking; the outcome is only logged and
     * tracked.
     */
    private void unblockCometUser(String uid, final String name) {
        List<String> unblockedUser = new ArrayList<>();
        unblockedUser.add(uid);
        CometChat.unblockUsers(unblockedUser, new CometChat.CallbackListener<HashMap<String, String>>() {
            
            public void onSuccess(HashMap<String, String> stringStringHashMap) {
                AppLog.debug("cometchat",name + " unblock success");
                AnalyticsTracker.getInstance().trackEvent(AppEvents.INSTANCE.cometChatUnblocked());
            }

            
            public void onError(CometChatException e) {
                AppLog.debug("cometchat",name + " unblock failed" + e.getMessage());
                AnalyticsTracker.getInstance().trackEvent(AppEvents.INSTANCE.cometChatUnblockFailed());
            }
        });
    }

    /**
     * Implemented by the code that builds the adapter. The menu's call entry reports the
     * resident's name, id, photo and apartment through it.
     */
    public interface ResidentActionListener {
        void onCallResident(String name, String personId, String photo, String apartmentName);
    }

        /**
         * countText is looked up but only ever shown or hidden during binding.
         */
        public class ApartmentHeaderViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout backgroundLayout;
            private TextView extText;
            private TextView nameText;
            private TextView countText;
            private TextView parkingText;


            public ApartmentHeaderViewHolder(View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.apartment_name);
                this.extText = itemView.findViewById(R.id.apartment_ext);
                this.parkingText = itemView.findViewById(R.id.apartment_parking);
                this.countText = itemView.findViewById(R.id.apartment_count);
                this.backgroundLayout = itemView.findViewById(R.id.row_background);
            }
        }

        /**
         * Used for view type 0 only when designations are off.
         */
        public class FloorHeaderViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout floorLayout;
            private TextView floorText;

            public FloorHeaderViewHolder(View itemView) {
                super(itemView);
                this.floorText = itemView.findViewById(R.id.floor_text);
                this.floorLayout = itemView.findViewById(R.id.floor_layout);
            }
        }
 /**
  * Used for view type 0 when designations are on. Binding never touches it, so it stays as
  * inflated.
  */
 public class PlaceholderViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layout;
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.floor_layout);
        }
    }
    /**
     * The badge, block, call and chat views are shown or hidden on every bind, which matters
     * because RecyclerView reuses holders.
     */
    public class ResidentViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView typeText;
        ImageView photoView;
        ImageView callIcon;
        TextView badgeText;
        ImageView blockIcon;
        ImageView chatIcon;
        private RelativeLayout rootLayout;

        public ResidentViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.resident_row_name);
            this.typeText = itemView.findViewById(R.id.resident_type);
            this.photoView = itemView.findViewById(R.id.resident_row_photo);
            this.rootLayout = itemView.findViewById(R.id.row_background);
            this.callIcon = itemView.findViewById(R.id.resident_call);
            this.badgeText = itemView.findViewById(R.id.resident_badge);
            this.blockIcon = itemView.findViewById(R.id.resident_block);
            this.chatIcon = itemView.findViewById(R.id.resident_chat);
        }
    }
    
}
