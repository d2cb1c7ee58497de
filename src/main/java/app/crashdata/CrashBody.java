/*
 * Wraps a JSONObject that collects crash-report fields through put, which rethrows a checked
 * JSONException as an unchecked IllegalArgumentException.
 */
package app.crashdata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of one crash report.
 */
public class CrashBody {
    public final JSONObject json = new JSONObject();

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
