/*
 * Builds the report header as one JSONObject. create stamps the package name, then setAppInfo and
 * setParams add the "app_info" and "custom" entries. Every write goes through put, which rethrows
 * JSONException as IllegalArgumentException.
 */
package app.crashdata;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report header: package name, app info and custom params.
 */
public class Header {
    public final JSONObject json = new JSONObject();

    public static Header create(Context context) {
        Header header = new Header();
        header.put("package", context.getPackageName());
        return header;
    }

    public void setAppInfo(JSONObject appInfo) {
        put("app_info", appInfo);
    }

    public void setParams(JSONObject params) {
        put("custom", params);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
