/*
 * Groups what one dialog button needs, a label, an icon resource id and a ChoiceDialog callback,
 * stored as given in public fields.
 */
package app.dialog;

import dialogview.ChoiceDialog;

public final class ActionItem {
    public String text;
    public int iconRes;
    public ChoiceDialog.DialogCallback callback;

    public ActionItem(String label, int icon, ChoiceDialog.DialogCallback handler) {
        this.text = label;
        this.iconRes = icon;
        this.callback = handler;
    }
}
