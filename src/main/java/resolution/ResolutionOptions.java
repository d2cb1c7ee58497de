package resolution;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Resolution ticks of the definition sheet: the short side in pixels, largest first. */
public final class ResolutionOptions {
    private ResolutionOptions() {
    }

    /** withNative puts "Native" (the screen's own size) first. */
    public static List<String> getResolutions(Context context, boolean withNative) {
        List<String> list = new ArrayList<>();
        if (withNative) list.add("Native");
        list.addAll(Arrays.asList("1080P", "720P", "480P", "360P"));
        return list;
    }
}
