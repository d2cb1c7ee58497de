package androidx.constraintlayout.core.state;

import dialogview.ChoiceDialog;

/** Negative button of the auto-rotate hint (id 2): closes the dialog. */
public final class b_2 implements ChoiceDialog.DialogCallback {
    public final int id;

    public b_2(int id) {
        this.id = id;
    }

    @Override
    public void onClick(ChoiceDialog dialog) {
        dialog.dismiss();
    }
}
