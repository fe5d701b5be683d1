/*
 * Closes the adapter's shared edit dialog when Cancel is tapped, without validating or saving the
 * name.
 */
package app.adapter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ButtonSetupListener setupListener;

    CancelClickListener(ButtonSetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onClick(View view) {
        setupListener.adapter.dialog.dismiss();
    }
}
