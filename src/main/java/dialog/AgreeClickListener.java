package dialog;

import android.view.View;

/** Agree button of the policy dialog: closes it and reports consent. */
public final class AgreeClickListener implements View.OnClickListener {
    public final PolicyDialog dialog;

    public AgreeClickListener(PolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.alertDialog.dismiss();
        dialog.listener.onAgree();
    }
}
