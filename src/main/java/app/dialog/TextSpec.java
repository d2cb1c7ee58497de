/*
 * Pairs a piece of dialog text with an alignment, and each subclass fixes the text type that
 * getText returns. The plain variant takes any alignment. The spanned variant always uses START
 * and keeps its styled text as a Spanned, so its spans reach whatever renders it.
 */
package app.dialog;

import android.text.Spanned;
import android.text.SpannedString;

public abstract class TextSpec<T extends CharSequence> {
    public final Alignment alignment;

    public abstract T getText();

    public TextSpec(Alignment alignment) {
        this.alignment = alignment;
    }

    public static final class PlainTextSpec extends TextSpec<String> {
        public final String text;

        public PlainTextSpec(String text, Alignment alignment) {
            super(alignment);
            this.text = text;
        }

        @Override
        public final String getText() {
            return this.text;
        }
    }

    public static final class SpannedTextSpec extends TextSpec<Spanned> {
        public final Spanned spannedText;

        /**
         * A SpannedString is already a Spanned, so it is stored without conversion.
         */
        public SpannedTextSpec(SpannedString spannedText) {
            super(Alignment.START);
            this.spannedText = spannedText;
        }

        @Override
        public final Spanned getText() {
            return this.spannedText;
        }
    }
}
