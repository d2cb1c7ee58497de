package app.crashenv;

import org.json.JSONObject;

/**
 * Where crash reports get app info and the device id from; both can be replaced.
 */
public final class CrashEnv {

    public interface AppInfoSource {
        JSONObject getAppInfo();
    }

    public interface DeviceIdProvider {
        String getDeviceId();
    }

    public static AppInfoSource appInfoSource = JSONObject::new;
    public static DeviceIdProvider deviceIdProvider = () -> "";

    public static DeviceIdProvider getDeviceIdProvider() {
        return deviceIdProvider;
    }
}
