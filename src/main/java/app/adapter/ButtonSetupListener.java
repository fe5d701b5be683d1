/*
 * Wires the edit-name dialog's OK and Cancel buttons once the dialog is showing, since AlertDialog
 * buttons only exist after show. It carries the adapter, the name field, its input layout, the
 * member id and the row's name view, and the confirm and cancel listeners read all of these back
 * through it.
 */
package app.adapter;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

class ButtonSetupListener implements DialogInterface.OnShowListener {
    final FamilyMemberAdapter adapter;
    final EditText nameEditText;
    final TextInputLayout textInputLayout;
    final String memberId;
    final TextView nameView;

    ButtonSetupListener(FamilyMemberAdapter adapter, EditText nameEditText, TextInputLayout textInputLayout, String memberId, TextView nameView) {
        this.adapter = adapter;
        this.nameEditText = nameEditText;
        this.textInputLayout = textInputLayout;
        this.memberId = memberId;
        this.nameView = nameView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons come from the adapter's stored dialog. Setting click listeners on them
        // directly replaces the default handling, so a tap no longer closes the dialog by itself.
        Button positiveButton = adapter.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new ConfirmClickListener(this));

        Button negativeButton = adapter.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new CancelClickListener(this));
    }
}
