/*
 * Drives the home screen of a screen recorder. It ties the quality, orientation, sound and
 * floating-widget controls to stored preferences, and turns a tap or an ActionEvent into a
 * recording. A start runs through startRecordingIfPermitted and the permission callbacks into
 * startScreenCapture. That step builds a fresh RecordConfig and asks for capture, either by
 * activity result or through RequestMediaActivity. onScreenCaptureGranted then shows a countdown,
 * and its dismissal starts the recorder through ScreenCaptureStartListener. RecordConfig reports
 * back through the RecordingListener methods, which reset the button, the notification and the
 * shared RecordingFlags.pendingStart, and swap between the two floating widget services.
 */
package com.fenlato.screenrecorder.fragment

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.media.MediaScannerConnection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.recorder.hbrecorder.ScreenRecordService
import com.fenlato.screenrecorder.MyApp
import com.fenlato.screenrecorder.R
import com.fenlato.screenrecorder.activities.MainActivity
import com.fenlato.screenrecorder.activities.RequestMediaActivity
import com.fenlato.screenrecorder.databinding.FragmenthomeBinding
import com.fenlato.screenrecorder.service.FloatingWidgetService
import com.fenlato.screenrecorder.service.FloatingWidgetService2
import com.fenlato.screenrecorder.service.ImageRecordService
import com.fenlato.screenrecorder.view.recordview.RecordButton
import com.umeng.umcrash.UMCrash
import app.countdown.CountDownView
import app.countdown.OrientationDialogHandler
import event.ActionEvent
import event.EventCode
import app.video.ui.SwitchClickListener
import java.io.ByteArrayOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.screen.SettingsDialogClickListener
import app.screen.ViewActionClickListener
import app.screen.DialogActionClickListener
import app.screen.OverlayCheckedListener
import app.screen.CustomSettingsClickListener
import app.screen.HomeBroadcastReceiver
import app.screen.HomeClickListener
import app.screen.HomeRecordListener
import app.screen.TooltipDismissListener
import app.segments.DefinitionLevelListener
import app.screen.PreferenceCheckedListener
import app.screen.MediaScanListener
import app.screen.OverlayPermissionClickListener
import notification.NotificationHelper
import com.fenlato.screenrecorder.app.AppHolder
import recording.RecordingFlags
import storage.FileUtils
import app.lifecycle.ActivityTracker
import util.UiUtils
import recorder.RecordConfig
import recorder.RecordingListener

class FragmentHome : BaseFragment(), RecordingListener {
    /**
     * Only onServiceConnected does any work: it stores the bound FloatingWidgetService2 in
     * floatingService so the pause and resume callbacks can recolor it. A disconnect leaves
     * floatingService as it was. The same connection object is passed to bindService and to
     * unbindService, and unbinding only matches when it is that object.
     */
    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder =
                service as FloatingWidgetService2.LocalBinder
            floatingService = binder.service
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }
    /**
     * Set in onViewCreated and null before then, so every use goes through a safe call.
     */
    var recordButton: RecordButton? = null
    @JvmField
    var floatingSwitch: SwitchCompat? = null
    @JvmField
    var recorder: RecordConfig? = null
    /**
     * The countdown shown by onScreenCaptureGranted. onDestroy removes its view and cancels its
     * pending tick.
     */
    var floatingWindow: CountDownView? = null
    var receiver: HomeBroadcastReceiver? = null
    var floatingService: FloatingWidgetService2? = null
    lateinit var defaultSharedPreferences: SharedPreferences
    /**
     * Filled only on Android 10 and later by startScreenCapture, and read back in
     * onRecordingComplete to clear the pending flag on the saved video.
     */
    var contentValues: ContentValues? = null
    var mediaUri: Uri? = null
    lateinit var binding: FragmenthomeBinding

    /**
     * Falls back to the application context when the fragment is not attached. Recorder callbacks
     * that arrive after detach can then still start and stop services, reach the notification
     * helper and read strings.
     */
    fun getAppContext(): Context {
        val context = getContext()
        return context ?: MyApp.getAppContext()
    }

    /**
     * Only inflates the layout and keeps the binding. All controls are wired in onViewCreated once
     * the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View =
            inflater.inflate(R.layout.fragmenthome, container, false)
        binding = FragmenthomeBinding.bind(view)

        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordButton = binding.recordButton
        recordButton?.setMode(false)

        floatingSwitch = binding.homeCard.cameraSwitch
        val floatingTips = binding.homeCard.iconImage
        // The tooltip key defaults to true, so the tooltip keeps appearing until something stores
        // false under it.
        if (AppHolder.instance.preferences.getBoolean("prefs_floating_tooltips", true)) {
            UiUtils.showTooltip(floatingTips.context, floatingTips, viewLifecycleOwner,
                TooltipDismissListener(2))
        }

        val definitionLevel = binding.homeCard.qualityGroup
        // The stored position defaults to 1. startScreenCapture treats position 2 as custom
        // settings, and the button at index 2 also opens the custom settings screen on click.
        // Position 1 turns on hd in the preset path.
        definitionLevel.setPosition(
            AppHolder.instance.preferences.getInt("prefs_definition_level", 1),
            false)
        definitionLevel.setOnPositionChangedListener(DefinitionLevelListener())
        definitionLevel.buttons[2].setOnClickListener(CustomSettingsClickListener(this, 1))

        val orientationMode = binding.homeCard.resolutionGroup
        // The stored orientation defaults to 0. At each capture, startScreenCapture copies the
        // group's current position into RecordConfig.orientationMode.
        orientationMode.setPosition(AppHolder.instance.preferences.getInt("prefs_orientation_mode", 0), false)
        orientationMode.setOnPositionChangedListener(OrientationDialogHandler(this))

        binding.homeCard.modeLayout.setOnClickListener(HomeClickListener(this, 1))

        binding.homeCard.optionsLayout.setOnClickListener(ViewActionClickListener(0, this))

        // Internal audio capture needs Android 10
        val internalAudio = binding.homeCard.qualityLayout
        internalAudio.alpha = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 1.0f else 0.5f
        // Below Android 10 the row is only dimmed and stays clickable. SwitchClickListener handles
        // the click either way.
        internalAudio.setOnClickListener(SwitchClickListener(2, this, internalAudio))

        receiver = HomeBroadcastReceiver(this)
        // These three actions are the only local broadcasts this fragment reacts to, all through
        // HomeBroadcastReceiver.
        val filter = IntentFilter()
        filter.addAction("ACTION_FLOAT_CLOSE_UPDATE")
        filter.addAction("ACTION_REFRESH_UI_FROM_SETTING")
        filter.addAction("ACTION_SWITCH_MODE")
        // The receiver is registered on the context from getAppContext and unregistered in
        // onDestroy. The EventBus registration on the next line is likewise paired with its unregister
        // there.
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(receiver!!, filter)
        EventBus.getDefault().register(this)
        recordButton?.setActionClickListener(HomeRecordListener(this))

        val keyRecordAudio = getString(R.string.key_record_audio)
        // The checked state is restored from the preference before the listener is attached.
        // Restoring it therefore does not fire PreferenceCheckedListener and write the value back.
        // Sound defaults to on.
        binding.homeCard.soundSwitch
                .setChecked(defaultSharedPreferences.getBoolean(keyRecordAudio, true))
        binding.homeCard.soundSwitch
                .setOnCheckedChangeListener(PreferenceCheckedListener(this, keyRecordAudio))

        // The switch shows on only when the overlay permission is held and floating is enabled in
        // AppHolder. As with the sound switch, setChecked runs before OverlayCheckedListener is
        // attached.
        val floatingEnabled = AppHolder.instance.isFloatingEnabled()
        if (Settings.canDrawOverlays(getAppContext()) && floatingEnabled) {
            startFloatingWidget()
            floatingSwitch?.setChecked(true)
        } else {
            floatingSwitch?.setChecked(false)
        }
        floatingSwitch?.setOnCheckedChangeListener(OverlayCheckedListener(this))
        val context = getAppContext()
        // The notification manager is a shared static, filled once here.
        // ScreenCaptureStartListener and onDestroy reuse it to cancel notifications.
        if (NotificationHelper.manager == null) {
            NotificationHelper.manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // A recorder is built here as well, so isEnabled() can be checked before anything is
        // started.
        recorder = null
        recorder = RecordConfig(getAppContext(), this)
        // When isEnabled() reports true at view creation, the record service is stopped and the button and
        // start flag are reset before any pending start request is looked at.
        val isBusyRecording: Boolean = recorder!!.isEnabled()
        if (isBusyRecording) {
            recorder?.let { it.context.stopService(Intent(it.context, ScreenRecordService::class.java)) }
            NotificationHelper.resetNotification(getAppContext())
            RecordingFlags.pendingStart = false
            recordButton?.stopRecording()
        }
        // A pendingStart that is still true here means a start was asked for before this view
        // existed. It goes through the normal permission path. The busy branch above clears the
        // flag first, so a recording that was just stopped is not restarted here.
        if (RecordingFlags.pendingStart) {
            startRecordingIfPermitted()
        }
    }

    /**
     * Carries the capture result code and intent from onScreenCaptureGranted until the record
     * button calls onStart. Only then are they handed to RecordConfig.startScreenRecording.
     */
    private class ScreenCaptureStartListener(private val home: FragmentHome, private val intent: Intent?, private val code: Int) :
        RecordButton.RecordStartListener {
        /**
         * The order matters. Old notifications are cleared, a new one is built and handed to the
         * recorder, and only then does startScreenRecording(code, intent) start it. After that the idle floating
         * widget is stopped, and FloatingWidgetService2 is bound for the length of the recording.
         */
        override fun onStart() {
            NotificationHelper.manager?.cancel(Notification_ID)
            NotificationHelper.manager?.cancelAll()
            home.recorder?.notification = NotificationHelper.buildNotification(home.getAppContext(), true)
            home.recorder?.startScreenRecording(code, intent)
            RecordingFlags.pendingStart = false
            if (Settings.canDrawOverlays(home.getAppContext())) {
                home.stopFloatingWidget()
                if (AppHolder.instance.isFloatingEnabled()) {
                    home.bindFloatingService()
                }
            }
        }

    }

    /**
     * Audio permission is checked first and, below Android 10, storage after it. Each missing
     * permission triggers a request and an early return. The answer comes back in
     * onRequestPermissionsResult, which carries on with the chain. Capture starts directly only
     * when every needed permission is already held.
     */
    fun startRecordingIfPermitted() {
        if (!requestPermissionIfNeeded(RequestCode_Audio, Manifest.permission.RECORD_AUDIO)) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!requestPermissionIfNeeded(RequestCode_Storage, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return
            }
        }
        startScreenCapture()
    }

    /**
     * Reached from onActivityResult on RESULT_OK and from a CODE_START_RECORDING event. It does
     * not start recording itself. It shows a CountDownView, and only the view's dismissal calls
     * recordButton.startRecording. That leads to ScreenCaptureStartListener.onStart with the saved
     * resultCode and data.
     */
    fun onScreenCaptureGranted(resultCode: Int, data: Intent?) {
        val context = getAppContext()
        val txt = defaultSharedPreferences.getString(getString(2131886195), null)
        // The countdown view gets the stored text preference and whether overlays can currently be
        // drawn.
        val canDrawOverlays = Settings.canDrawOverlays(getAppContext())
        floatingWindow = CountDownView(context, txt, canDrawOverlays)
        floatingWindow!!.dismissListener =
            object : CountDownView.DismissListener {
            override fun onDismiss() {
                recordButton?.startRecording(ScreenCaptureStartListener(this@FragmentHome, data, resultCode))
            }
        }
        floatingWindow?.show()
    }

    /**
     * Copies the home card's choices onto the new recorder, adds the stored preferences when
     * quality is custom, and then asks for capture permission. A setting with no stored value or
     * an unknown value is left at whatever RecordConfig starts with.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun startScreenCapture() {
        // Each capture gets a new RecordConfig, so nothing set for an earlier recording carries over into
        // this one.
        recorder = null
        recorder = RecordConfig(getAppContext(), this)
        val isCustomSettings =
                binding.homeCard.qualityGroup.getPosition() == 2
        recorder?.orientationMode = binding.homeCard.resolutionGroup.position

        // The generated name is applied only on the MediaStore path. The older path sets
        // outputPath instead.
        val fileName = FileUtils.generateFileName()
        // On Android 10 and later the output is a MediaStore Uri, and contentValues and mediaUri
        // are kept for onRecordingComplete(), which clears the pending flag. Older versions write
        // to a file path instead, and onRecordingComplete() scans that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            contentValues = values
            val uri = FileUtils.createVideoUri(getAppContext(), null, values)
            mediaUri = uri
            val currentRecorder = recorder
            currentRecorder?.fileName = fileName
            if (currentRecorder != null) {
                currentRecorder.mustUseUri = true
                currentRecorder.outputUri = uri
            }
        } else {
            recorder?.outputPath = FileUtils.getOutputPath()
        }

        if (isCustomSettings) {
            recorder?.customSettings = true

            val recordAudio = defaultSharedPreferences.getBoolean(getString(R.string.key_record_audio), true)
            recorder?.audioEnabled = recordAudio

            val audioSource = defaultSharedPreferences.getString(getString(2131886192), null)
            if (audioSource != null) {
                // "0" selects MIC and any other stored value selects DEFAULT. A null value leaves
                // audioSource unset.
                if (audioSource == "0") {
                    recorder?.audioSource = "MIC"
                } else {
                    recorder?.audioSource = "DEFAULT"
                }
            }

            // Stored values "0" to "5" map to encoder names. Any other value leaves videoEncoder
            // untouched.
            val videoEncoder = defaultSharedPreferences.getString(getString(2131886197), null)
            if (videoEncoder != null) {
                when (videoEncoder) {
                    "0" -> recorder?.videoEncoder = "DEFAULT"
                    "1" -> recorder?.videoEncoder = "H264"
                    "2" -> recorder?.videoEncoder = "H263"
                    "3" -> recorder?.videoEncoder = "HEVC"
                    "4" -> recorder?.videoEncoder = "MPEG_4_SP"
                    "5" -> recorder?.videoEncoder = "VP8"
                    else -> {}
                }
            }

            //Value starts from 0
            defaultSharedPreferences.getString(getString(2131886199), null)
                ?.let {
                    // The stored string is used as an index into this list. A value outside 0 to 9
                    // or a non-numeric value would throw here, outside the try below.
                    val resolutions = listOf(
                        0, 1440, 1080, 960, 880, 800, 720, 680, 540, 480
                    )
                    val context = getAppContext()
                    val videoHeight = resolutions[it.toInt()]
                    // getRealSize gives the full display size, including the system bars, in the
                    // current rotation.
                    val screenSize = Point().also { requireActivity().windowManager.defaultDisplay.getRealSize(it) }
                    val currWidth = screenSize.x
                    val currHeight = screenSize.y
                    var fullWH = Point(currWidth, currHeight)
                    // Scale the screen size to the selected width, keeping the height even
                    val scaledHeight = (currHeight / (currWidth.toFloat() / videoHeight)).toInt()
                    try {
                        val evenHeight = if (scaledHeight % 2 != 0) scaledHeight + 1 else scaledHeight
                        val scaledWH = Point(videoHeight, evenHeight)
                        // With choice "0" the divisor 1080 / 0 is infinite and scaledHeight comes
                        // out 0. This check then keeps fullWH at the full screen size, e.g.
                        // 1080x2400.
                        if (videoHeight != 0) {
                            fullWH = scaledWH
                        }
                    } catch (e: Exception) {
                    }
                    // The chosen list value ends up as the x of the point and is written to width;
                    // the scaled, even height is written to height.
                    recorder?.let { current ->
                        current.height = fullWH.y
                        current.width = fullWH.x
                    }
                }

            // "0" to "4" map to 120, 90, 60, 30 and 15 fps. Other values leave fps unchanged.
            val getFps: String? = defaultSharedPreferences.getString(getString(2131886198), null)
            if (getFps != null) {
                when (getFps) {
                    "0" -> recorder?.fps = 120
                    "1" -> recorder?.fps = 90
                    "2" -> recorder?.fps = 60
                    "3" -> recorder?.fps = 30
                    "4" -> recorder?.fps = 15
                    else -> {}
                }
            }

            // "0" to "4" map to bitrates from 12000000 down to 2000000. Other values leave bitrate
            // unchanged.
            val getVideoQuality: String? = defaultSharedPreferences.getString(getString(2131886196), null)
            if (getVideoQuality != null) {
                when (getVideoQuality) {
                    "0" -> recorder?.bitrate = 12000000
                    "1" -> recorder?.bitrate = 8000000
                    "2" -> recorder?.bitrate = 6000000
                    "3" -> recorder?.bitrate = 4000000
                    "4" -> recorder?.bitrate = 2000000
                    else -> {}
                }
            }

            // "0" to "3" map to output format names. Any other value leaves outputFormat
            // unchanged.
            val getVideoFormat: String? = defaultSharedPreferences.getString(getString(2131886193), null)
            if (getVideoFormat != null) {
                when (getVideoFormat) {
                    "0" -> recorder?.outputFormat = "DEFAULT"
                    "1" -> recorder?.outputFormat = "MPEG_4"
                    "2" -> recorder?.outputFormat = "THREE_GPP"
                    "3" -> recorder?.outputFormat = "WEBM"
                    else -> {}
                }
            }


        } else { // preset quality
            val presetRecorder = recorder
            // Only the preset path sets these two audio values. The custom path leaves them at
            // RecordConfig's own values.
            presetRecorder?.audioBitrate = 128000
            presetRecorder?.audioSampleRate = 44100
            // hd is true only for definition position 1. Position 0 leaves it false.
            presetRecorder?.hd = binding.homeCard.qualityGroup.getPosition() == 1

            // The sound switch preference applies in both branches and defaults to true.
            recorder?.audioEnabled = defaultSharedPreferences.getBoolean(getString(R.string.key_record_audio), true)

            // Only the preset path attaches a notification icon, title, content and stop text. The
            // custom path leaves those at RecordConfig's values.
            recorder?.let { current ->
                val icon = BitmapFactory.decodeResource(resources, 2131230872)
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 100 has no effect. The bytes are
                // handed to the recorder as notificationIcon.
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream)
                current.notificationIcon = stream.toByteArray()
            }
            val notificationRecorder = recorder
            notificationRecorder?.notificationTitle = NOTIFICATION_TITLE
            notificationRecorder?.notificationContent = NOTIFICATION_CONTENT
            notificationRecorder?.notificationStopText = END_RECORDING_TEXT
        }

        // The last entry of ActivityTracker.startedActivities is taken as the top activity. A null from
        // get() counts as not being on MainActivity.
        val onMainActivity =
            if (ActivityTracker.hasActivities) {
                val lastActivity: Activity? =
                    if (ActivityTracker.startedActivities.size > 0) {
                        val list = ActivityTracker.startedActivities.toTypedArray()
                        list[list.size - 1].get()
                    } else {
                        null
                    }
                lastActivity is MainActivity
            } else {
                false
            }
        // From MainActivity the system capture dialog is started here, and its answer arrives in
        // onActivityResult under CREATE_SCREEN_CAPTURE. Otherwise RequestMediaActivity is opened
        // to make the request.
        if (onMainActivity) {
            val mgr = getAppContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(mgr.createScreenCaptureIntent(), CREATE_SCREEN_CAPTURE)
        } else {
            startActivity(Intent(getAppContext(), RequestMediaActivity::class.java))
        }

    }

    /**
     * Receives ActionEvents posted on the default EventBus while the fragment is registered, from
     * onViewCreated until onDestroy. CODE_START enters the start path at the permission check and
     * CODE_START_RECORDING enters it at the countdown. CODE_STOP stops ScreenRecordService and
     * clears pendingStart. Codes not listed are ignored.
     */
    @Subscribe
    fun onRecordEvent(event: ActionEvent) {
        when (event.code) {
            EventCode.CODE_START -> {
                startRecordingIfPermitted()
            }
            EventCode.CODE_START_RECORDING -> {
                onScreenCaptureGranted(event.resultCode, event.data)
            }
            EventCode.CODE_STOP -> {
                recorder?.let { it.context.stopService(Intent(it.context, ScreenRecordService::class.java)) }
                NotificationHelper.resetNotification(getAppContext())
                RecordingFlags.pendingStart = false
            }
            // A pause or resume reuses the recorder's stored serviceIntent with a new action.
            // Nothing is sent when it is null.
            EventCode.CODE_PAUSE -> {
                val current = recorder
                if (current != null) {
                    val service = current.serviceIntent
                    if (service != null) {
                        service.action = "pause"
                        current.context.startService(current.serviceIntent)
                    }
                }
            }
            EventCode.CODE_RESUME -> {
                val current = recorder
                if (current != null) {
                    val service = current.serviceIntent
                    if (service != null) {
                        service.action = "resume"
                        current.context.startService(current.serviceIntent)
                    }
                }
            }
            else -> { }
        }
    }

    override fun onRecordingStart() {}

    /**
     * Codes 38 and 48 get their own messages. Code 48 shows only a toast and leaves
     * isStartRequested and the notification as they were. Every code, including these two, then
     * resets the button, stops both widget services and, on Android 10 and later, shows the
     * dialog while the page is attached.
     */
    override fun onRecordingError(errorCode: Int, reason: String) {
        // Only the 38 branch writes a custom crash log with the reason. The else branch shows the
        // numeric errorCode inside its message.
        when(errorCode) {
            38 -> {
                UiUtils.showToast(this.activity, 2131886344)
                NotificationHelper.resetNotification(getAppContext())
                RecordingFlags.pendingStart = false
                UMCrash.generateCustomLog("设备不支持 reason: $reason", "UmengException")
            }
            48 -> {
                UiUtils.showToast(this.activity, 2131886222)
            }
            else -> {
                NotificationHelper.resetNotification(getAppContext())
                RecordingFlags.pendingStart = false
                val title = getAppContext().getString(R.string.record_failed)
                val desc = getAppContext().getString(2131886310, errorCode)
                UiUtils.showTips(this.activity, title, desc)
            }
        }
        recordButton?.stopRecording()
        stopFloatingWidget()
        stopFloatingWidgetService2()
        Log.e (TAG, "HBRecorderOnError, errorCode: $errorCode, reason: $reason")
        // A detached page, e.g. after its activity closed, has no window to show the dialog in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isAdded) {
            val alertDialog: AlertDialog = AlertDialog.Builder(requireContext())
                .setTitle(2131886182)
                .setCancelable(false)
                .setMessage(2131886185)
                .setPositiveButton(2131886284, DialogActionClickListener(0, this))
                .setNegativeButton(2131886145, null).create()
            alertDialog.show()
            // getButton returns null before the dialog is shown, so the negative button color can
            // only be set after show().
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#939393"));
        }
    }

    /**
     * Called by the recorder when a recording ends. After the file is saved, it unbinds and stops
     * the recording-time widget and restarts the idle FloatingWidgetService, which still depends
     * on the AppHolder check. If overlays are no longer allowed, it turns the switch off.
     */
    override fun onRecordingComplete() {
        recordButton?.stopRecording()

        NotificationHelper.resetNotification(getAppContext())
        RecordingFlags.pendingStart = false

        val current = recorder
        // mustUseUri is set only on the Android 10 and later MediaStore path. The values are cleared first
        // so the update writes only is_pending = 0, which makes the saved video visible to other
        // apps.
        if (current != null && current.mustUseUri) {
            try {
                contentValues?.clear()
                contentValues?.put("is_pending", 0)
                val uri = mediaUri
                if (uri != null) {
                    getAppContext().contentResolver?.update(uri, contentValues, null, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            MediaScannerConnection.scanFile(getAppContext(),
                arrayOf(if (recorder != null) ScreenRecordService.A else null), null,
                MediaScanListener())
        }
        stopFloatingWidgetService2()
        startFloatingWidget()

        if (!Settings.canDrawOverlays(getAppContext())) {
            floatingSwitch?.setChecked(false)
        }

        // MainActivity is relaunched with the record_complete_intent action only when
        // isReadyForUi() holds and an activity is attached. Otherwise completion ends without
        // switching screens.
        if (isReadyForUi() && getActivity() != null) {
            val home = Intent(getActivity(), MainActivity::class.java)
            home.setAction("record_complete_intent")
            startActivity(home)
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it calls requestPermissions
     * with the given code and returns false, so callers stop and wait for
     * onRequestPermissionsResult.
     */
    fun requestPermissionIfNeeded(requestCode: Int, permission: String): Boolean {
        val allowed = ContextCompat.checkSelfPermission(getAppContext(), permission) ==
            PackageManager.PERMISSION_GRANTED
        if (!allowed) {
            requestPermissions(arrayOf(permission), requestCode)
            return false
        }
        return true
    }

    /**
     * Each branch checks only the first result. An empty grantResults, which an interrupted
     * request can deliver, counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            RequestCode_Audio -> {
                // Below Android 10 storage is asked for next. When it is already held capture starts
                // here, otherwise the RequestCode_Storage branch starts it once granted.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Record audio permission granted, go on with storage or capture
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        if (requestPermissionIfNeeded(RequestCode_Storage, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            startScreenCapture()
                        }
                    } else {
                        startScreenCapture()
                    }
                } else {
                    // Permission deny
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            Manifest.permission.RECORD_AUDIO
                        )) {
                        // Deny forever
                        AlertDialog.Builder(requireContext())
                            .setTitle("没有麦克风权限")
                            .setMessage(2131886271)
                            .setPositiveButton("从设置启用", SettingsDialogClickListener(this, 0))
                            .setNegativeButton(2131886145, null)
                            .show()
                    } else {
                        // Deny, but not forever
                        UiUtils.showTips(
                            requireActivity(), "没有麦克风权限",
                            "录屏需要您授权【麦克风】权限才能使用，点击重新授权",
                            listener = CustomSettingsClickListener(this, 0)
                        )
                    }
                }
            }
            // Reached only below Android 10, since storage is requested only there. A grant goes
            // straight to capture because audio was already granted earlier in the chain.
            RequestCode_Storage -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScreenCapture()
                } else {
                    // Permission deny
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )) {
                        // Deny forever
                        AlertDialog.Builder(requireContext())
                            .setTitle("没有存储空间权限")
                            .setMessage(2131886271)
                            .setPositiveButton("从设置启用", OverlayPermissionClickListener(this, 0))
                            .setNegativeButton(2131886145, null)
                            .show()
                    } else {
                        // Deny, but not forever
                        UiUtils.showTips(
                            requireActivity(), "没有存储空间权限",
                            "录屏需要您授权【存储空间】权限才能使用，点击重新授权",
                            listener = HomeClickListener(this, 0)
                        )
                    }
                }
            }
        }
    }

    /**
     * onCreate runs before onViewCreated, so the lateinit preferences are ready when the switches
     * and startScreenCapture read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getAppContext())
    }

    /**
     * This does nothing while floating is disabled in AppHolder, even if the overlay permission
     * is held.
     */
    fun startFloatingWidget() {
        if (!AppHolder.instance.isFloatingEnabled()) {
            return
        }
        // On Android 8 and later, starting a service while the app is in the background throws.
        // The catch logs that, and the widget simply stays off.
        try {
            val intent = Intent(getAppContext(), FloatingWidgetService::class.java)
            getAppContext().startService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
        }
    }

    /**
     * Binding with BIND_AUTO_CREATE creates FloatingWidgetService2 if needed. floatingService is
     * set only once onServiceConnected runs, so it can still be null right after this call.
     */
    fun bindFloatingService() {
        try {
            val intent = Intent(getAppContext(), FloatingWidgetService2::class.java)
            getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            UMCrash.generateCustomLog(e, "UmengException")
        }
    }

    /**
     * stopService on a service that is not running just returns false, so this is called freely on
     * start, error and destroy.
     */
    fun stopFloatingWidget() {
        try {
            getAppContext().stopService(Intent(getAppContext(), FloatingWidgetService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
        }
    }

    /**
     * Called on error, completion and destroy. The unbind comes first because a service bound with
     * BIND_AUTO_CREATE is not destroyed by stopService while a connection still holds it.
     */
    fun stopFloatingWidgetService2() {
        try {
            getAppContext().unbindService(serviceConnection)
            val intent = Intent(MyApp.getAppContext(), FloatingWidgetService2::class.java)
            getAppContext().stopService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
        }
    }



    /**
     * Three request codes are routed here. The first is the screen capture result, the second a
     * floating capture grant that starts ImageRecordService, and the third the return from the
     * overlay permission screen under RequestFloating.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CREATE_SCREEN_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                onScreenCaptureGranted(resultCode, data)
            } else {
                // A refused or cancelled capture clears pendingStart, so the next onViewCreated
                // does not retry it.
                RecordingFlags.pendingStart = false
            }
        }
        if (requestCode == REQUEST_FLOAT_CAPTURE && resultCode == Activity.RESULT_OK) {
            val intent = ImageRecordService.newIntent(getAppContext(), resultCode, data, RecordingFlags.DEFAULT_FLAGS)
            getAppContext().startService(intent)
        }
        // The result code is ignored here. Only the overlay permission state after returning
        // decides between starting the widget and unchecking the switch.
        if (requestCode == RequestFloating) {
            if (Settings.canDrawOverlays(getAppContext())) {
                startFloatingWidget()
            } else {
                floatingSwitch?.setChecked(false)
            }
        }
    }

    /**
     * Tears down what onViewCreated and a recording set up: both widget services, the
     * notifications, the countdown view and its tick, the local receiver and the EventBus
     * subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopFloatingWidget()
        stopFloatingWidgetService2()
        NotificationHelper.manager?.cancel(Notification_ID)
        NotificationHelper.manager?.cancelAll()

        val countdown = floatingWindow
        if (countdown != null) {
            // removeViewImmediate throws for a view that is not attached to the window manager, so
            // attachment is checked first.
            if (countdown.countdownText.isAttachedToWindow) {
                countdown.windowManager.removeViewImmediate(countdown.countdownText)
            }
            val animator = countdown.controller
            // Removing the queued tick means no countdown step runs after the fragment is
            // destroyed.
            animator.handler.removeCallbacks(animator.tickRunnable)
            animator.listener = null
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(receiver!!)
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Pause turns timing off, sets the button to state 3, and expands and recolors the bound
     * widget. onRecordingResume reverses each of these with timing on, state 2 and a collapsed
     * widget.
     */
    override fun onRecordingPause() {
        val button = recordButton
        if (button != null) {
            button.timing = false
            button.setState(3)
        }
        val service = floatingService
        if (service != null) {
            service.isExpanded = true
            service.setStateColors(true)
        }
    }

    override fun onRecordingResume() {
        val button = recordButton
        if (button != null) {
            button.timing = true
            button.setState(2)
        }
        val service = floatingService
        if (service != null) {
            service.isExpanded = false
            service.setStateColors(false)
        }
    }

    companion object {
        private const val TAG = "FragmentHome"
        private val NOTIFICATION_TITLE = "正在录制屏幕"
        private val NOTIFICATION_CONTENT = "下拉展开菜单可停止录制"
        const val END_RECORDING_TEXT = "停止"
        /**
         * This id is cancelled before each new recording starts and again on destroy.
         */
        const val Notification_ID = 1005


        /**
         * These request codes must stay distinct from one another, because
         * onRequestPermissionsResult and onActivityResult route on the code alone.
         */
        const val RequestCode_Audio = 22
        const val RequestCode_Storage = 23

        const val REQUEST_FLOAT_CAPTURE = 100
        const val CREATE_SCREEN_CAPTURE = 777
        const val RequestFloating = 1222
    }
}
