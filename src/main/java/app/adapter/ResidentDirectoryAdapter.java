/*
 * Binds a list of resident records into directory rows that show name, flat, an occupancy badge,
 * extension, parkings and photo. Depending on feature flags and on two id lists read from secure
 * storage, each row also gets call, chat and block or unblock controls. The restricted and member
 * id lists are loaded in the constructor and reloaded after each successful block or unblock, and
 * each reload ends in notifyDataSetChanged so rows rebind with the new state. A chat tap resolves
 * the resident's Firebase id over the network. It then opens a thread indexed by loadFromDatabase
 * or, after a confirmation, writes a new thread to the Firebase Realtime Database and saves the
 * local thread list with SugarRecord. The residentModel field carries the row chosen for a call or
 * block from the click to the dialog.
 */
package app.adapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ChatActivity;
import com.app.nobrokerhood.activities.ResidentDirectoryActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.FirebaseID;
import com.app.nobrokerhood.models.ResidentModel;
import com.app.nobrokerhood.models.ResidentWrapper;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.SocietyFeatureEnum;
import com.app.nobrokerhood.models.ThreadDetails;
import com.app.nobrokerhood.models.UserContact;
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings;
import com.bumptech.glide.Glide;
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
import network.ApiCallback;
import storage.SecureStorage;
import utils.AnalyticsTracker;
import utils.AppLog;

public class ResidentDirectoryAdapter extends RecyclerView.Adapter<ResidentDirectoryAdapter.ResidentViewHolder> {
    public ResidentDirectoryActivity activity;
    /**
     * Raw list: onBindViewHolder casts each element to ResidentModel. An element of another type
     * throws inside the bind's try, which only prints the trace, so that row keeps whatever a
     * previous bind left in the recycled views.
     */
    private List residents;
    /**
     * Read once when the adapter is built. Rows whose person id equals it, ignoring case, get no
     * call, chat or menu controls.
     */
    String currentUserId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
    /**
     * Ids in this list, like residents flagged blocked, get a status badge and a menu offering
     * Unblock. It starts empty and is replaced wholesale, never merged, when stored data is
     * reloaded.
     */
    private List<String> memberIds = new ArrayList<>();
    /**
     * Ids in this list lose the call and chat buttons. The menu still offers Block where the call
     * branch shows it. This list is checked before memberIds, so an id present in both is treated
     * as restricted.
     */
    private List<String> restrictedIds = new ArrayList<>();
    /**
     * Read once at construction. Call controls appear only when this and personToPersonCalling are
     * both true.
     */
    private boolean callFeatureEnabled = AnalyticsTracker.isCallingEnabled();
    /**
     * Keyed by the trimmed Firebase id of a thread's contact, and filled by loadFromDatabase and
     * by a successful createChatThread. While it is empty, a chat tap cannot find an existing
     * thread.
     */
    private HashMap<String, ThreadDetails> threadsByFirebaseId = new HashMap<>();
    /**
     * Keyed by trimmed Firebase id and filled only by loadFromDatabase. A chat tap offers to
     * create a thread only when the resolved id is in here.
     */
    private HashMap<String, UserContact> contactsByFirebaseId = new HashMap<>();
    /**
     * Holds every thread loaded or created. After a new thread is written, the whole list is what
     * gets saved back, because the stored table is cleared first.
     */
    private ArrayList<ThreadDetails> threadDetailsArrayList = new ArrayList<>();
    /**
     * The second argument is the value used when the society has no setting for the chat feature.
     */
    boolean chatFeatureEnabled = AnalyticsTracker.isFeatureEnabled(SocietyFeatureEnum.CHAT_FEATURE.name(), true);
    /**
     * Non-null only while a thread is being created. dismissProgress clears it so that later
     * dismiss calls do nothing.
     */
    private ProgressDialog progress;
    private NotificationSettings notificationSettingsDto;
    /**
     * Stays false unless the notification settings map has the "personToPersonCalling" key.
     */
    private boolean personToPersonCalling;
    /**
     * The resident picked by the latest call tap or block/unblock menu choice. callResident reads
     * this field rather than taking a parameter.
     */
    private ResidentModel residentModel;
    private ResidentActionListener listener;
    /**
     * Receives the popup menu's call item, with the resident's name, person id, photo and
     * apartment name. It is only invoked when both person and apartment are non-null.
     */
    public interface ResidentActionListener{
        void onCallResident(String name, String personId, String photo, String apartmentName);
    }

    /**
     * Looks each row view up once per inflated layout. onBindViewHolder tolerates a null
     * occupancyText but uses every other view without a check.
     */
    public class ResidentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, apartmentText, occupancyText, extText, parkingsText;
        public ImageView photoView, callButton, menuButton, chatButton;
        private LinearLayout actionsLayout;
        private View actionsDivider;
        public TextView statusBadge;

        public ResidentViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.residentName);
            apartmentText = itemView.findViewById(R.id.apartmentText);
            occupancyText = itemView.findViewById(R.id.occupied);
            extText = itemView.findViewById(R.id.extText);
            photoView = itemView.findViewById(R.id.resident_photo);
            parkingsText = itemView.findViewById(R.id.parkingsText);
            actionsLayout = itemView.findViewById(R.id.lny_actions);
            actionsDivider = itemView.findViewById(R.id.actions_divider);
            callButton = itemView.findViewById(R.id.call_action);
            statusBadge = itemView.findViewById(R.id.status_badge);
            menuButton = itemView.findViewById(R.id.menu_action);
            chatButton = itemView.findViewById(R.id.chat_action);
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, so addResidents changes the caller's
     * list too. The settings value under "personToPersonCalling" must be a Boolean for the cast to
     * succeed.
     */
    public ResidentDirectoryAdapter(List residents, ResidentDirectoryActivity activity, NotificationSettings notificationSettingsDto, ResidentActionListener listener) {
        this.residents = residents;
        this.activity = activity;
        this.notificationSettingsDto = notificationSettingsDto;
        this.listener = listener;
        // A missing settings object or a missing key leaves personToPersonCalling at its default
        // of false.
        if (notificationSettingsDto != null && notificationSettingsDto.getNotificationSettings().containsKey("personToPersonCalling"))
            personToPersonCalling = (Boolean) notificationSettingsDto.getNotificationSettings().get("personToPersonCalling");
        // Initialize restricted and member ids from local storage
        loadRestrictionLists();
    }

    /**
     * Appends to the held list without notifying the RecyclerView. The caller must call a notify
     * method for the new rows to appear.
     */
    public void addResidents(List newResidents) {
        residents.addAll(newResidents);
    }

    /**
     * Swaps the list reference without notifying. getItemCount and binding use the new list only
     * after the caller triggers a refresh.
     */
    public void setResidents(List residents) {
        this.residents = residents;
    }

    /**
     * Indexes the locally stored chat threads and contacts by trimmed Firebase id so chat taps can
     * reuse an existing thread. Each call appends every stored thread to threadDetailsArrayList
     * again, while the maps simply overwrite entries under the same id, with the later record
     * winning.
     */
    public void loadFromDatabase()
    {
        Iterator<ThreadDetails> threadDetailsIterator = SugarRecord.findAll(ThreadDetails.class);
        while (threadDetailsIterator.hasNext()) {
            ThreadDetails threadDetails = threadDetailsIterator.next();
            // Rebuilds the thread's nested fields from its stored JSON string before
            // getUserContact is read. It is the counterpart of the createJsonString calls made
            // before saveInTx in createChatThread.
            threadDetails.mapJsonStringToModel();
            threadDetailsArrayList.add(threadDetails);
            if (threadDetails.getUserContact() != null && threadDetails.getUserContact().getFirebaseId() != null) {
                // Trimming here matches the trimmed lookup in the chat callback, so an id stored
                // as " abc " still finds "abc".
                threadsByFirebaseId.put(threadDetails.getUserContact().getFirebaseId().trim(), threadDetails);
            }
        }

        Iterator<UserContact> userContacts = SugarRecord.findAll(UserContact.class);
        while (userContacts.hasNext()) {
            UserContact userContact = userContacts.next();
            // Contacts with no Firebase id are skipped, because they could never match a lookup.
            if (userContact.getFirebaseId() != null) {
                contactsByFirebaseId.put(userContact.getFirebaseId().trim(), userContact);
            }
        }
    }

    @Override
    public void onBindViewHolder(ResidentViewHolder holder, int position) {
        try {
            ResidentModel resident = (ResidentModel) residents.get(position);

            if (resident != null) {
                if (resident.getPerson() != null && !TextUtils.isEmpty(resident.getPerson().getName())) {
                    // Upper-cases only the first character and leaves the rest alone, e.g. "asha
                    // rao" becomes "Asha rao". The isEmpty check above guarantees substring(0, 1)
                    // has a character to take.
                    String capitalizedFirstLetter = resident.getPerson().getName().substring(0, 1).toUpperCase() + resident.getPerson().getName().substring(1);
                    holder.nameText.setText(capitalizedFirstLetter);
                } else {
                    holder.nameText.setText("--");
                }

                if (resident.getApartment() != null && !TextUtils.isEmpty(resident.getApartment().getName())) {
                    if (resident.getType() != null) {
                        // With a type, the flat name is upper-cased, e.g. "b-204" with type
                        // "Owner" gives "B-204 (Owner)". Without a type, the name is shown as
                        // stored.
                        holder.apartmentText.setText(resident.getApartment().getName().toUpperCase() + " (" + resident.getType() + ")");
                    } else {
                        holder.apartmentText.setText(resident.getApartment().getName());
                    }
                } else {
                    holder.apartmentText.setText("--");
                }

                // When designations are shown, the designation replaces the apartment text set
                // just above, and a missing designation shows "--".
                if (AnalyticsTracker.showsDesignation()) {
                    if (resident.getPerson() != null && resident.getPerson().getDesignation() != null) {
                        holder.apartmentText.setText(resident.getPerson().getDesignation());
                    } else {
                        holder.apartmentText.setText("--");
                    }
                }

                if(holder.occupancyText!=null) {

                    // Mutating the background shape tints only this view; the rows' badges share
                    // one drawable state until mutated.
                    GradientDrawable shape = (GradientDrawable) holder.occupancyText.getBackground().mutate();

                    // The status text also picks the badge colour. With no status, "--" is shown
                    // and the colour comes from the "NA" key.
                    if (resident.getApartment() != null && resident.getApartment().getOccupancyStatus() != null) {
                        holder.occupancyText.setText(resident.getApartment().getOccupancyStatus());
                        shape.setColor(AnalyticsTracker.getOccupancyColor(resident.getApartment().getOccupancyStatus(), activity));
                    } else {
                        holder.occupancyText.setText("--");
                        shape.setColor(AnalyticsTracker.getOccupancyColor("NA", activity));
                    }
                }


                // A null or empty extension shows "Ext : --".
                if (resident.getApartment() != null && resident.getApartment().getExt() != null && !TextUtils.isEmpty(resident.getApartment().getExt())) {
                    holder.extText.setText("Ext : " + resident.getApartment().getExt());
                } else {
                    holder.extText.setText("Ext : --");
                }

                // The Glide load and setProfileImage both target photoView. The last argument is
                // true when a photo URL exists and false in the placeholder branch below.
                if (resident.getPerson() != null && resident.getPerson().getPhoto() != null) {
                    Glide.with(activity).applyDefaultRequestOptions(AnalyticsTracker.getInstance().getImageOptions())
                            .load(resident.getPerson().getPhoto())
                            .apply(ImageRequestOptions.defaultOptions())
                            .into(holder.photoView);
                    AnalyticsTracker.getInstance().setProfileImage(resident.getPerson().getPhoto(), activity, holder.photoView, true);
                } else {
                    Glide.with(activity).applyDefaultRequestOptions(AnalyticsTracker.getInstance().getImageOptions())
                            .load(R.drawable.man_profile_blue)
                            .apply(ImageRequestOptions.defaultOptions())
                            .into(holder.photoView);
                    AnalyticsTracker.getInstance().setProfileImage(null, activity, holder.photoView, false);
                }

                // Set parkings information
                if (resident.getParkings() != null && resident.getParkings().size() > 0) {
                    // Parkings are joined with ", " after a leading space, e.g. ["P1", "P2"] gives
                    // " P1, P2". Null or empty parkings give " --".
                    String parkings = TextUtils.join(", ", resident.getParkings());
                    holder.parkingsText.setText(" " + parkings);
                } else {
                    holder.parkingsText.setText(" --");
                }

                // Set visibility of actions layout based on ext and parkings
                if ((resident.getApartment() != null && resident.getApartment().getExt() != null && !resident.getApartment().getExt().isEmpty()) || (resident.getParkings() != null && resident.getParkings().size() != 0)) {
                    // The actions strip and its divider are shown when an extension is non-empty
                    // or at least one parking exists. A row with neither hides both.
                    holder.actionsDivider.setVisibility(View.VISIBLE);
                    holder.actionsLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.actionsDivider.setVisibility(View.GONE);
                    holder.actionsLayout.setVisibility(View.GONE);
                }

                // Rows are classified in order: no person or the viewer's own row; restricted id;
                // member id or blocked flag; otherwise callable. Each branch sets the visibility
                // of the call button, badge and menu so that recycled rows lose stale state.
                if(callFeatureEnabled && personToPersonCalling) {
                    // The viewer's own row, like a row with no person, never shows call controls or
                    // a menu. The id comparison ignores case.
                    if (resident.getPerson() == null || (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getPerson().getId()))) {
                        holder.callButton.setVisibility(View.GONE);
                        holder.statusBadge.setVisibility(View.GONE);
                        holder.menuButton.setVisibility(View.GONE);
                    } else if (restrictedIds.contains(resident.getPerson().getId())) {
                        // A restricted resident gets no call button and no badge. The menu offers
                        // only Block because canBlock is true.
                        holder.callButton.setVisibility(View.GONE);
                        holder.statusBadge.setVisibility(View.GONE);
                        holder.menuButton.setVisibility(View.VISIBLE);
                        holder.menuButton.setOnClickListener(v -> {
                            showResidentMenu(v, true, resident);
                        });
                    } else if (memberIds.contains(resident.getPerson().getId()) || (resident.getBlocked() != null && resident.getBlocked())) {
                        // A member or blocked resident shows a badge tinted card_blue and a menu
                        // that offers only Unblock. The mutate keeps the tint from spreading to
                        // other rows' badges.
                        holder.callButton.setVisibility(View.GONE);
                        holder.statusBadge.setVisibility(View.VISIBLE);
                        holder.menuButton.setVisibility(View.VISIBLE);

                        holder.menuButton.setOnClickListener(v -> {
                            showResidentMenu(v, false, resident);
                        });

                        GradientDrawable shape = (GradientDrawable) holder.statusBadge.getBackground().mutate();
                        shape.setColor(holder.itemView.getContext().getResources().getColor(R.color.card_blue));
                    } else {
                        holder.statusBadge.setVisibility(View.GONE);
                        // callResident reads residentModel, so the tapped resident is stored in
                        // the field before the call.
                        holder.callButton.setVisibility(View.VISIBLE);
                        holder.callButton.setOnClickListener(v -> {
                            residentModel = resident;
                            callResident();
                        });
                        holder.menuButton.setVisibility(View.VISIBLE);

                        holder.menuButton.setOnClickListener(v -> {
                            showResidentMenu(v, true, resident);
                        });
                    }
                } else {
                    // With calling off, all three controls are hidden here. The chat section below
                    // may show the badge and menu again.
                    holder.statusBadge.setVisibility(View.GONE);
                    holder.callButton.setVisibility(View.GONE);

                    holder.menuButton.setVisibility(View.GONE);
                }

                // Repeats the same classification for chat and runs after the call section, so it
                // can override it. Member or blocked rows get the badge and Unblock menu even when
                // calling is off. Callable rows get the menu with Block. Restricted rows only lose
                // the chat button and keep the menu state set above.
                if(chatFeatureEnabled) {
                    if (resident.getPerson() == null || (currentUserId != null && currentUserId.length() > 0 && currentUserId.equalsIgnoreCase(resident.getPerson().getId()))) {
                        holder.chatButton.setVisibility(View.GONE);
                    } else if (restrictedIds.contains(resident.getPerson().getId())) {
                        holder.chatButton.setVisibility(View.GONE);
                    } else if (memberIds.contains(resident.getPerson().getId()) || (resident.getBlocked() != null && resident.getBlocked())) {
                        holder.chatButton.setVisibility(View.GONE);
                        holder.statusBadge.setVisibility(View.VISIBLE);
                        holder.menuButton.setVisibility(View.VISIBLE);
                        holder.menuButton.setOnClickListener(v -> {
                            showResidentMenu(v, false, resident);
                        });

                        GradientDrawable shape = (GradientDrawable) holder.statusBadge.getBackground().mutate();
                        shape.setColor(holder.itemView.getContext().getResources().getColor(R.color.card_blue));
                    } else {
                        holder.statusBadge.setVisibility(View.GONE);
                        holder.chatButton.setVisibility(View.VISIBLE);
                        // The Firebase id is fetched at tap time from the resident's person id.
                        // Nothing is cached, so each tap makes a network request.
                        holder.chatButton.setOnClickListener(v -> {
                            String withId = resident.getPerson().getId();
                            try {
                                ApiCallback callback = new ApiCallback<FirebaseID>() {
                                    @Override
                                    public void onSuccess(FirebaseID response) {
                                        // A status of 1 means the response data holds the Firebase
                                        // id. Any other status only logs the server message.
                                        if (response.getSts() == 1) {
                                            String firebaseId = response.getData();
                                            AppLog.debug("Devon threadDetails", "" + threadsByFirebaseId.size());
                                            // An existing thread takes priority over a known
                                            // contact. When the trimmed id is in neither map, the
                                            // tap ends without opening anything.
                                            ThreadDetails threadDetails = threadsByFirebaseId.getOrDefault(firebaseId.trim(), null);
                                            UserContact userContact = contactsByFirebaseId.getOrDefault(firebaseId.trim(), null);

                                            if (threadDetails != null) {
                                                openChat(threadDetails);
                                            } else if (userContact != null) {
                                                // First Let create a thread
                                                new AlertDialog.Builder(activity)
                                                        .setMessage("Are you sure you want to start chat?")
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The progress dialog shown here is closed either by
                                                                // openChat or at the end of createChatThread's
                                                                // completion callback.
                                                                showProgress();
                                                                createChatThread(userContact);
                                                            }
                                                        })
                                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        }).show();
                                            }
                                            AppLog.debug("Devon fbid", firebaseId);
                                        } else {
                                            AppLog.debug("Devon fbid", response.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        AppLog.e(error);
                                    }
                                };
                                // The person id is placed into the request path through
                                // String.format with no escaping.
                                String url = String.format("https://www.residents-app.example/api/v1/firebase/fetch/user/id/%s", withId);
                                ApiRequest<FirebaseID> request = new ApiRequest<>(url, null, Request.Method.GET, callback, FirebaseID.class);
                                // The request shows its own "Please wait..." indicator through the
                                // activity's fragment manager.
                                request.execute("Please wait...", activity.getSupportFragmentManager());
                            } catch (Exception e) {
                                // Exceptions thrown while building or sending the request are only
                                // logged, so the tap has no visible effect.
                                AppLog.debug("Firebase id error", e.toString());
                            }
                        });

                        holder.menuButton.setVisibility(View.VISIBLE);
                        holder.menuButton.setOnClickListener(v -> {
                            showResidentMenu(v, true, resident);
                        });
                    }
                } else {
                    holder.chatButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a two-person thread under chat/<societyId> with one updateChildren call. All paths
     * in childUpdates are relative to ref, so the details, timestamps, first message, lastMessage,
     * both membership statuses and the creator's thread index are applied as one update. On
     * success it builds the local ThreadDetails, indexes it, rewrites the stored thread table and
     * opens the chat. The progress dialog is dismissed whether or not the write succeeded.
     */
    private void createChatThread(UserContact userContact) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference rootRef = firebaseDatabase.getReference();
        DatabaseReference ref = rootRef.child("chat").child(AnalyticsTracker.getInstance().getSocietyId(activity));
        DatabaseReference threadRef = rootRef.child("chat").child(AnalyticsTracker.getInstance().getSocietyId(activity));
        // push().getKey() generates a new unique child key locally without writing anything, so
        // the key can be used in every path before the single update.
        String key = threadRef.child("threads").push().getKey();

        HashMap<String, Object> childUpdates = new HashMap<>();
        String myId = AnalyticsTracker.getInstance().getFirebaseId(activity);
        // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its own
        // clock time when the write is applied.
        childUpdates.put("threads/" + key + "/details/creation-date", ServerValue.TIMESTAMP);
        childUpdates.put("threads/" + key + "/details/creator-entity-id", myId);
        childUpdates.put("threads/" + key + "/details/type", 0);
        childUpdates.put("threads/" + key + "/details/type_v4", 2);
        childUpdates.put("threads/" + key + "/updated/details", ServerValue.TIMESTAMP);
        childUpdates.put("threads/" + key + "/updated/users", ServerValue.TIMESTAMP);

        HashMap<String, Object> message = new HashMap<>();
        message.put(ChatMessageKey.DATE.key, ServerValue.TIMESTAMP);
        // The JSON body is built by concatenating a fixed text, so there is no escaping to
        // consider.
        String jsonMessage = "{\"text\": \"" + "Chat created" + "\"}";
        message.put(ChatMessageKey.JSON.key, jsonMessage);
        message.put(ChatMessageKey.PAYLOAD.key, "Chat created");
        message.put(ChatMessageKey.TYPE.key, 5);
        message.put(ChatMessageKey.USER_FIREBASE_ID.key, myId);

        // The sender name comes from the local contact stored under the viewer's own Firebase id.
        // With no match, the message is written without a user name.
        List<UserContact> list = SugarRecord.find(UserContact.class, "FIREBASE_ID = ?", myId);
        if (list != null && list.size() > 0)
            message.put(ChatMessageKey.USER_NAME.key, list.get(0).getName());

        childUpdates.put("threads/" + key + "/lastMessage", message);
        // Pushing under messages gives a second unique key. The same message map is written both
        // as that message and as lastMessage.
        DatabaseReference messageRef = ref.child("threads/" + key + "/messages").push();
        childUpdates.put("threads/" + key + "/messages/" + messageRef.getKey(), message);
        childUpdates.put("threads/" + key + "/users/" + userContact.getFirebaseId() + "/status", "member");
        // Mirrors, for the local model only, the two statuses written to the database: the contact
        // as "member" and the viewer as "owner", each with a count of 0.
        ArrayList<ThreadDetails.Users> usersArrayList = new ArrayList<>();
        {
            ThreadDetails.Users users1 = new ThreadDetails.Users();
            users1.setUserId(userContact.getFirebaseId());
            users1.setStatus("member");
            users1.setCount(0L);

            usersArrayList.add(users1);
        }

        {
            ThreadDetails.Users users1 = new ThreadDetails.Users();
            users1.setUserId(myId);
            users1.setStatus("owner");
            users1.setCount(0L);

            usersArrayList.add(users1);
        }

        // Relative to ref, this lands at chat/<societyId>/users/<myId>/threads/<key>, recording
        // that the viewer invited themselves into the new thread.
        childUpdates.put("users/" + myId + "/threads/" + key + "/invitedBy", myId);
        childUpdates.put("threads/" + key + "/users/" + myId + "/status", "owner");
        ref.updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // On failure nothing is stored locally and no chat opens. Only the progress dialog
                // is dismissed below.
                if (task.isSuccessful()) {
                    ThreadDetails threadDetails = new ThreadDetails();
                    threadDetails.setFirebaseKey(key);
                    ThreadDetails.Details details = new ThreadDetails.Details();
                    details.setType_v4(2L);
                    threadDetails.setUserContact(userContact);
                    threadDetails.setDetails(details);
                    threadDetails.setUsersList(usersArrayList);
                    threadDetailsArrayList.add(threadDetails);
                    threadsByFirebaseId.put(userContact.getFirebaseId().trim(), threadDetails);
                    // Clears the stored thread table, then saves the whole in-memory list in one
                    // transaction, so the table ends up matching threadDetailsArrayList.
                    // createJsonString serializes each thread's nested fields first so that
                    // mapJsonStringToModel can restore them on the next load.
                    AppLog.info("on_pause_saved", "On Pause Deleted status::" + SugarRecord.deleteAll(ThreadDetails.class));
                    if (threadDetailsArrayList != null && threadDetailsArrayList.size() > 0) {

                        for (int i = 0; i < threadDetailsArrayList.size(); i++) {
                            threadDetailsArrayList.get(i).createJsonString();
                        }

                        AppLog.info("on_pause_saved", "save done===");
                        SugarRecord.saveInTx(threadDetailsArrayList);

                    }

                    // openChat dismisses the progress dialog itself. The dismissProgress call
                    // after it then finds progress null and does nothing.
                    openChat(threadDetails);

                }
                dismissProgress();
            }
        });
    }

    /**
     * Replaces any earlier dialog reference without dismissing it. Exceptions from show, for
     * example when the activity cannot host a window, are only logged.
     */
    private void showProgress() {
        try {
            progress = new ProgressDialog(activity);
            progress.setMessage("Please wait...");
            progress.show();
        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    /**
     * Logs the start-chat event, closes any progress dialog, then launches ChatActivity with the
     * thread passed under the "user_details" extra.
     */
    private void openChat(ThreadDetails threadDetails) {
        AnalyticsTracker.getInstance().trackEvent("Chat", "StartChat", new HashMap<>());
        dismissProgress();
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("user_details", threadDetails);
        activity.startActivity(intent);
    }

    /**
     * Calling this twice does nothing the second time, because the reference is cleared after
     * dismissal.
     */
    private void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Starts a voice call to residentModel, which the caller must set first. If permissions are
     * still needed, it only requests RECORD_AUDIO (on Android M and later) and returns, so the
     * user must tap call again after granting. Otherwise it asks for confirmation before calling.
     * Any exception is logged and the call is dropped.
     */
    public void callResident() {

        try {
            if (activity.needsPermissions(activity)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1254);
                }
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("You want to call " + residentModel.getPerson().getName() + " via Harborview app?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The field is read again when Yes is tapped. A null resident or
                                // an empty person id ends the action without placing a call.
                                if (residentModel == null) return;
                                String id = residentModel.getPerson().getId();
                                if (TextUtils.isEmpty(id)) return;
                                String userId = AnalyticsTracker.getInstance().getUserId(activity);
                                AppLog.verbose("ResidentDirectoryAdapte", "userId : " + userId);
                                AppLog.verbose("ResidentDirectoryAdapte", "caller : " + id);
                                // The call and its analytics event happen only on Android M or
                                // later. Older versions get an error toast. onCallRequested runs
                                // in both cases.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    startCometCall(userId, id, residentModel);
                                    HashMap<String, String> params = AnalyticsTracker.getInstance().getEventParams();
                                    params.put("ReceiverUid", id);
                                    params.put("ReceiverType", "resident");
                                    AnalyticsTracker.getInstance().logEvent(AppEvents.INSTANCE.callInitiated(), params);
                                } else {
                                    AnalyticsTracker.getInstance().showErrorToast(activity.getString(R.string.not_supported_error), activity);
                                }
                                AnalyticsTracker.onCallRequested(activity);
                            }
                        })
                        .setNegativeButton("NO", null)
                        .show();
            }
        }catch (Exception e){
            AppLog.e(e);
        }



    }

    /**
     * Hands the call to CometUtils with the caller's user id, the callee's person id and display
     * details. If CometUtils is not initialized, it shows an error toast and stops.
     */
    private void startCometCall(String userId, String id, ResidentModel residentModel) {
        if (CometUtils.Companion.isNotInitialized(activity)) {
            AnalyticsTracker.getInstance().showErrorToast(activity.getString(R.string.chat_init_error), activity);
            return;
        }
        // A missing person or name becomes an empty string, so the call is still placed with no
        // name.
        String name = (residentModel.getPerson() != null && residentModel.getPerson().getName() != null && !TextUtils.isEmpty(residentModel.getPerson().getName())) ? residentModel.getPerson().getName() : "";
        // getApartment() and getPerson() are dereferenced without checks here, so the resident
        // must have both set by this point.
        String occupancy = !TextUtils.isEmpty(residentModel.getApartment().getName()) ? residentModel.getApartment().getName() : "";
        String photo = !TextUtils.isEmpty(residentModel.getPerson().getPhoto()) ? residentModel.getPerson().getPhoto() : "";
        // Passes "RESIDENT" as the callee type tag.
        CometUtils.Companion.getInstance().callFromCometChat(name, userId, id, occupancy, photo, "RESIDENT");
    }

    /**
     * Fills restrictedIds and memberIds from JSON stored in SecureStorage. A list is replaced only
     * when its stored string is non-empty and parses to a wrapper with non-null data, so an empty
     * string keeps the previous list. Malformed JSON makes Gson throw, and nothing here catches
     * it.
     */
    public void loadRestrictionLists() {
        String residentObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.RESTRICTED_IDS, "");
        if (!TextUtils.isEmpty(residentObjectString)) {
            Gson gson = new Gson();
            ResidentWrapper wrapper = gson.fromJson(residentObjectString, ResidentWrapper.class);
            if (wrapper != null && wrapper.getData() != null) {
                restrictedIds = wrapper.getData();
            }
        }

        String memberObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.MEMBER_IDS, "");
        if (!TextUtils.isEmpty(memberObjectString)) {
            Gson gson = new Gson();
            ResidentWrapper wrapper = gson.fromJson(memberObjectString, ResidentWrapper.class);
            if (wrapper != null && wrapper.getData() != null) {
                memberIds = wrapper.getData();
            }
        }
    }


    @Override
    public ResidentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resident_listview_item_row, parent, false);
        return new ResidentViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return residents != null ? residents.size() : 0;
    }

    /**
     * Sends a block request as a POST with societyId, sourcePersonId and destPersonId. On status 1
     * it marks the resident blocked, rebinds, shows a toast, then refreshes the blocked and
     * blocked-by lists from the server. A non-1 status shows the server message only if there is
     * one. A network error is only logged.
     */
    private void blockResident(String societyId, String sourcePersonId, String destPersonId, ResidentModel resident){
        ApiCallback<Response> callback = new ApiCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        // Success message
                        resident.setBlocked(new Boolean(true));
                        notifyDataSetChanged();
                        // Uses the server message for the toast when present, otherwise the fixed
                        // "User has been blocked" text.
                        if (!TextUtils.isEmpty(response.getMsg()))
                            AnalyticsTracker.getInstance().showSuccessToast(response.getMsg(), DoorAppController.getInstance());
                        else
                            AnalyticsTracker.getInstance().showSuccessToast("User has been blocked", DoorAppController.getInstance());
                        String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                        // The society id is read again from the tracker here and shadows the
                        // method's parameter inside this callback.
                        String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                        // The two fetches run independently, and each completion reloads both
                        // lists and rebinds everything. The final row state is whatever storage
                        // holds when the later one finishes.
                        AnalyticsTracker.getInstance().fetchBlockedUsers(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void userDataSaved() {
                                // Same parsing rule as loadRestrictionLists: a list is replaced
                                // only for non-empty stored JSON with non-null data.
                                String residentObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.RESTRICTED_IDS, "");
                                if (!TextUtils.isEmpty(residentObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(residentObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        restrictedIds = wrapper.getData();
                                    }
                                }

                                String memberObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.MEMBER_IDS, "");
                                if (!TextUtils.isEmpty(memberObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(memberObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        memberIds = wrapper.getData();
                                    }
                                }

                                notifyDataSetChanged();

                            }
                        });

                        // Refreshes the lists of users who blocked the viewer, with the same
                        // reload-and-rebind step as the fetch above.
                        AnalyticsTracker.getInstance().fetchBlockedByUsers(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void userDataSaved() {
                                String residentObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.RESTRICTED_IDS, "");
                                if (!TextUtils.isEmpty(residentObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(residentObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        restrictedIds = wrapper.getData();
                                    }
                                }

                                String memberObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.MEMBER_IDS, "");
                                if (!TextUtils.isEmpty(memberObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(memberObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        memberIds = wrapper.getData();
                                    }
                                }

                                notifyDataSetChanged();

                            }
                        });
                    } else {
                        // Error message
                        if (!TextUtils.isEmpty(response.getMsg()))
                            AnalyticsTracker.getInstance().showErrorToast(response.getMsg(), DoorAppController.getInstance());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.e(error);
            }
        };

        // Sent as request parameters: the viewer is the source and the resident is the destination
        // of the block.
        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", sourcePersonId);
        params.put("destPersonId", destPersonId);

        ApiRequest<Response> request = new ApiRequest<>(PrefKeys.BLOCK_USER_URL,
                params,
                Request.Method.POST,
                callback,
                Response.class);
        request.execute("Please wait...", activity.getSupportFragmentManager());
    }

    /**
     * Shows the row's popup menu. canBlock true removes Unblock and false removes Block, so
     * exactly one of the two stays alongside the call item. Block and Unblock each confirm in a
     * dialog before sending a request. Unknown item ids return false, so the click is not
     * consumed.
     */
    private void showResidentMenu(View view, boolean canBlock, ResidentModel resident) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.inflate(R.menu.resident_menu);

        // Remove the block or unblock option depending on the resident's current state
        if (canBlock) {
            popupMenu.getMenu().removeItem(R.id.action_unblock);  // Only show "Block"
        } else {
            popupMenu.getMenu().removeItem(R.id.action_block);  // Only show "Unblock"
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_resident_call:
                    // Call resident
                    if(resident.getPerson() != null && resident.getApartment() != null) {
                        listener.onCallResident(resident.getPerson().getName(), resident.getPerson().getId(), resident.getPerson().getPhoto(), resident.getApartment().getName());
                    }
                    return true;
                case R.id.action_block:
                    // residentModel is updated here, but the block request uses the resident
                    // captured by the lambda.
                    residentModel = resident;
                    new AlertDialog.Builder(activity)
                            .setMessage("Are you sure you want to block " + resident.getPerson().getName() + "?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Handle block action
                                    String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                                    String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                                    // blockResident updates this same resident object, so the row
                                    // state changes before the lists are refetched.
                                    blockResident(societyId, userId, resident.getPerson().getId(), resident);
                                }
                    }).setNegativeButton("NO", null)
                    .show();
                    return true;
                case R.id.action_unblock:
                    // As with block, the field is set, but unblockUser receives the captured
                    // resident directly.
                    residentModel = resident;
                    new AlertDialog.Builder(activity)
                            .setMessage("Are you sure you want to unblock " + resident.getPerson().getName() + "?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Handle unblock action
                                    String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                                    String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                                    // unblockUser clears this resident's blocked flag when the
                                    // server reports success.
                                    unblockUser(societyId, userId, resident.getPerson().getId(), resident);
                                }
                            }).setNegativeButton("NO", null)
                            .show();
                    return true;
                default:
                    return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Mirrors blockResident with the unblock endpoint: on status 1 it clears the resident's
     * blocked flag, rebinds, shows a toast, and refetches both lists with the same
     * reload-and-rebind callbacks.
     */
    private void unblockUser(String societyId, String sourcePersonId, String destPersonId, ResidentModel resident){
        ApiCallback<Response> callback = new ApiCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response != null) {
                    if (response.getSts() == 1) {
                        // Success message
                        resident.setBlocked(null);
                        notifyDataSetChanged();

                        // The toast falls back to "User has been unblocked" when the server sends
                        // no message.
                        if (!TextUtils.isEmpty(response.getMsg()))
                            AnalyticsTracker.getInstance().showSuccessToast(response.getMsg(), DoorAppController.getInstance());
                        else
                            AnalyticsTracker.getInstance().showSuccessToast("User has been unblocked", DoorAppController.getInstance());
                        String userId = AnalyticsTracker.getInstance().getUserId(DoorAppController.getInstance());
                        String societyId = AnalyticsTracker.getInstance().getSocietyId(DoorAppController.getInstance());
                        // As after blocking, each of the two fetches reloads both id lists on
                        // completion and triggers a full rebind.
                        AnalyticsTracker.getInstance().fetchBlockedUsers(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void userDataSaved() {
                                String residentObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.RESTRICTED_IDS, "");
                                if (!TextUtils.isEmpty(residentObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(residentObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        restrictedIds = wrapper.getData();
                                    }
                                }

                                String memberObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.MEMBER_IDS, "");
                                if (!TextUtils.isEmpty(memberObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(memberObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        memberIds = wrapper.getData();
                                    }
                                }

                                notifyDataSetChanged();

                            }
                        });

                        AnalyticsTracker.getInstance().fetchBlockedByUsers(userId, societyId, new SaveUserDataHelper() {
                            @Override
                            public void userDataSaved() {
                                // Same reload rule as loadRestrictionLists. Storage values that
                                // are empty or have no data leave the current lists untouched.
                                String residentObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.RESTRICTED_IDS, "");
                                if (!TextUtils.isEmpty(residentObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(residentObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        restrictedIds = wrapper.getData();
                                    }
                                }

                                String memberObjectString = SecureStorage.getInstance().getString(DoorAppController.getInstance(), PrefKeys.MEMBER_IDS, "");
                                if (!TextUtils.isEmpty(memberObjectString)) {
                                    Gson gson = new Gson();
                                    ResidentWrapper wrapper = gson.fromJson(memberObjectString, ResidentWrapper.class);
                                    if (wrapper != null && wrapper.getData() != null) {
                                        memberIds = wrapper.getData();
                                    }
                                }

                                notifyDataSetChanged();

                            }
                        });
                    } else {
                        // Error message
                        if (!TextUtils.isEmpty(response.getMsg()))
                            AnalyticsTracker.getInstance().showErrorToast(response.getMsg(), DoorAppController.getInstance());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppLog.e(error);
            }
        };

        // Same parameter names as the block request. Only the target URL differs.
        Map<String, String> params = new HashMap<>();
        params.put("societyId", societyId);
        params.put("sourcePersonId", sourcePersonId);
        params.put("destPersonId", destPersonId);

        ApiRequest<Response> request = new ApiRequest<>(PrefKeys.UNBLOCK_USER_URL,
                params,
                Request.Method.POST,
                callback,
                Response.class);
        request.execute("Please wait...", activity.getSupportFragmentManager());
    }

}
