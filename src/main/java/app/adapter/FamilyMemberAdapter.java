/*
 * Shows family members in a RecyclerView, followed by one trailing row that opens the add-member
 * screen. It also handles each member row's actions: remove with confirmation, passcode dialog,
 * re-invite and name editing. Each row is bound from a CoTenants model, and the model's view type
 * picks the layout. Name editing shares state with the dialog listeners in this package:
 * showEditDialog stores the dialog and resets nameValid and focusView, the confirm listener and
 * the watcher from addNameValidator update that state, and updateMemberName posts the new name and
 * writes it into the row on success. Remote calls go through ApiRequest, which shows a loader on
 * the activity's fragment manager.
 */
package app.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.MyFamilyMemberActivity;
import com.app.nobrokerhood.app.SessionStore;
import com.app.nobrokerhood.fragments.SaveUserDataHelper;
import com.app.nobrokerhood.models.CoTenants;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.app.nobrokerhood.models.UserDataWrapper;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import imaging.ImageRequestOptions;
import network.ApiCallback;
import utils.AnalyticsTracker;
import common.ApiRequest;
import utils.AppLog;
import common.PrefKeys;
import utils.PreferenceStore;
import storage.SecureStorage;

public class FamilyMemberAdapter extends RecyclerView.Adapter<FamilyMemberAdapter.FamilyMemberViewHolder> {
    /**
     * Holds the member whose photo was tapped most recently, and stays null until one is tapped.
     */
    public CoTenants selectedMember;
    private final int viewTypeMember = 2201;
    private final int viewTypeAdd = 2202;
    /**
     * The edit-name dialog that is currently open. showEditDialog replaces it each time, and the
     * button listeners dismiss it through this field.
     */
    AlertDialog dialog;
    /**
     * Result of the latest validation of the edit field. It is reset to false for each new dialog.
     */
    boolean nameValid = false;
    /**
     * Non-null only after an invalid name has been confirmed; it then holds the field that should
     * get focus back.
     */
    View focusView = null;
    private List<CoTenants> members;
    private MyFamilyMemberActivity activity;
    /**
     * members must be non-null and modifiable, because the add row is appended to this same list
     * and not to a copy.
     */
    public FamilyMemberAdapter(List<CoTenants> members, MyFamilyMemberActivity activity) {
        this.members = members;
        this.activity = activity;

        // view type 2 marks the trailing "add member" row
        CoTenants model = new CoTenants();
        model.setViewType(2);
        members.add(model);
    }

    // Accessors used by the edit dialog listeners
    static MyFamilyMemberActivity getActivity(FamilyMemberAdapter adapter) {
        return adapter.activity;
    }

    static void validateName(FamilyMemberAdapter adapter, EditText name, TextInputLayout nameLayout) {
        adapter.addNameValidator(name, nameLayout);
    }

    static void updateName(FamilyMemberAdapter adapter, String id, String name, TextView nameText) {
        adapter.updateMemberName(id, name, nameText);
    }

    @Override
    public int getItemCount() {
        // The count includes the add row, so an empty member list gives a count of 1.
        return members.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Passes the model's stored view type straight through to onCreateViewHolder.
        return members.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(FamilyMemberViewHolder holder, int position) {
        // Any exception while binding is logged, and the row keeps whatever was bound before the
        // failure.
        try {
            CoTenants model = members.get(position);
            // Only view type 0 is bound as a member row; any other type, including 2, is bound as
            // the add row.
            if (model.getViewType() == 0) {
                holder.passcodeText.setVisibility(View.VISIBLE);
                holder.detailsLayout.setVisibility(View.VISIBLE);
                holder.nameText.setText(model.getName());
                // With a phone number, the phone row is shown and the passcode text is hidden.
                // Without one, the phone row and the whole details block are hidden instead.
                if (model.getPhone() != null && model.getPhone().length() > 0) {
                    // The country code defaults to "91" when none is stored.
                    String countryCode = TextUtils.isEmpty(model.getCountryCode()) ? "91" : model.getCountryCode();
                    // The number is formatted first and then combined with the country code.
                    String phone = AnalyticsTracker.getInstance().formatPhone(model.getPhone());
                    phone = AnalyticsTracker.getInstance().formatPhoneWithCountryCode(phone, countryCode);
                    holder.phoneText.setText(phone);
                    holder.phoneText.setVisibility(View.VISIBLE);
                    holder.phoneLayout.setVisibility(View.VISIBLE);
                    holder.passcodeText.setVisibility(View.GONE);
                } else {
                    holder.phoneText.setVisibility(View.GONE);
                    holder.phoneLayout.setVisibility(View.GONE);
                    holder.detailsLayout.setVisibility(View.GONE);
                }

                // A photo takes priority and is loaded circle-cropped, with placeholder and error
                // drawables. With no photo, a null or empty name gets the generic family icon, and
                // any other name clears the image.
                if (model.getPhoto() != null && model.getPhoto().length() > 0) {
                    Glide.with(activity)
                            .applyDefaultRequestOptions(new ImageRequestOptions().placeholder(R.drawable.ic_empty_circle).error(R.drawable.ic_unassigned))
                            .load(model.getPhoto())
                            .apply(ImageRequestOptions.circleCropTransform())
                            .into(holder.photoView);
                    holder.initialText.setText("");
                } else if (model.getName() == null || model.getName().length() <= 0) {
                    holder.initialText.setText("");
                    holder.photoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_family_member1));

                } else
                    holder.photoView.setImageDrawable(null);


                // A member with no code shows "Passcode : --".
                if (model.getCode() != null && model.getCode().length() > 0) {
                    holder.passcodeText.setText("Passcode : " + model.getCode());
                } else {
                    holder.passcodeText.setText("Passcode : --");
                }

                if (holder.removeButton != null)
                    holder.removeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap builds a new confirmation dialog. Only "Yes" dismisses it
                            // and asks the activity to remove this member; "Cancel" just cancels
                            // it.
                            AlertDialog dialog = new AlertDialog.Builder(getActivity(FamilyMemberAdapter.this)).create();
                            dialog.setMessage(String.format("Are you sure you want to remove %s from Family?", model.getName()));

                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity(FamilyMemberAdapter.this).removeFamilyMember(model);
                                        }
                                    });

                            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });


                            // The button colours are set in onShow, because the dialog's buttons
                            // can only be fetched once it is shown.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    positiveButton.setTextColor(getActivity(FamilyMemberAdapter.this).getResources().getColor(R.color.red_dark));
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                                    Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    negativeButton.setTextColor(getActivity(FamilyMemberAdapter.this).getResources().getColor(R.color.colorAccent));

                                }
                            });
                            dialog.show();
                        }
                    });

                if (holder.passcodeLayout != null) {
                    holder.passcodeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Reads the cached user data and looks up the passcode for the
                                // current apartment, using an empty id when no apartment is
                                // selected. When the cache has no passcodes, "NA" is written to
                                // secure storage under passcode_pref.
                                UserDataWrapper userDataWrapper = PreferenceStore.INSTANCE.getObject(holder.passcodeLayout.getContext(), "user_data", UserDataWrapper.class);
                                String passCode = "";
                                if (userDataWrapper != null && userDataWrapper.getData() != null && userDataWrapper.getData().getPassCodes() != null && !userDataWrapper.getData().getPassCodes().isEmpty()) {
                                    if (userDataWrapper.getData().getPassCodes().containsKey(SessionStore.INSTANCE.getApartment() != null ? SessionStore.INSTANCE.getApartment().getId() : ""))
                                        passCode = userDataWrapper.getData().getPassCodes().get(SessionStore.INSTANCE.getApartment() != null ? SessionStore.INSTANCE.getApartment().getId() : "");
                                } else
                                    SecureStorage.getInstance().putString(holder.passcodeLayout.getContext(), "passcode_pref", "NA");

                                // The dialog shows the member's own code, or "--" when there is
                                // none, together with fixed text for the apartment name and the
                                // date.
                                AnalyticsTracker.getInstance().showPasscodeDialog(model.getCode() != null ? model.getCode() : "--", "Apartment Name", "dd/mm/yy", getActivity(FamilyMemberAdapter.this));
                            } catch (Exception ex) {
                                AppLog.e(ex);
                            }
                        }
                    });

                }


                if (holder.photoView != null) {
                    holder.photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only records the member; the tap does nothing else.
                            selectedMember = model;
                        }
                    });
                }
                if (holder.phoneLayout != null)
                    holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the phone row re-invites this member by their id.
                            sendInvite(getActivity(FamilyMemberAdapter.this), model.getId());
                        }
                    });
                if (holder.relationText != null) {
                    // The label's background must be a GradientDrawable, because it is cast to one
                    // before it is tinted.
                    GradientDrawable shape = (GradientDrawable) holder.relationText.getBackground();
                    shape.setColor(activity.getResources().getColor(R.color.app_light_color));
                }

                setRelationLabel(holder);

                if (holder.editRow != null)
                    holder.editRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is prefilled with the trimmed name as it appears on the
                            // row. It also gets the row's TextView, so a saved name can be written
                            // straight back.
                            showEditDialog(model.getId(), holder.nameText.getText().toString().trim(), holder.nameText);
                        }
                    });
            } else {
                // The add row only sets its label and opens the add-member screen on tap, and only
                // if the activity is non-null.
                holder.addText.setText("Add Family Member");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLog.debug("TAG", "clicked");
                        if (getActivity(FamilyMemberAdapter.this) != null)
                            getActivity(FamilyMemberAdapter.this).openAddFamilyMember();
                    }
                });
            }
        } catch (Exception e) {
            AppLog.e(e);
        }
    }

    @Override
    public FamilyMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // View type 2, the add row, uses rv_family_count, and every other type uses
        // row_family_member.
        if (viewType != 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_family_member, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_family_count, parent, false);
        }
        return new FamilyMemberViewHolder(view);
    }

    /**
     * Replaces the list and ensures it ends with one add row: an add row already in it is
     * removed first. Does not call notifyDataSetChanged.
     */
    public void updateMembers(List<CoTenants> members) {
        try {
            // The list passed in is kept and modified, not copied.
            this.members = members;
            int addRowIndex = -1;
            // The loop keeps the last index with view type 2. For example, [A, add, B, add] loses
            // index 3 and then gets a new add row, ending as [A, add, B, add].
            for (int i = 0; i < this.members.size(); i++) {
                CoTenants tenants = this.members.get(i);
                if (tenants.getViewType() == 2) {
                    addRowIndex = i;
                }
            }
            if (addRowIndex != -1) {
                this.members.remove(addRowIndex);
            }
            CoTenants model = new CoTenants();
            model.setViewType(2);
            this.members.add(model);
        } catch (Exception e) {
            // After an exception, members already points at the new list, which may then have no
            // trailing add row.
            e.printStackTrace();
        }
    }

    /**
     * Changes the label only when the flag is on, the resident apartment is the session's current
     * apartment, and that apartment is not vacant. OWNER and CO_OWNER give "Owner's Family",
     * TENANT gives "Tenant's Family", and any other value leaves the text unchanged.
     */
    private void setRelationLabel(FamilyMemberViewHolder holder) {
        if (AnalyticsTracker.getBooleanFlag("ENABLE_FAMILY_MEMBER_LABELS", false)) {
            ResidentApartment residentApartment = AnalyticsTracker.getInstance().getResidentApartment();
            // The ids are compared ignoring case. With no current apartment, the comparison is
            // against an empty string.
            if (residentApartment.getApartment().getId().equalsIgnoreCase(SessionStore.INSTANCE.getApartment() != null ? SessionStore.INSTANCE.getApartment().getId() : "")) {
                if (residentApartment.getApartment().getOccupancyStatus() != null && residentApartment.getApartment().getOwnershipType() != null
                        && !residentApartment.getApartment().getOccupancyStatus().equalsIgnoreCase("VACANT")) {
                    if (residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("OWNER") || residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("CO_OWNER"))
                        holder.relationText.setText("Owner's Family");
                    else if (residentApartment.getApartment().getOwnershipType().equalsIgnoreCase("TENANT"))
                        holder.relationText.setText("Tenant's Family");
                }
            }
        }
    }

    /**
     * Posts the member id to the re-invite endpoint behind a loader; success and failure each show
     * a toast.
     */
    private void sendInvite(final MyFamilyMemberActivity activity, String id) {
        ApiCallback<Response> callback = new ApiCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // On success only a toast is shown; the list itself is not changed.
                    AnalyticsTracker.getInstance().showToast("Re-invited successfully", activity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AnalyticsTracker.getInstance().showToast("Something went wrong", activity);
                }

            }

            @Override
            public void onError(VolleyError error) {
                AnalyticsTracker.getInstance().showToast("Something went wrong", activity);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // The member id under "id" is the only parameter sent.
        params.put("id", id);

        ApiRequest<Response> request = new ApiRequest<Response>(PrefKeys.REINVITE_URL, params,
                Request.Method.POST, callback, Response.class);
        request.execute("Loading...", activity.getSupportFragmentManager());
    }

    /**
     * Resets the shared validation state so the new dialog starts as if no validation had run yet.
     */
    private void showEditDialog(String coTenantId, String currentName, TextView nameText) {
        nameValid = false;
        focusView = null;
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.edit_co_tenant_name_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogLayout);
        EditText nameEditText = dialogLayout.findViewById(R.id.et_edit_name);
        nameEditText.setText(currentName);
        TextInputLayout textInputLayout = dialogLayout.findViewById(R.id.ti_edit_co_tenant_name);
        // Add action buttons
        builder.setPositiveButton(android.R.string.ok, null);
        // The null listeners only create the two buttons. ButtonSetupListener installs the real
        // handlers after show, so a failed check can keep the dialog open.
        builder.setNegativeButton(android.R.string.cancel, null);

        // The dialog is stored in the field so the confirm and cancel listeners can dismiss it.
        dialog = builder.create();

        dialog.setOnShowListener(new ButtonSetupListener(this, nameEditText, textInputLayout, coTenantId, nameText));

        dialog.show();
    }

    /**
     * Posts the name and id. Status 1 shows a toast, writes the name into the row's TextView and
     * refreshes the cached user data. Status 0 shows the server's message. Any other status, or a
     * network error, changes nothing on screen.
     */
    private void updateMemberName(String id, final String name, TextView nameText) {
        ApiCallback<Response> callback = new ApiCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.getSts() == 1) {
                    AnalyticsTracker.getInstance().showToast("Profile Updated Successfully.", getActivity(FamilyMemberAdapter.this));
                    nameText.setText(name);
                    AnalyticsTracker.getInstance().refreshUserData(getActivity(FamilyMemberAdapter.this), new SaveUserDataHelper() {
                        @Override
                        public void userDataSaved() {
                            AppLog.debug("Karan", "codeToExecute: UPDATED LOCALLY ALSO");
                        }
                    });
                } else if (response.getSts() == 0) {
                    AnalyticsTracker.getInstance().showErrorMessage(response.getMsg(), getActivity(FamilyMemberAdapter.this));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };

        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("id", id);

        ApiRequest<Response> updateNameRequest = new ApiRequest<>(PrefKeys.UPDATE_NAME_URL, params, Request.Method.POST, callback, Response.class);
        updateNameRequest.execute("Please wait...", activity.getSupportFragmentManager());
    }

    /**
     * Adds a watcher that validates the field again after every edit. Trimmed-empty text shows
     * "Enter Name", anything other than ASCII letters and whitespace shows the letters-only error,
     * and otherwise nameValid becomes true and the error is hidden. Each call adds one more
     * watcher, and every watcher applies the same checks.
     */
    private void addNameValidator(final EditText name, final TextInputLayout nameLayout) {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                Pattern pattern = Pattern.compile("^[a-zA-Z\\s]*$");
                Matcher matcher = pattern.matcher(name.getText().toString().trim());


                // Text that is blank or only spaces trims to "", so it takes this branch.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    nameValid = false;
                    nameLayout.setErrorEnabled(true);
                    nameLayout.setError("Enter Name");
                } else if (!matcher.matches()) {
                    nameValid = false;
                    nameLayout.setErrorEnabled(true);
                    nameLayout.setError("Please enter alphabets only");
                } else {
                    nameValid = true;
                    nameLayout.setErrorEnabled(false);
                }


            }
        });
    }

    /**
     * One holder class serves both layouts. Views missing from the inflated layout stay null from
     * findViewById, which is why binding checks several of them before use.
     */
    public class FamilyMemberViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public TextView detailText;
        public TextView addText;
        public TextView passcodeText;
        public ImageView photoView;
        public TextView initialText;
        public TextView relationText;

        public ImageView removeButton;
        public LinearLayout phoneLayout;
        public LinearLayout passcodeLayout;
        public LinearLayout detailsLayout;

        public RelativeLayout editRow;

        public FamilyMemberViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.text_name);
            detailText = view.findViewById(R.id.text_number);
            phoneText = view.findViewById(R.id.tv_phone);
            photoView = view.findViewById(R.id.image_photo);
            addText = view.findViewById(R.id.text_add);
            initialText = view.findViewById(R.id.tv_name_initial);
            removeButton = view.findViewById(R.id.remove);
            phoneLayout = view.findViewById(R.id.div_phone);
            relationText = view.findViewById(R.id.tv_relation_label);
            passcodeLayout = view.findViewById(R.id.div_passcode);
            editRow = view.findViewById(R.id.rl_profile_edit);
            passcodeText = view.findViewById(R.id.tv_passcode);
            detailsLayout = view.findViewById(R.id.ll_detailsLayout);

        }
    }
}
