/*
 * Lists the ad kinds, with NO_VALUE meaning none, and gives each its constant name in lower case.
 */
package ad.model;

public enum AdUnionType {
    NO_VALUE,
    /** 激励广告 */
    AD_UNION_EXCITATION,
    /** 插屏广告 */
    AD_UNION_INSERT,
    /** Feed广告 */
    AD_UNION_FEED,
    /** 信息流Draw广告 */
    AD_UNION_DRAW;

    public final String toLowerCaseName() {
        return name().toLowerCase();
    }
}
