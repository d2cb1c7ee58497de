package dialogview;

/** Negative button of the auto-rotate hint (id 2): closes the dialog. */
public final class DismissCallback implements ChoiceDialog.DialogCallback {
    public final int id;

    public DismissCallback(int id) {
        this.id = id;
    }

    @Override
    public void onClick(ChoiceDialog dialog) {
        dialog.dismiss();
    }
}
