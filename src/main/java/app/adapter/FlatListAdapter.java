/*
 * Feeds a RecyclerView with a resident's flats followed by one trailing "Add Flat" row, and routes
 * each row's taps back to the hosting MyFlatsActivity. The caller's list gains a sentinel entry
 * with view type 2 on construction and on each updateApartments call. getItemViewType reports that
 * entry as type 2, and onCreateViewHolder inflates the add-flat layout for it. For flat rows,
 * onBindViewHolder builds the name, a status line and the parking names cached in preferences,
 * then sets click listeners that branch on the apartment's ownership type. Every navigation
 * callback casts the activity to MyFlatsActivity, so the adapter must be built with one.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.AddNewFlatActivity;
import com.app.nobrokerhood.activities.MyFlatsActivity;
import com.app.nobrokerhood.models.Parking;
import com.app.nobrokerhood.models.ParkingWrapper;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.UserDataWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.AnalyticsTracker;
import utils.PreferenceStore;

public class FlatListAdapter extends RecyclerView.Adapter<FlatListAdapter.FlatViewHolder> {
    /**
     * The caller's list, held by reference, so the sentinel appended below also shows up in the
     * caller's list.
     */
    private List<ResidentApartment> apartments;
    /**
     * Host activity. It starts AddNewFlatActivity for a result, supplies resources for messages
     * and the popup's context, and is cast to MyFlatsActivity for permission checks and
     * navigation.
     */
    private Activity activity;

    public FlatListAdapter(Activity activity, List<ResidentApartment> apartments) {
        this.activity = activity;
        this.apartments = apartments;
        // trailing entry rendered as the "Add Flat" item
        ResidentApartment flat = new ResidentApartment();
        // View type 2 is the value that getItemViewType and onCreateViewHolder treat as the
        // add-flat row. Appending it after the real flats keeps that row last.
        flat.setViewType(2);
        apartments.add(flat);
    }

    @Override
    public int getItemCount() {
        // The count includes the sentinel, so an empty flat list still yields one row: the
        // add-flat item.
        return apartments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a stored view type of exactly 0 counts as a flat row; it returns the base adapter's
        // default type 0. Any other stored value, not only 2, is reported as 2.
        if (apartments.get(position).getViewType() == 0)
            return super.getItemViewType(position);
        else
            return 2;
    }

    /**
     * Swaps in a new list and appends a fresh sentinel to it so the add-flat row stays last, then
     * rebinds every row. The passed list is modified in place, and each call adds one more entry
     * to it.
     */
    public void updateApartments(List<ResidentApartment> apartments) {
        this.apartments = apartments;
        ResidentApartment flat = new ResidentApartment();
        flat.setViewType(2);
        this.apartments.add(flat);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FlatViewHolder holder, final int position) {
        // Any exception thrown while binding is printed and swallowed, leaving the row with
        // whatever the earlier steps had already set.
        try {
            final ResidentApartment flat = apartments.get(position);

            if (flat.getViewType() == 0) {
                // The name is "apartment, society" when both are present, otherwise whichever one
                // exists, otherwise "NA". For example, apartment A-101 in society Lakeview shows
                // "A-101, Lakeview".
                if (flat.getApartment() != null && flat.getSociety() != null)
                    holder.nameText.setText(flat.getApartment().getName() + ", " + flat.getSociety().getName());
                else if (flat.getApartment() != null)
                    holder.nameText.setText(flat.getApartment().getName());
                else if (flat.getSociety() != null)
                    holder.nameText.setText(flat.getSociety().getName());
                else
                    holder.nameText.setText("NA");




                // Ownership type is matched case-insensitively, but occupancy status is compared
                // case-sensitively, so only exact LETOUT, VACANT or SELF produce text. Tenant gets
                // a fixed line. Owner and the three *_FAMILY types share one occupancy mapping and
                // show "NA" when the status is null.
                if (!TextUtils.isEmpty(flat.getApartment().getOwnershipType())) {
                    if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Tenant")) {
                        holder.statusText.setText("Residing as Tenant");
                    }
                    else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Owner")) {
                        if (flat.getApartment()!=null && flat.getApartment().getOccupancyStatus()!=null) {
                            if (flat.getApartment().getOccupancyStatus().equals("LETOUT")) {
                                holder.statusText.setText("Tenant Residing");
                            } else if (flat.getApartment().getOccupancyStatus().equals("VACANT")) {
                                holder.statusText.setText("House Vacant");
                            } else if (flat.getApartment().getOccupancyStatus().equals("SELF")) {
                                holder.statusText.setText("Currently Residing");
                            }
                        }else {
                            holder.statusText.setText("NA");
                        }
                    } else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("OWNER_FAMILY")) {
                        if (flat.getApartment()!=null && flat.getApartment().getOccupancyStatus()!=null) {
                            if (flat.getApartment().getOccupancyStatus().equals("LETOUT")) {
                                holder.statusText.setText("Tenant Residing");
                            } else if (flat.getApartment().getOccupancyStatus().equals("VACANT")) {
                                holder.statusText.setText("House Vacant");
                            } else if (flat.getApartment().getOccupancyStatus().equals("SELF")) {
                                holder.statusText.setText("Currently Residing");
                            }
                        }else {
                            holder.statusText.setText("NA");
                        }
                    } else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("RESIDENT_FAMILY")) {
                        if (flat.getApartment()!=null && flat.getApartment().getOccupancyStatus()!=null) {
                            if (flat.getApartment().getOccupancyStatus().equals("LETOUT")) {
                                holder.statusText.setText("Tenant Residing");
                            } else if (flat.getApartment().getOccupancyStatus().equals("VACANT")) {
                                holder.statusText.setText("House Vacant");
                            } else if (flat.getApartment().getOccupancyStatus().equals("SELF")) {
                                holder.statusText.setText("Currently Residing");
                            }
                        }else{
                            holder.statusText.setText("NA");
                        }
                    } else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("TENANT_FAMILY")) {
                        if (flat.getApartment()!=null && flat.getApartment().getOccupancyStatus()!=null) {
                            if (flat.getApartment().getOccupancyStatus().equals("LETOUT")) {
                                holder.statusText.setText("Tenant Residing");
                            } else if (flat.getApartment().getOccupancyStatus().equals("VACANT")) {
                                holder.statusText.setText("House Vacant");
                            } else if (flat.getApartment().getOccupancyStatus().equals("SELF")) {
                                holder.statusText.setText("Currently Residing");
                            }
                        }else{
                            holder.statusText.setText("NA");
                        }
                }

                }

                // Hidden on every bind because holders are recycled. It is shown again below only
                // for Tenant or Owner flats for which isAllowed returns false.
                holder.removeLayout.setVisibility(View.GONE);


                // A null ownership type matches none of the branches, so the rest of the bind
                // (click, parking and menu setup) still runs.
                if ("Tenant".equalsIgnoreCase(flat.getApartment().getOwnershipType()) ||
                        "Owner".equalsIgnoreCase(flat.getApartment().getOwnershipType())) {

                    // Here isAllowed is called with false, whereas the row tap calls it with true
                    // before opening the editor.
                    if (!((MyFlatsActivity) activity).isAllowed(flat.getApartment().getId(), false))
                        holder.removeLayout.setVisibility(View.VISIBLE);

                } else if ("OWNER_FAMILY".equalsIgnoreCase(flat.getApartment().getOwnershipType())) {
                } else if ("RESIDENT_FAMILY".equalsIgnoreCase(flat.getApartment().getOwnershipType())) {
                }


                // Whole-row tap: logs an EditFlat event for any non-empty ownership type. It then
                // opens the editor for Tenant or Owner and shows a message for the family types.
                holder.rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        try {
                            if (!TextUtils.isEmpty(flat.getApartment().getOwnershipType())) {
                                AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                                HashMap<String, String> properties = new HashMap<>();
                                analyticsTracker.trackEvent("MyFlats", "EditFlat", properties);
                                if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Tenant") ||
                                        flat.getApartment().getOwnershipType().equalsIgnoreCase("Owner")) {

                                    // When isAllowed returns false, the tap ends with nothing
                                    // opened; the EditFlat event has already been logged by then.
                                    if (!((MyFlatsActivity) activity).isAllowed(flat.getApartment().getId(), true))
                                        return;

                                    // Society, area and apartment go in as extras so
                                    // AddNewFlatActivity opens on this flat. Because the host
                                    // activity starts it, the result comes back to that activity's
                                    // onActivityResult under request code 100.
                                    Intent intent = new Intent(holder.context, AddNewFlatActivity.class);
                                    intent.putExtra("SOCIETY", flat.getSociety());
                                    intent.putExtra("AREA", flat.getArea());
                                    intent.putExtra("APARTMENT", flat.getApartment());
                                    activity.startActivityForResult(intent, 100);
                                } else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("OWNER_FAMILY") ||
                                        flat.getApartment().getOwnershipType().equalsIgnoreCase("RESIDENT_FAMILY") ||
                                        flat.getApartment().getOwnershipType().equalsIgnoreCase("TENANT_FAMILY")) {
                                    // Family memberships are not edited here; the user sees the
                                    // edit_family_message string instead.
                                    AnalyticsTracker.getInstance().showMessage(activity.getResources().getString(R.string.edit_family_message), activity);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                     }
                });

                // The edit button routes by ownership type. Tenant opens flat details in "tenant"
                // mode, Owner opens the owner screen by apartment id, OWNER_FAMILY and
                // RESIDENT_FAMILY show remove_family_message, and TENANT_FAMILY does nothing.
                // Unlike the row tap, it logs no event and does not call isAllowed.
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(flat.getApartment().getOwnershipType())) {

                            if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Tenant") ||
                                    flat.getApartment().getOwnershipType().equalsIgnoreCase("Owner")) {

                                if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Tenant"))
                                    ((MyFlatsActivity) activity).openFlatDetails(flat, "tenant",false);
                                else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Owner"))
                                    ((MyFlatsActivity) activity).openOwnerFlat(flat.getApartment().getId(), "owner");
                            } else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("OWNER_FAMILY") ||
                                    flat.getApartment().getOwnershipType().equalsIgnoreCase("RESIDENT_FAMILY")) {
                                AnalyticsTracker.getInstance().showMessage(activity.getResources().getString(R.string.remove_family_message), activity);

                            }
                        }

                    }
                });



                // Parking names come from user data cached in preferences, which is read again on
                // every bind. When nothing is stored under "user_data", the list stays empty.
                UserDataWrapper userData = PreferenceStore.
                        getObject(activity, "user_data", UserDataWrapper.class);
                List<String> parkings = new ArrayList<>();
                if (userData != null)
                    for (ParkingWrapper wrapper : userData.getData().getParkings()) {
                        // Only wrappers whose apartment id equals this flat's id contribute.
                        // Within those, entries that are null or have an empty name are skipped.
                        if (wrapper.getApartmentId().equals(flat.getApartment().getId())) {

                            for (Parking parking : wrapper.getData()) {
                                if (parking != null && !TextUtils.isEmpty(parking.getName()))
                                    parkings.add(parking.getName());
                            }
                        }

                    }
                // An empty list joins to an empty string and shows "--". Otherwise the names are
                // joined with a comma and a space, so [P1, B12] becomes "P1, B12".
                if (TextUtils.isEmpty(TextUtils.join(",", parkings)))
                    holder.parkingText.setText("--");
                else
                    holder.parkingText.setText(TextUtils.join(", ", parkings));


                // findViewById returns null when the inflated layout has no menu_button, so the
                // popup is wired only when that view exists.
                if (holder.menuButton != null) {
                    holder.menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popup = new PopupMenu(activity, v);

                            popup.getMenuInflater().inflate(R.menu.menu_my_flat_item, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Only the remove item acts. It logs RemoveFlats, then opens
                                    // flat details in "tenant" or "owner" mode, or shows
                                    // remove_family_message for OWNER_FAMILY and RESIDENT_FAMILY.
                                    if (item.getItemId() == R.id.remove) {
                                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                                        HashMap<String, String> properties = new HashMap<>();
                                        analyticsTracker.trackEvent("MyFlats", "RemoveFlats", properties);
                                        if (!TextUtils.isEmpty(flat.getApartment().getOwnershipType())) {

                                            if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Tenant") ||
                                                    flat.getApartment().getOwnershipType().equalsIgnoreCase("Owner")) {

                                                if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Tenant"))
                                                    ((MyFlatsActivity) activity).openFlatDetails(flat, "tenant",false);
                                                else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("Owner"))
                                                    ((MyFlatsActivity) activity).openFlatDetails(flat, "owner",false);
                                            } else if (flat.getApartment().getOwnershipType().equalsIgnoreCase("OWNER_FAMILY") ||
                                                    flat.getApartment().getOwnershipType().equalsIgnoreCase("RESIDENT_FAMILY")) {
                                                AnalyticsTracker.getInstance().showMessage(activity.getResources().getString(R.string.remove_family_message), activity);

                                            }
                                        }
                                    }
                                    // Returning true marks every menu click as handled, including
                                    // items other than remove.
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });
                }

            } else {
                // Sentinel row: tapping anywhere on it logs AddFlat and asks the activity to open
                // the add-flat flow.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                        HashMap<String, String> properties = new HashMap<>();
                        analyticsTracker.trackEvent("MyFlats", "AddFlat", properties);
                        ((MyFlatsActivity) activity).openAddFlat();
                    }
                });
                holder.addFlatText.setText("Add Flat");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FlatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 2 is what getItemViewType returns for the sentinel; every other type gets the flat
        // row layout.
        if(viewType==2)
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_flat_list_item, parent, false);
        else
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.flat_list_item, parent, false);
        return new FlatViewHolder(itemView);
    }

    /**
     * Holds the views of both row layouts. A field whose view is absent from the inflated layout
     * is left null, because findViewById finds nothing.
     */
    public class FlatViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText,addFlatText;
        public TextView statusText;
        public ImageView menuButton;
        public TextView parkingText;
        public LinearLayout infoLayout;
        public ImageView photoImage;
        public Context context;
        public View rootView;
        public ImageView editButton;
        public LinearLayout removeLayout;

        public FlatViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = view.findViewById(R.id.flat_name);
            statusText = view.findViewById(R.id.info);
            infoLayout = view.findViewById(R.id.info_layout);
            photoImage = view.findViewById(R.id.image_view);
            parkingText = view.findViewById(R.id.parking_text);
            addFlatText = view.findViewById(R.id.add_flat_text);
            editButton = view.findViewById(R.id.edit_button);
            menuButton = view.findViewById(R.id.menu_button);
            // Context of the item view, used as the source context for the AddNewFlatActivity
            // intent.
            context = view.getContext();
            // The view with id lay_3dot_menu is what binding hides or shows according to
            // isAllowed.
            removeLayout=view.findViewById(R.id.lay_3dot_menu);


        }
    }
}
