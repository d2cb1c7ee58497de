package dialog;

import android.view.View;

/** Reject button of the policy dialog: closes it and leaves the app. */
public final class RejectClickListener implements View.OnClickListener {
    public final PolicyDialog dialog;

    public RejectClickListener(PolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.alertDialog.dismiss();
        dialog.listener.exitApp();
    }
}
