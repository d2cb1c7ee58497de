package app.merge;

import app.crashdata.CrashBody;
import app.crashdata.Header;
import app.crashenv.CrashType;

/**
 * Last step of filling a report: stamps the crash type on the body.
 */
public final class ParamsMerger {

    public static void merge(CrashBody body, Header header, CrashType type) {
        body.put("crash_type", type.name().toLowerCase());
    }
}
