package app.lazy;

/** Marker value: the splash ad load was requested. */
public final class TrackingHelper {
    public static final TrackingHelper INSTANCE = new TrackingHelper();
}
