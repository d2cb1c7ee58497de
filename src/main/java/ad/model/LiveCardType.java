/*
 * Lists the card kinds, with NO_VALUE meaning none, each giving its lower-case constant name.
 */
package ad.model;

public enum LiveCardType {
    NO_VALUE,
    VIDEO_CELL,
    VIDEO_HEAD,
    LIVE_CELL,
    LIVE_CARD;

    public final String toLowerCaseName() {
        return name().toLowerCase();
    }
}
