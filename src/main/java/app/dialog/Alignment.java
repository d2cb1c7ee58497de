/*
 * Three alignments for dialog text, each carrying a fixed integer code.
 */
package app.dialog;

public enum Alignment {
    START(2),
    END(3),
    CENTER(4);

    public final int code;

    Alignment(int code) {
        this.code = code;
    }
}
