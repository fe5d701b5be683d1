/*
 * Checks the edited name when OK is tapped, and saves it and closes the dialog only if it passes.
 * A failure sets the error text, marks the adapter's shared state invalid, and attaches the
 * adapter's live validator so that later typing can clear the error.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ConfirmClickListener implements View.OnClickListener {
    final ButtonSetupListener setupListener;

    ConfirmClickListener(ButtonSetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onClick(View view) {
        // Allows only ASCII letters and whitespace, checked on the trimmed text. For example, "ab
        // cd" passes and "ab2" fails.
        Pattern pattern = Pattern.compile("^[a-zA-Z\\s]*$");
        Matcher matcher = pattern.matcher(setupListener.nameEditText.getText().toString().trim());

        // The check runs on trimmed text, so a name made only of spaces counts as empty.
        if (TextUtils.isEmpty(setupListener.nameEditText.getText().toString().trim())) {
            setupListener.adapter.focusView = setupListener.nameEditText;
            setupListener.adapter.nameValid = false;
            setupListener.textInputLayout.setError("Enter Name");
            FamilyMemberAdapter.validateName(setupListener.adapter, setupListener.nameEditText, setupListener.textInputLayout);
        } else if (!matcher.matches()) {
            setupListener.adapter.focusView = setupListener.nameEditText;
            setupListener.adapter.nameValid = false;
            setupListener.textInputLayout.setError("Please enter alphabets only");
            FamilyMemberAdapter.validateName(setupListener.adapter, setupListener.nameEditText, setupListener.textInputLayout);
        }

        // When the dialog opens, nameValid is false and focusView is null, so a valid name
        // confirmed without any typing still reaches the save branch. After a failure, only the
        // text watcher setting nameValid to true lets a later tap through.
        if (!setupListener.adapter.nameValid && setupListener.adapter.focusView != null) {
            setupListener.adapter.focusView.requestFocus();
        } else {
            if (setupListener.adapter.focusView != null)
                setupListener.adapter.focusView.clearFocus();
            FamilyMemberAdapter.updateName(setupListener.adapter, setupListener.memberId, setupListener.nameEditText.getText().toString().trim(), setupListener.nameView);
            setupListener.adapter.dialog.dismiss();
        }
    }
}
