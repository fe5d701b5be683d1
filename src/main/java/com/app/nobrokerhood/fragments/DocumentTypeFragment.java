/*
 * Shows a full-screen, title-less dialog listing the document types returned by
 * AnalyticsTracker.getInstance().getDocumentTypes(). onCreateView inflates the layout, keeps the
 * root view and fills the RecyclerView, so the view exists when onStart looks up the header inside
 * the view with id instance. onStart then sets the window size and background, the title text and
 * size, and the close button listener. The fragment itself listens for clicks and reacts only to
 * the close button, which dismisses the dialog.
 */
package com.app.nobrokerhood.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.DocumentTypeModel;

import java.util.List;

import utils.AnalyticsTracker;

import app.adapter.DocumentTypeAdapter;

/**
 * Type of Document
 */

public class DocumentTypeFragment extends SuperDialogFragment implements View.OnClickListener {
    private final String TAG = DocumentTypeFragment.class.getName();

    /**
     * Root view kept from onCreateView; initRecyclerView and onStart read it, so both must run
     * after inflation.
     */
    private View view;
    private RecyclerView documentTypeRecyclerView;
    private DocumentTypeAdapter adapter;


    private void initRecyclerView() {
        documentTypeRecyclerView = view.findViewById(R.id.document_type_recycler_view);
        List<DocumentTypeModel> data = AnalyticsTracker.getInstance().getDocumentTypes();
        // The fragment itself is passed to the adapter.
        adapter = new DocumentTypeAdapter(data, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        documentTypeRecyclerView.setLayoutManager(layoutManager);
        documentTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        documentTypeRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.close_button:
                dismiss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Requested here because a window feature must be set before the dialog's content is
        // attached.
        dialog.getWindow()
                .requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.document_type, container, false);
        initRecyclerView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog can be null when the fragment is not shown as a dialog, hence the check
            // before sizing the window.
            dialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) view.findViewById(R.id.instance)
                .findViewById(R.id.title_text_view)).setText("Type of Document");
        ((TextView) view.findViewById(R.id.instance)
                .findViewById(R.id.title_text_view)).setTextSize(18);
        // The header views sit inside the view with id instance, and the title view is looked up
        // again for each setter.
        view.findViewById(R.id.instance)
                .findViewById(R.id.close_button)
                .setOnClickListener(this);
    }
}
