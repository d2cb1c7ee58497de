/*
 * Builds the ANR report body: after the base filler runs, it assembles a header from app info,
 * device id and the parameter manager's params, stores it under "header" with the current process
 * name, then merges header and body for this crash type.
 */
package app.report;

import android.app.Application;
import android.content.Context;

import app.crashdata.CrashBody;
import app.crashdata.Header;
import app.crashenv.CrashEnv;
import app.crashenv.CrashType;
import app.merge.ParamsMerger;

import com.bytedance.sdk.component.utils.k_2;

import org.json.JSONException;

public final class AnrHeaderFiller extends BaseParamsFiller {
  
  @Override
  public final CrashBody fillParams(CrashBody params) {
    super.fillParams(params);
    Header head = Header.create(context);
    head.setAppInfo(CrashEnv.appInfoSource.getAppInfo());
    String deviceId = CrashEnv.getDeviceIdProvider().getDeviceId();
    // A JSON failure here only drops device_id; the rest of the header is still attached to the
    // body.
    try {
      head.json.put("device_id", deviceId);
    } catch (JSONException e) {
      k_2.zw(e);
    }
    head.setParams(paramManager.getParams());
    params.put("header", head.json);
    params.put("process_name", Application.getProcessName());
    // Runs after both puts, so the body given to the merge already holds the header and the
    // process name.
    ParamsMerger.merge(params, head, crashType);
    return params;
  }
  
  public AnrHeaderFiller(Context context, ParamManager paramManager, ConfigManager configManager) {
    // Passes ANR as the crash type to the base filler.
    super(CrashType.ANR, context, paramManager, configManager);
  }
}
