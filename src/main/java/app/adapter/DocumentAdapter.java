/*
 * Renders documents as expandable cards, plus rows flagged as an 'add a new document' button, and
 * routes each action back to MyDocumentActivity. Before each bind, the row's type gets its icon
 * URL and display name refreshed from the type list held by AnalyticsTracker. A card with files
 * fills an inner ChildFileAdapter grid that the arrow expands or collapses, notifying the activity
 * if it implements ItemClickListener. Adding files opens ActivityAddRentalAgreement for result
 * 1111 or the activity's file picker; deleting asks for confirmation first.
 */
package app.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ActivityAddRentalAgreement;
import com.app.nobrokerhood.activities.MyDocumentActivity;
import com.app.nobrokerhood.models.DocumentModel;
import com.app.nobrokerhood.models.DocumentTypeModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import dialogs.DeleteDocumentDialog;
import imaging.ImageRequestOptions;
import utils.AnalyticsTracker;
import utils.AppLog;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    /**
     * Also returned by getDocuments; getItemCount and getItemViewType read it without a null
     * check.
     */
    private List<DocumentModel> documents;
    private MyDocumentActivity activity;
    /**
     * Set only when the activity implements ItemClickListener; otherwise expand taps notify
     * nobody.
     */
    private ItemClickListener listener;

    public DocumentAdapter(List<DocumentModel> documents, MyDocumentActivity activity) {
        this.documents = documents;
        this.activity = activity;
        if (activity instanceof ItemClickListener) {
            listener = (ItemClickListener) activity;
        }
    }

    /**
     * Maps a type id to a fixed label; null gives an empty string, and an id with no case, such as
     * 'OFFICE_ID', is returned unchanged. Only used when the type has no display name.
     */
    private String getDocumentTypeLabel(String id) {
        String label = "";
        if (id == null) {
            return "";
        } else {
            switch (id) {

                case "COLLEGE_ID":
                    label = "College ID";
                    break;

                case "PASSPORT":
                    label = "PassPort";
                    break;

                case "VOTER_ID":
                    label = "Voter ID";
                    break;

                case "DRIVING_LICENSE":
                    label = "Driving License";
                    break;

                case "PAN":
                    label = "PAN CARD";
                    break;

                case "AADHAR":
                    label = "Adhar Card";
                    break;

                case "SALE_DEED":
                    label = "Sales Deed";
                    break;

                case "RENTAL_AGREEMENT":
                    label = "Rental Agreement";
                    break;

            }
        }


        // An empty label marks an id that matched no case.
        if (label.length() == 0) {
            return id;
        }

        return label;
    }

    private int getDocumentIconRes(String id) {
        if (id == null) {
            // Switching on a null String throws NullPointerException, so null is folded into the
            // default branch.
            id = "";
        }
        switch (id) {

            case "COLLEGE_ID":
                return R.drawable.ic_id_card;

            case "PASSPORT":
                return R.drawable.ic_passport;

            case "VOTER_ID":
                return R.drawable.ic_voter_card;

            case "OFFER_LETTER":
                return R.drawable.ic_offer_letter;

            case "AADHAR":
                return R.drawable.ic_aadhar_card;

            case "RENTAL_AGREEMENT":
                return R.drawable.ic_rent_agreement;

            case "DRIVING_LICENSE":
                return R.drawable.ic_driving_licence;

            case "OFFICE_ID":
                return R.drawable.ic_office_id;

            case "PAN":
                return R.drawable.ic_pan_card;

            case "SALE_DEED":
                return R.drawable.ic_property_deed;
        }

        // Unknown ids, and null, fall back to the generic ID card icon.
        return R.drawable.ic_id_card;

    }

    /**
     * Stores the type on the activity and then opens the picker; DocumentTypeAdapter makes the
     * same two calls for non-rental types.
     */
    private void attachDocumentType(DocumentTypeModel model) {
        activity.setSelectedDocumentType(model);
        activity.openFilePicker();
    }

    /**
     * Puts the type's display name in the title; only the positive button starts deletion through
     * DeleteDocumentDialog, passing the document and its id.
     */
    private void showDeleteDialog(DocumentModel document) {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(String.format(activity.getString(R.string.delete_request_title), document.getDocType().getDisplayName()));
        alertDialog.setMessage(activity.getString(R.string.delete_request_message));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DeleteDocumentDialog deleteDialog = new DeleteDocumentDialog(activity, activity, "DeleteRentalAgreement");
                deleteDialog.deleteDocument(activity.getSupportFragmentManager(), document, document.getDocumentId());
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Button colours are set in onShow because AlertDialog creates its buttons only when
        // shown; getButton returns null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {

                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.delete));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(activity.getResources().getColor(R.color.nbh_theme));
            }
        });
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return documents.size();

    }

    // View type 2 is the "add a new document" button row.
    @Override
    public int getItemViewType(int position) {
        if(documents.get(position).isAddNewFlatButtonEnable()) {
                return 2;
        }
        return 0;
    }

    public List<DocumentModel> getDocuments(){
        // A null list yields a new empty list on each call, so items added to it never reach the
        // adapter.
        return documents!=null?documents:new ArrayList<>();
    }
    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, int position) {
        DocumentModel document = documents.get(position);
        // Runs before the button-row check, so every document, including a button row, needs a
        // non-null doc type here.
        refreshDocumentType(document);

        // Button rows get only text and a click that opens the type picker; returning early skips
        // all card wiring.
        if(document.isAddNewFlatButtonEnable()){
            holder.addNewText.setText("Add a new document");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showDocumentTypePicker();
                }
            });
            return;
        }

        // A new child adapter is built on every bind. The row starts collapsed and without a
        // validity line (a document with files sets its own below), no matter how it looked
        // before it was recycled.
        holder.expandedLayout.setVisibility(View.GONE);
        holder.childrenList.setVisibility(View.GONE);
        holder.validityText.setVisibility(View.GONE);
        holder.expandView.clearAnimation();
        // Only documents with files get a child grid and, when both dates are set, a validity line
        // formatted dd/MM/yyyy at each end.
        if (document.getChildrens() != null && document.getChildrens().size() > 0) {
            // Two columns, one cell per file.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
            holder.childrenList.setLayoutManager(gridLayoutManager);
            ChildFileAdapter childFileAdapter = new ChildFileAdapter(document.getChildrens());
            holder.childrenList.setHasFixedSize(true);
            holder.childrenList.setAdapter(childFileAdapter);
            holder.childrenList.setVisibility(View.GONE);
            if (document.getValidFrom() != null && document.getValidTo() != null) {
                holder.validityText.setVisibility(View.VISIBLE);
                holder.validityText.setText(AnalyticsTracker.getInstance().formatDate(document.getValidFrom(), "dd/MM/yyyy") + " - " + AnalyticsTracker.getInstance().formatDate(document.getValidTo(), "dd/MM/yyyy"));
            } else {
                holder.validityText.setVisibility(View.GONE);
            }

        }


        // Expanded state is read back from the child list's visibility rather than stored, so
        // after a rebind, which hides it, the card starts collapsed.
        holder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (document.getChildrens() != null && document.getChildrens().size() > 0) {
                    if (holder.childrenList.getVisibility() == View.VISIBLE) {
                        holder.expandedLayout.setVisibility(View.GONE);
                        holder.childrenList.setVisibility(View.GONE);

                        // Turns the arrow from 180 back to 0 degrees around its centre in 200 ms
                        // at a steady rate; setFillAfter keeps the end angle instead of snapping
                        // back when the animation ends.
                        RotateAnimation rotateAnimation = new RotateAnimation(180,
                                0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF,
                                0.5f);
                        rotateAnimation.setDuration(200);
                        rotateAnimation.setInterpolator(new LinearInterpolator());

                        rotateAnimation.setFillAfter(true);
                        holder.expandView.startAnimation(rotateAnimation);
                    } else {
                        holder.expandedLayout.setVisibility(View.VISIBLE);
                        holder.childrenList.setVisibility(View.VISIBLE);

                        // Rental actions show only for the RENTAL_AGREEMENT id, compared
                        // case-insensitively.
                        if (document.getDocType() != null && document.getDocType().getId().equalsIgnoreCase("RENTAL_AGREEMENT")) {
                            holder.rentalActionsLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.rentalActionsLayout.setVisibility(View.GONE);
                        }
                        RotateAnimation rotateAnimation = new RotateAnimation(0,
                                180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF,
                                0.5f);
                        rotateAnimation.setDuration(200);
                        rotateAnimation.setInterpolator(new LinearInterpolator());

                        rotateAnimation.setFillAfter(true);
                        holder.expandView.startAnimation(rotateAnimation);
                    }

                    // Passes the position captured at bind time, not one read when tapped.
                    if (listener != null)
                        listener.onItemClick(position);
                }
            }
        });


        if (document.getChildrens() != null && document.getChildrens().size() > 0) {
            // The arrow's tint signals whether there is anything to expand: light grey with files,
            // grey without.
            holder.expandView.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.light_grey)));
        } else {
            holder.expandView.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.grey)));
        }

        holder.addFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rental agreements use their own screen; the document travels as the 'model'
                // extra only when it already has files, so an empty card opens the screen without
                // one. DocumentTypeAdapter starts the same screen with the same code 1111.
                if (document.getDocType() != null && document.getDocType().getId().equalsIgnoreCase("RENTAL_AGREEMENT")) {
                    Intent intent = new Intent(activity, ActivityAddRentalAgreement.class);
                    if (document.getChildrens() != null && document.getChildrens().size() > 0) {
                        intent.putExtra("model", document);
                    }
                    activity.startActivityForResult(intent, 1111);
                    return;
                }

                // Other types go to the file picker with this card's type preselected.
                if (document.getDocType() != null) {
                    attachDocumentType(document.getDocType());
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(document);
            }
        });

        // A remote icon URL, filled in by refreshDocumentType, wins over the bundled icon chosen
        // by id.
        if (!TextUtils.isEmpty(document.getDocType().getUrl())) {
            Glide.with(holder.documentIcon).load(document.getDocType().getUrl()).into(holder.documentIcon);

        }else{
            holder.documentIcon.setImageResource(getDocumentIconRes(document.getDocType().getId()));
        }


        // 0 files gives 'No files added', 1 gives '1 File' and 3 gives '3 Files'.
        int count=document.getChildrens()!=null?document.getChildrens().size():0;
        String fileStatus="";

        if(count==0){
            fileStatus="No files added";
        }else if(count==1){
            fileStatus="1 File";
        }else{
            fileStatus=count+" Files";
        }

        holder.fileCountText.setText(fileStatus);
        // Falls back to the fixed label when the refreshed display name is empty.
        holder.documentNameText.setText(TextUtils.isEmpty(document.getDocType().getDisplayName()) ?getDocumentTypeLabel(document.getDocType().getId()):document.getDocType().getDisplayName());

    }


    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View itemView;
        // Type 2 comes from getItemViewType for button rows; every other row uses the card layout.
        if(viewType==2){
            itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_new_document_button, parent, false);
        }else{
            itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        }

        return new DocumentViewHolder(itemView);
    }

    /**
     * Copies URL and display name from each shared type whose id matches case-insensitively into
     * the document's own type object; with no break, the last match wins, and with no match the
     * values stay as they were.
     */
    void refreshDocumentType(DocumentModel documentModel) {
        List<DocumentTypeModel> docTypes = AnalyticsTracker.getInstance().getDocumentTypes();
        for (DocumentTypeModel docType : docTypes) {
            if (docType.getId().equalsIgnoreCase(documentModel.getDocType().getId())) {
                documentModel.getDocType().setUrl(docType.getUrl());
                documentModel.getDocType().setDisplayName(docType.getDisplayName());
            }
        }
    }

    /**
     * Used for the card layout, the button layout and ChildFileAdapter's file cell; findViewById
     * returns null for ids absent from the inflated layout, so which fields are filled depends on
     * the layout.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {


        public ImageView viewButton, expandView;
        public ProgressBar progressBar;
        public TextView statusText, subtitleText, addNewText;
        public ImageView thumbnail, documentIcon;
        public TextView documentNameText;
        public TextView fileCountText;
        public RecyclerView childrenList;
        public TextView validityText;
        private TextView addFileButton, deleteButton;
        private RelativeLayout expandedLayout, rentalActionsLayout;

        public DocumentViewHolder(View v) {
            super(v);

            viewButton = v.findViewById(R.id.delete_button_view);
            progressBar = v.findViewById(R.id.progress_view);
            statusText = v.findViewById(R.id.title_text);
            thumbnail = v.findViewById(R.id.thumbnail_view);
            subtitleText = v.findViewById(R.id.sub_title);
            addNewText = v.findViewById(R.id.add_new_text);
            childrenList = v.findViewById(R.id.children_list);
            expandView = v.findViewById(R.id.expand_view);
            documentIcon = v.findViewById(R.id.icon_view);
            fileCountText = v.findViewById(R.id.file_count_text);
            documentNameText = v.findViewById(R.id.name_text);
            addFileButton = v.findViewById(R.id.add_file_button);
            expandedLayout = v.findViewById(R.id.expanded_layout);
            rentalActionsLayout = v.findViewById(R.id.rental_actions_layout);
            deleteButton = v.findViewById(R.id.delete_button);
            validityText = v.findViewById(R.id.validity_text);


        }
    }


    /**
     * Optionally implemented by the hosting activity; gets the card position after each expand or
     * collapse of a card with files.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

    }

    /**
     * Inner class so it can reach the outer activity; each instance wraps one document's list of
     * files.
     */
    class ChildFileAdapter extends RecyclerView.Adapter<DocumentViewHolder> {
        List<DocumentModel> files = new ArrayList<>();

        ChildFileAdapter(List<DocumentModel> children) {
            // The caller's list replaces the initial empty one as given.
            this.files = children;
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(DocumentViewHolder holder, int position) {
            // If one file fails to bind, the error is logged and that cell is left as it was; the
            // rest of the grid still binds. A file with no URL gets no thumbnail but its own taps.
            try {
                DocumentModel file = files.get(position);
                // A null URL becomes empty, which falls into the image branch below.
                String fileUrl = file.getFileUrl() != null ? file.getFileUrl() : "";

                // Suffix checks are case-sensitive: 'scan.pdf' gets the PDF thumbnail, 'note.docx'
                // the document one, and 'SCAN.PDF' or 'photo.jpg' is loaded as an image with the
                // default request options.
                if (fileUrl.endsWith(".pdf")) {
                    Glide.with(holder.itemView).load(R.drawable.pdf_thumb).into(holder.thumbnail);
                } else if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx")) {
                    Glide.with(holder.itemView).load(R.drawable.doc_thumb).into(holder.thumbnail);
                } else {
                    Glide.with(holder.itemView).load(fileUrl).apply(new ImageRequestOptions().withDefaults()).into(holder.thumbnail);
                }

                // The viewButton field, bound to id delete_button_view, hands this file to the
                // activity's onFileDeleteClick.
                holder.viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.onFileDeleteClick(file);
                    }
                });


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PDF and Word URLs open in a Custom Tab; any other URL goes to
                        // AnalyticsTracker.openImage.
                        if (fileUrl.endsWith(".pdf") || fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx")) {
                            new CustomTabsIntent.Builder().build()
                                    .launchUrl(activity, Uri.parse(fileUrl));
                        } else {
                            AnalyticsTracker.getInstance().openImage(activity, fileUrl);
                        }
                    }
                });
            } catch (Exception ex) {
                AppLog.e(ex);
            }
        }


        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // File cells reuse DocumentViewHolder with their own layout.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_documents_file, parent, false);
            return new DocumentViewHolder(itemView);
        }
    }
}
