/*
 * Plain mutable holder for one ad entry: a timestamp, title and link, the ad and card kinds, a
 * priority and a duration. The constructor sets all of them at once, and each stays readable and
 * writable afterwards as a public field.
 */
package ad.model;

public final class AdRecord {
    public long timestamp;

    public String title;

    public String url;

    public AdUnionType adType;
    public LiveCardType cardType;

    public int priority;
    public long duration;

    public AdRecord(long timestamp,
                    String title,
                    String url,
                    AdUnionType adType,
                    LiveCardType cardType,
                    int priority,
                    long duration) {
        this.timestamp = timestamp;
        this.title = title;
        this.url = url;
        this.adType = adType;
        this.cardType = cardType;
        this.priority = priority;
        this.duration = duration;
    }
}
