package dialog;

import android.app.Dialog;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * State of the splash screen's policy consent dialog; MediationSplashActivity builds its view.
 */
public final class PolicyDialog {
    public int contentRes;
    public String agreeText;
    public String rejectText;
    public Callback listener;
    public Dialog alertDialog;
    /** Never shown yet: the first request passes the half-second check even right after boot. */
    public long lastShowTime = -500L;
    public final int[] firstLinkRange = new int[2];
    public final int[] secondLinkRange = new int[2];

    public interface Callback {
        void exitApp();

        void openPrivacyPolicy();

        void openUserAgreement();

        void onAgree();
    }

    /** Link word in the agreement line: 1 opens the user agreement, 2 the privacy policy. */
    public final class LinkSpan extends ClickableSpan {
        public final int kind;

        public LinkSpan(int kind) {
            this.kind = kind;
        }

        @Override
        public void onClick(View widget) {
            if (kind == 1) {
                listener.openUserAgreement();
            } else {
                listener.openPrivacyPolicy();
            }
        }
    }
}
