package android.support.v4.media;

public final class a_2 {
    public static StringBuilder f(String text) {
        return new StringBuilder(text);
    }
}
