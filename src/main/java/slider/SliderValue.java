package slider;

/**
 * The tick a seek bar settled on; label is the tick's text.
 */
public final class SliderValue {
    public final String label;

    public SliderValue(String label) {
        this.label = label;
    }
}
