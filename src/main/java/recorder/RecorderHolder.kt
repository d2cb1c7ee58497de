/*
 * Singleton that links the speed-mode page to its bound recorder service and holds the page's
 * shared callbacks, handler and preferences for other code to read. serviceConnection stores the
 * session when the service binds and starts a SensorTracker over the recorder as Context, and
 * startRecording forwards to that recorder. onRecordEvent, an EventBus subscriber, creates a
 * tracker on a start event and unregisters and drops it on a stop event. SensorTracker registers
 * an accelerometer listener as it is built and keeps only the latest sideways-or-upright reading.
 */
package recorder

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.IBinder
import callback.RecordCallback
import callback.RecordControl
import com.dranoren.DroidRec.ScreenRecorder
import com.fenlato.screenrecorder.activities.MainActivity
import event.ActionEvent
import event.EventCode
import org.greenrobot.eventbus.Subscribe

/** The speed-mode page's link to its bound ScreenRecorder service, set up by FragmentHomeV2. */
object RecorderHolder {
    @JvmField var session: ScreenRecorder.RecorderSession? = null
    /**
     * Alias over session: reads and writes go to the same field, so Java code using session and
     * Kotlin code using recordService always agree.
     */
    var recordService: ScreenRecorder.RecorderSession? get() = session; set(value) { session = value }
    @JvmField var mainActivity: MainActivity? = null
    @JvmField var mResultCallback: RecordCallback? = null
    @JvmField var mControlCallback: RecordControl? = null
    @JvmField var recordHandler: Handler? = null
    @JvmField var recorderPreferences: SharedPreferences? = null
    @JvmField var recordPreferencesEditor: SharedPreferences.Editor? = null
    @JvmField var serviceIntent: Intent? = null
    @JvmField var sensorTracker: SensorTracker? = null

    @JvmField val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            // The cast assumes the bound service hands back a RecorderSession; any other binder
            // throws ClassCastException here.
            recordService = binder as ScreenRecorder.RecorderSession
            // Only created when absent, so a rebind does not register a second accelerometer
            // listener.
            if (sensorTracker == null) sensorTracker = SensorTracker(binder.recorder)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // sensorTracker is left as is; only a CODE_STOP event unregisters it.
            recordService = null
        }
    }

    fun startRecording(resultCode: Int, data: Intent?, notification: Notification) {
        // With no session or no recorder the safe calls skip the start without any error or
        // callback.
        recordService?.recorder?.startRecording(resultCode, data, notification)
    }

    /** Tracks how the device is held from a start request until the recording stops. */
    @Subscribe
    fun onRecordEvent(event: ActionEvent) {
        // While unbound every event is ignored, stop events included.
        val context = recordService?.recorder ?: return
        if (event.code == EventCode.CODE_START && sensorTracker == null) sensorTracker = SensorTracker(context)
        // let unregisters the listener and yields null, so the field is cleared in the same
        // assignment; with no tracker the result is null as well.
        if (event.code == EventCode.CODE_STOP) sensorTracker = sensorTracker?.let { it.sensorManager.unregisterListener(it.listener); null }
    }

    /** Accelerometer reading that tells whether the device is held sideways (auto orientation). */
    class SensorTracker(context: Context) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        /**
         * Stays null until the first sensor reading arrives.
         */
        @JvmField var landscape: Boolean? = null
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // values[0] and values[1] are the x and y accelerations: (9.6, 0.8) gives true,
                // (0.5, 9.7) gives false, and equal magnitudes give false.
                landscape = Math.abs(event.values[0]) > Math.abs(event.values[1])
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }

        init {
            // Registration starts as soon as the tracker is built, so each construction needs a
            // matching unregisterListener.
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        }
    }
}
