/*
 * Lists document types by display name inside the DocumentTypeFragment picker; a tap closes the
 * picker and starts adding a document on the MyDocumentActivity it belongs to. 'Rental Agreement'
 * opens ActivityAddRentalAgreement for result 1111, the same code DocumentAdapter uses, while any
 * other type is stored on the activity before its file picker opens.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.ActivityAddRentalAgreement;
import com.app.nobrokerhood.activities.MyDocumentActivity;
import com.app.nobrokerhood.fragments.DocumentTypeFragment;
import com.app.nobrokerhood.models.DocumentTypeModel;

import java.util.List;

import utils.AnalyticsTracker;

public class DocumentTypeAdapter extends RecyclerView.Adapter<DocumentTypeAdapter.DocumentTypeViewHolder> {

    private List<DocumentTypeModel> documentTypes;
    private DocumentTypeFragment fragment;

    public DocumentTypeAdapter(List<DocumentTypeModel> documentTypes, DocumentTypeFragment fragment) {
        this.documentTypes = documentTypes;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return documentTypes.size();
    }

    @Override
    public void onBindViewHolder(DocumentTypeViewHolder holder, int position) {
        DocumentTypeModel documentType = documentTypes.get(position);
        holder.nameText.setText(documentType.getDisplayName());

        // Taps do nothing unless the fragment is attached to a MyDocumentActivity, which the casts
        // below rely on.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof MyDocumentActivity) {
                    // One event per type, e.g. 'DocumentAdded_Passport' for the display name
                    // 'Passport'.
                    AnalyticsTracker.getInstance().trackEvent("DocumentAdded_" + documentType.getDisplayName());
                    fragment.dismiss();
                    // The rental route is chosen by display name, case-insensitively, whereas
                    // DocumentAdapter checks the type id.
                    if (documentType.getDisplayName().equalsIgnoreCase("Rental Agreement")) {
                        AnalyticsTracker.getInstance().trackEvent("PageOpen_rental_agreement");
                        Intent intent = new Intent(fragment.getContext(), ActivityAddRentalAgreement.class);
                        // Started from the fragment's activity rather than the fragment, so the
                        // result is delivered to the activity's onActivityResult.
                        fragment.getActivity().startActivityForResult(intent, 1111);
                    } else {
                        ((MyDocumentActivity) fragment.getActivity()).setSelectedDocumentType(documentType);
                        ((MyDocumentActivity) fragment.getActivity()).openFilePicker();
                    }

                }
            }
        });
    }

    @Override
    public DocumentTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_type, parent, false);
        return new DocumentTypeViewHolder(itemView);
    }

    public class DocumentTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public DocumentTypeViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.title_text);
        }
    }
}
