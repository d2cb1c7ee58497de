package app.report;

import org.json.JSONObject;

/**
 * Custom params added to every crash report.
 */
public class ParamManager {
    public final JSONObject params = new JSONObject();

    public JSONObject getParams() {
        return params;
    }
}
