/*
 * Drives screen recording from the home screen. A start request from the record button or an
 * EventBus CODE_START first checks the microphone permission, and below Android Q also the storage
 * permission. It then asks for screen capture consent, either directly with request 777 or through
 * RequestMediaActivity, and the granted result opens a CountDownView whose dismissal starts
 * recording through RecorderHolder. RecorderHolder is shared static state: onViewCreated fills in
 * this fragment as its callbacks, the host MainActivity, a Handler and the DroidRecPreferences
 * editor, and binds the ScreenRecorder service; onDestroy clears them. Recording callbacks swap
 * between the standalone FloatingWidgetService and the bound FloatingWidgetService2, and
 * RecordingFlags.pendingStart marks a start still waiting for consent.
 */
package com.fenlato.screenrecorder.fragment

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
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

import com.fenlato.screenrecorder.MyApp
import com.fenlato.screenrecorder.R
import com.fenlato.screenrecorder.activities.MainActivity
import com.fenlato.screenrecorder.activities.RequestMediaActivity
import com.fenlato.screenrecorder.databinding.Fragmenthomev2Binding
import com.fenlato.screenrecorder.service.FloatingWidgetService
import com.fenlato.screenrecorder.service.FloatingWidgetService2
import com.fenlato.screenrecorder.service.ImageRecordService
import com.fenlato.screenrecorder.view.recordview.RecordButton
import com.umeng.umcrash.UMCrash
import com.dranoren.DroidRec.ScreenRecorder

import callback.RecordCallback
import callback.RecordControl

import app.countdown.CountDownView

import event.ActionEvent
import event.EventCode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import app.screen.DialogClickListener
import app.screen.ActivityDismissClickListener as ErrorDialogClickListener
import app.screen.FloatCloseReceiver
import app.screen.FloatSwitchListener
import app.screen.HomeV2ClickListener
import app.screen.HomeV2OptionClickListener
import app.screen.HomeV2RecordListener
import app.screen.DialogActionClickListener as MicSettingsClickListener
import app.screen.ResetCheckedClickListener as StorageSettingsClickListener
import app.screen.TooltipDismissListener

import notification.NotificationHelper

import recorder.RecorderHolder

import com.fenlato.screenrecorder.app.AppHolder

import app.ui.listener.ClickHandler as SoundClickListener

import recording.RecordingFlags

import app.lifecycle.ActivityTracker
import util.UiUtils
import app.lifecycle.VibratorHelper

class FragmentHomeV2 : BaseFragment(), RecordCallback, RecordControl {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: Fragmenthomev2Binding

    /**
     * Copied from the binding in onViewCreated; every use is null-safe, so callbacks that arrive
     * before the view exists do nothing to the button.
     */
    var recordButton: RecordButton? = null
    @JvmField var floatingSwitch: SwitchCompat? = null

    /**
     * Rebuilt on each startFloatingPanel call; onDestroy detaches its view and stops its
     * countdown.
     */
    var floatingPanel: CountDownView? = null

    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    var floatUpdateReceiver: FloatCloseReceiver? = null

    /**
     * Set only once the bind in bindFloatingService2 connects, so it stays null until then.
     * onServiceDisconnected does nothing, so the last service stays referenced.
     */
    var floatingWidgetService2: FloatingWidgetService2? = null

    /**
     * Shared by bindFloatingService2 and the unbind in stopFloatingService2. The cast assumes the
     * binder is a FloatingWidgetService2.LocalBinder; any other binder throws ClassCastException.
     */
    var serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            val localBinder = binder as FloatingWidgetService2.LocalBinder
            floatingWidgetService2 = localBinder.service
        }
        override fun onServiceDisconnected(arg0: ComponentName?) {}
    }

    /**
     * Receives events only while registered, from onViewCreated until onDestroy. Each code maps to
     * one step of the recording flow, and unknown codes are ignored.
     */
    @Subscribe
    fun onRecordEvent(event: ActionEvent) {

        when (event.code) {
            EventCode.CODE_START -> {
                requestRecordPermissions()
            }

            // Clearing pendingStart here keeps onViewCreated from asking for permissions again
            // once the view is recreated.
            EventCode.CODE_STOP -> {
                RecorderHolder.recordService?.stopService()
                //主要用于关闭通知栏
                NotificationHelper.resetNotification(getAppContext())
                RecordingFlags.pendingStart = false //彻底停止录屏
            }

            // Takes the same path as a granted request 777, but the consent resultCode and data
            // come inside the event.
            EventCode.CODE_START_RECORDING -> {
                startFloatingPanel(event.resultCode, event.data)
            }

            // Pause and resume do nothing when no record service or recorder is present.
            EventCode.CODE_PAUSE -> {
                RecorderHolder.recordService?.recorder?.pauseRecording()
            }

            EventCode.CODE_RESUME -> {
                RecorderHolder.recordService?.recorder?.resumeRecording()
            }

            else -> {}
        }
    }



    /**
     * Stops the record service and both floating components before showing the error dialog, so
     * nothing is left recording behind it.
     */
    override fun onRecordError(e: Exception) {
        UiUtils.showTips(
            activity,
            getString(R.string.record_interrupt),
            getString(R.string.fps_exceed_max_limit)
        )
        RecorderHolder.recordService?.stopService()
        // 停止录屏小组件
        stopFloatingWidget()
        // 停止录屏+功能组件
        stopFloatingService2()

        Log.e("FragmentHome", "RecorderOnError, errorCode: 1, reason: $e")
        // Despite its name, builder holds the AlertDialog returned by create(). It cannot be
        // cancelled, and its positive button hands off to ErrorDialogClickListener(1, this).
        var builder =  AlertDialog.Builder(requireContext()).setTitle(R.string.rec_preparing_error_title).setCancelable(false)
            .setMessage(R.string.rec_preparing_error_message)
            .setPositiveButton(R.string.rec_cam_setting, ErrorDialogClickListener(1, this))
            .setNegativeButton(R.string.rec_cam_cancel, null).create()
        builder.show()
        // getButton returns null until the dialog is shown, so this must stay after show().
        builder.getButton(DialogInterface.BUTTON_NEGATIVE) //设置取消按钮字体颜色
            .setTextColor(Color.parseColor("#939393"))
    }

    /**
     * Stops the button's timer and expands the bound floating panel with its paused colours;
     * onRecordResume undoes both.
     */
    override fun onRecordPause(elapsed: Long) {
        recordButton?.apply {
            timing = false
            setState(3)
        }
        floatingWidgetService2?.let {
            it.isExpanded = true
            it.setStateColors(true)
        }
    }

    override fun onRecordPrepared() {
    }

    override fun onRecordCanceled() {
    }



    /**
     * When the button's mode is 1, the return leaves the whole method. The notification reset, the
     * flag clear, the widget swap and the navigation below are then all skipped.
     */
    override fun onRecordStop() {

        recordButton?.apply {
            if (mode == 1){
                return
            }
            stopRecording()
        }

        // 用于录屏时关闭通知栏
        NotificationHelper.resetNotification(getAppContext())
        // 重置"准备录屏"的标志
        RecordingFlags.pendingStart = false
        // 停止录屏+功能组件
        stopFloatingService2()
        // 启动录屏小组件
        startFloatingWidget()
        // 没有悬浮窗权限时关闭开关
        if (!Settings.canDrawOverlays(getAppContext())) {
            // Changing isChecked here also fires the FloatSwitchListener that onViewCreated
            // attached, whenever the state actually changes.
            floatingSwitch?.isChecked = false
        }

        //region 录屏结束后的方式设置

        if(isReadyForUi()){

            //判断录屏结束后的跳转方式
            if (recorderPreferences?.getBoolean("returnapponend", true) == true){ //回到APP

                // The returnapponend preference defaults to true, so a missing key reopens
                // MainActivity with the record_complete_intent action. A false value vibrates
                // instead and asks the host MainActivity to show its completion UI.
                if (activity != null){
                    val handIntent = Intent(activity, MainActivity::class.java).apply {
                        action = "record_complete_intent"
                    }
                    startActivity(handIntent)
                }
            }
            else{ //回到桌面

                //震动，提醒
                VibratorHelper.vibrateShort(getAppContext())
                // The safe cast means nothing is shown when the context is not a MainActivity.
                val mainActivity = context as? MainActivity
                mainActivity?.showRecordComplete()

            }
        }
        //endregion
    }

    /**
     * Mirror of onRecordPause: restarts the timer and collapses the floating panel.
     */
    override fun onRecordResume(elapsed: Long) {
        recordButton?.apply {
            timing = true
            setState(2)
        }
        floatingWidgetService2?.let {
            it.isExpanded = false
            it.setStateColors(false)
        }
    }


    /**
     * Inflates without attaching, because the fragment manager adds the returned root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = Fragmenthomev2Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters here. Listeners, the broadcast receiver and EventBus are set up first, then
     * the switch state and the RecorderHolder wiring, then the labels. The pending-start check
     * comes last, so any resumed request finds everything in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 录屏按钮
        val button = binding.recordButton.apply {
            setMode(true)
        }
        recordButton = button
        val   homeCardV2Binding = binding.homeCardV2
        // 悬浮窗开启开关
        floatingSwitch = homeCardV2Binding.soundSwitch //悬浮窗开关
        //region 显示悬浮窗-Tips
        val icon = homeCardV2Binding.iconImage
        // The tooltip keeps appearing while prefs_floating_tooltips is missing or true.
        if (AppHolder.instance.preferences.getBoolean("prefs_floating_tooltips", true)) {

            UiUtils.showTooltip(icon.context, icon, viewLifecycleOwner, TooltipDismissListener(3))

        }
        //endregion

        // 录屏参数配置点击
        // 1、画质
        homeCardV2Binding.qualityLayout.setOnClickListener(HomeV2ClickListener(this,1))

        // 2、视频模式
        homeCardV2Binding.modeLayout.setOnClickListener(DialogClickListener(0, this))

        // 3、摄像头
        homeCardV2Binding.cameraLayout.setOnClickListener(HomeV2OptionClickListener(this, 1))

        // 4、声音
        homeCardV2Binding.soundLayout.setOnClickListener(SoundClickListener(2, this))

        //注册更新悬浮窗关闭规则的广播
        val receiver = FloatCloseReceiver(this)
        // Registered on the local broadcast manager, so only broadcasts sent inside this app with
        // these two actions reach the receiver.
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(receiver, IntentFilter().apply {
            addAction("ACTION_FLOAT_CLOSE_UPDATE") // 关闭规则更新
            addAction("ACTION_REFRESH_UI_FROM_SETTING") // 刷新UI
        })
        floatUpdateReceiver = receiver

        EventBus.getDefault().register(this)

        // 录屏启动按钮监听
        recordButton?.apply {
            setActionClickListener(HomeV2RecordListener(this@FragmentHomeV2))
        }

        // 是否弹出悬浮窗小组件
        val zalreVanEnabled = AppHolder.instance.isFloatingEnabled()
        // 在覆盖层权限下才显示悬浮按钮
        // 在设置中的悬浮图标状态
        if (Settings.canDrawOverlays(getAppContext()) && zalreVanEnabled) {
            // startFloatingWidget checks the floating setting again by itself; this outer check
            // also requires overlay permission.
            startFloatingWidget()
            floatingSwitch?.isChecked = true
        } else {
            floatingSwitch?.isChecked = false
        }
        // The listener is attached only after the initial isChecked values, so setting up the
        // switch does not trigger it.
        floatingSwitch?.setOnCheckedChangeListener(FloatSwitchListener(this))

        // 录屏状态通知栏的设置初始化
        val appContext = getAppContext()
        // The manager is created once and kept in NotificationHelper, so later fragment instances
        // reuse it.
        if (NotificationHelper.manager == null) {
            NotificationHelper.manager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        // region 录屏悬浮窗相关的设置

        val hostActivity = activity as? MainActivity
        // RecorderHolder is only wired up when the host is a MainActivity; any other host leaves
        // its fields as they were.
        if (hostActivity != null) {
            RecorderHolder.apply {
                mainActivity = hostActivity
                mResultCallback = this@FragmentHomeV2
                mControlCallback = this@FragmentHomeV2
                // The no-argument Handler uses the current thread's Looper, which is the main
                // thread in onViewCreated.
                recordHandler = Handler() // 录屏时基于该handler去做一些事情，例如: 针对定时录屏、按时长录屏等做一些处理
                recorderPreferences =
                    mainActivity?.getSharedPreferences("DroidRecPreferences", Context.MODE_PRIVATE)
                // Always writes recordmode=false, and below Android Q also forces
                // checksoundplayback off. commit() writes synchronously, so the reads below see
                // the new values.
                val of = recorderPreferences?.edit()
                recordPreferencesEditor = of
                of?.putBoolean("recordmode", false)
                if (recorderPreferences?.getBoolean("checksoundplayback", false) == true && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    recordPreferencesEditor?.putBoolean("checksoundplayback", false)
                }
                recordPreferencesEditor?.commit()


                val mpm = mainActivity?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // Inside RecorderHolder.apply, this is RecorderHolder, so it is RecorderHolder
                // itself that subscribes to EventBus here. onDestroy unregisters it.
                EventBus.getDefault().register(this)
                if (mainActivity != null) {
                    // onDestroy unbinds this connection only when RecorderHolder.recordService is
                    // non-null.
                    val intent = Intent(mainActivity, ScreenRecorder::class.java)
                    serviceIntent = intent
                    mainActivity?.bindService(
                        intent,
                        RecorderHolder.serviceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
            }
        }
        //endregion

        // region 录屏声音&屏幕方向更新
        val soundText = binding.homeCardV2.statusText
        // Mic and playback both default to true here. Both true gives the both-sounds label, mic
        // false with playback true gives internal sound, and both false gives no sound. Mic true
        // with playback false, or a null preferences object, falls through to an empty string.
        val soundChoice = if (RecorderHolder.recorderPreferences?.getBoolean("checksoundmic", true) == true && RecorderHolder.recorderPreferences?.getBoolean(
                "checksoundplayback",
                true
            ) == true
        ) {
            RecorderHolder.mainActivity?.getString(R.string.rec_both_sounds_choice)
        } else if (RecorderHolder.recorderPreferences?.getBoolean("checksoundmic", true) == false && RecorderHolder.recorderPreferences?.getBoolean(
                "checksoundplayback",
                true
            ) == true
        ) {
            RecorderHolder.mainActivity?.getString(R.string.rec_int_snd_choice)
        } else if (RecorderHolder.recorderPreferences?.getBoolean("checksoundmic", true) == false && RecorderHolder.recorderPreferences?.getBoolean(
                "checksoundplayback",
                true
            ) == false
        ) {
            RecorderHolder.mainActivity?.getString(R.string.rec_no_sounds_choice)
        } else {
            ""
        }
        soundText.text = soundChoice

        val orientationText = binding.homeCardV2.titleText
        // A missing orientationmode reads as 0, which shows the auto label. A null preferences
        // object or any value outside 0 to 2 shows an empty string.
        val orientationChoice = when (RecorderHolder.recorderPreferences?.getInt("orientationmode", 0)) {
            0 -> RecorderHolder.mainActivity?.getString(R.string.rot_auto)
            1 -> RecorderHolder.mainActivity?.getString(R.string.rot_portrait)
            2 -> RecorderHolder.mainActivity?.getString(R.string.rot_landscape)
            else -> ""
        }
        orientationText.text = orientationChoice

        // endregion

        // 如果处于准备录屏状态, 则重新获取权限
        if (RecordingFlags.pendingStart) {
            // Resumes a start that was interrupted before consent, for example after the view was
            // recreated.
            requestRecordPermissions()
        }
    }

    /**
     * The && short-circuits. If the microphone is not granted, request 22 is issued and storage is
     * not checked here; onRequestPermissionsResult continues the chain. Capture is requested
     * directly only when every needed permission is already held.
     */
    fun requestRecordPermissions(){

        if (checkOrRequestPermission(22, Manifest.permission.RECORD_AUDIO)
            && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || checkOrRequestPermission(23, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {

              requestScreenCapture()
        }
    }

    /**
     * The timer preference string may be null and is passed on unchanged. Recording only begins
     * when the countdown is dismissed and the button reports onStart.
     */
    fun startFloatingPanel(resultCode: Int, data: Intent?) {
        val context = getAppContext()
        //获取当前用户是否开启悬浮窗计时器
        val isCountdownEnabled = defaultSharedPreferences.getString(
            getString(R.string.rec_pref_timer_key),
            null
        )
        val canDrawOverlays = Settings.canDrawOverlays(getAppContext())
        floatingPanel = CountDownView(context, isCountdownEnabled, canDrawOverlays)
        floatingPanel?.dismissListener = object : CountDownView.DismissListener {
            override fun onDismiss() {
                //执行真正的开始录制
                recordButton?.startRecording(object : RecordButton.RecordStartListener{
                    override fun onStart() {

                        // Clears existing notifications before building the recording notification
                        // that RecorderHolder.startRecording receives.
                        NotificationHelper.manager?.cancel(1005)
                        NotificationHelper.manager?.cancelAll()
                        // 开启服务
                        val notification: Notification = NotificationHelper.buildNotification(getAppContext(), true)
                        RecorderHolder.startRecording(resultCode, data, notification)

                        // 重置"准备录屏"的标志
                        RecordingFlags.pendingStart = false
                        // 在覆盖层权限下才显示悬浮按钮
                        if (Settings.canDrawOverlays(getAppContext())) {
                            // 停止录屏小组件
                            stopFloatingWidget()
                            // 打开悬浮窗
                            if(AppHolder.instance.isFloatingEnabled()){
                                // The widget is replaced by the bound FloatingWidgetService2 only
                                // when overlay permission and the floating setting are both on.
                                // Without overlay permission the widget is left running.
                                bindFloatingService2()
                            }
                        }

                    }
                })
            }
        }
        floatingPanel?.show()
    }

    /**
     * The last entry of ActivityTracker.startedActivities counts as the top activity. If its get()
     * returns null, the is-check fails and the RequestMediaActivity path is used.
     */
    @RequiresApi(21)
    fun requestScreenCapture() {
        var isMainActivity = false
        if (ActivityTracker.hasActivities) {
            // 取最近一个打开的 Activity
            val activityStack = ActivityTracker.startedActivities
            val topActivity = if (activityStack.size > 0) {
                val references = activityStack.toTypedArray()
                references[references.size - 1].get()
            } else {
                null
            }
            if (topActivity is MainActivity) {
                isMainActivity = true
            }
        }
        // Only when MainActivity is on top does this fragment request consent itself with request
        // 777; otherwise RequestMediaActivity is started from the application context.
        if (isMainActivity) {
            val startIntent = getAppContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(startIntent.createScreenCaptureIntent(), 777)
        } else {
            val it = Intent(getAppContext(), RequestMediaActivity::class.java)
            startActivity(it)
        }
    }



    /**
     * Tears down in reverse of setup: floating components, notifications, the countdown panel, the
     * local receiver, then RecorderHolder state and the EventBus subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 停止录屏小组件
        stopFloatingWidget()
        // 销毁小组件
        stopFloatingService2()

        // 取消通知栏
        NotificationHelper.manager?.cancel(1005)
        NotificationHelper.manager?.cancelAll()

        //销毁悬浮窗口
        floatingPanel?.let { panel ->
            if (panel.countdownText.isAttachedToWindow) {
                // removeViewImmediate throws on a view the window manager does not hold, hence the
                // attachment check.
                panel.windowManager.removeViewImmediate(panel.countdownText)
            }
            val countdown = panel.controller
            // Removing tickRunnable drops any pending tick. Nulling the handler and listener
            // leaves the countdown holding neither.
            countdown.handler.removeCallbacks(countdown.tickRunnable)
            countdown.handler = null
            countdown.listener = null
        }

        // 取消关闭悬浮窗等的广播
        floatUpdateReceiver?.apply {
            LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(this)
        }

        //region 解除录屏相关的协议/功能

        EventBus.getDefault().unregister(RecorderHolder)

        // Only unregistered when RecorderHolder holds a sensor tracker.
        RecorderHolder.sensorTracker?.let {
            it.sensorManager.unregisterListener(it.listener)
        }

        if (RecorderHolder.recordService != null) {
            // Unbinds only when a record service is set, so a connection that never connected is
            // not unbound.
            RecorderHolder.mainActivity?.unbindService(RecorderHolder.serviceConnection)
        }

        // Clears the static references so RecorderHolder keeps no destroyed activity or its
        // Handler.
        RecorderHolder.mainActivity = null
        RecorderHolder.recordHandler = null

        EventBus.getDefault().unregister(this)

        //endregion
    }

    /**
     * Request 777 is screen capture consent. A refusal clears pendingStart and returns, while
     * approval opens the countdown. Request 100 starts ImageRecordService, and 1222 re-checks
     * overlay permission after the settings screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 777) {

            if( resultCode != Activity.RESULT_OK) {
                // 取消录屏
                RecordingFlags.pendingStart = false
                return
            }

            // 录屏

            startFloatingPanel(resultCode, data)

        }


        // Request 100 starts ImageRecordService with the stored RecordingFlags.DEFAULT_FLAGS.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getAppContext().startService(ImageRecordService.newIntent(getAppContext(), resultCode, data, RecordingFlags.DEFAULT_FLAGS))
        }

        if (requestCode == 1222) {
            if (Settings.canDrawOverlays(getAppContext())) {
                startFloatingWidget()
            } else {
                floatingSwitch?.isChecked = false
            }
        }
    }



    /**
     * Request 22 is the microphone and 23 is storage. A grant moves the chain on toward
     * requestScreenCapture, and a denial shows either a settings dialog or a retry tip.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            22 -> {
                // Below Q storage is asked next through request 23; when already held, capture is requested here.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 需要判断存储卡的权限, 在权限判断完成后获取录屏所需数据
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // 判断存储卡权限
                        if (checkOrRequestPermission(23, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestScreenCapture()
                        }
                    } else {
                        requestScreenCapture()
                    }
                } else {
                    // A false rationale after a denial usually means the user chose not to be
                    // asked again, so the only way forward is the app's settings page.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
                        // 用户选择了"不再提示"
                        android.app.AlertDialog.Builder(requireContext())
                            .setTitle("没有麦克风权限")
                            .setMessage(R.string.qs_tip)
                            .setPositiveButton("从设置启用", MicSettingsClickListener(1, this))
                            .setNegativeButton(R.string.rec_cam_cancel, null)
                            .show()
                    } else {
                        // 没有权限, 则显示权限请求的提示
                        UiUtils.showTips(
                            requireActivity(),
                            "没有麦克风权限",
                            "录屏需要您授权【麦克风】权限才能使用，点击重新授权",
                            listener = HomeV2ClickListener(this, 0)
                        )
                    }
                }
            }

            // Reached only below Android Q, since requestRecordPermissions and the request-22
            // branch ask for storage only there.
            23 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 存储卡权限已授予, 获取录屏所需数据
                    requestScreenCapture()
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 用户选择了"不再提示"
                        android.app.AlertDialog.Builder(requireContext())
                            .setTitle("没有存储空间权限")
                            .setMessage(R.string.qs_tip)
                            .setPositiveButton("从设置启用", StorageSettingsClickListener(1, this))
                            .setNegativeButton(R.string.rec_cam_cancel, null)
                            .show()

                    } else {
                        UiUtils.showTips(
                            requireActivity(),
                            "没有存储空间权限",
                            "录屏需要您授权【存储空间】权限才能使用，点击重新授权",
                            listener = HomeV2OptionClickListener(this, 0)
                        )
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the floating setting is off. startService can throw, for example
     * IllegalStateException when the app is in the background on Android 8 and later, so failures
     * are only logged.
     */
    fun startFloatingWidget() {
        if (!AppHolder.instance.isFloatingEnabled()) return  //false - 关闭小组件
        try {
            getAppContext().startService(Intent(getAppContext(), FloatingWidgetService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("FragmentHome", e.toString())
        }
    }

    /**
     * The bind completes asynchronously, so floatingWidgetService2 may still be null right after
     * this returns. Failures are logged and also reported through UMCrash.
     */
    fun bindFloatingService2() {
        try {
            val it = Intent(getAppContext(), FloatingWidgetService2::class.java)
            getAppContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("FragmentHome", e.toString())
            UMCrash.generateCustomLog(e, "UmengException")
        }
    }

    fun stopFloatingWidget() {
        try {
            getAppContext().stopService(Intent(getAppContext(), FloatingWidgetService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("FragmentHome", e.toString())
        }
    }

    /**
     * Both calls share one try, so an exception from unbindService, such as
     * IllegalArgumentException when the connection is not bound, skips the stopService call.
     */
    fun stopFloatingService2() {
        try {
            getAppContext().unbindService(serviceConnection)
            getAppContext().stopService(Intent(MyApp.getAppContext(), FloatingWidgetService2::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("FragmentHome", e.toString())
        }
    }


    /**
     * Falls back to the application context once the fragment is detached, so callbacks and
     * onDestroy still get a usable context.
     */
    fun getAppContext(): Context {
        return context ?: MyApp.getAppContext()
    }

    /**
     * Set in onCreate from the default preferences; it supplies the countdown timer setting.
     */
    lateinit var defaultSharedPreferences: SharedPreferences
    /**
     * Same DroidRecPreferences file that RecorderHolder.recorderPreferences opens. It stays null
     * if onCreate runs without a context.
     */
    var recorderPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getAppContext())
        recorderPreferences = context?.getSharedPreferences(
            "DroidRecPreferences",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Returns the current grant state. When it is missing, it also asks with the given code, and
     * the answer arrives later in onRequestPermissionsResult. So a false result means the caller
     * must wait for that callback, not retry.
     */
    fun checkOrRequestPermission(requestCode: Int, permission: String): Boolean {
        val permitted = ContextCompat.checkSelfPermission(
            getAppContext(),
            permission
        ) == PackageManager.PERMISSION_GRANTED
        if (!permitted) {
            requestPermissions(
                arrayOf(permission),
                requestCode
            )
        }
        return permitted
    }

    companion object {

        const val defaultCode: Int = 0

    }


}
