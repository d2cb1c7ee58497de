package util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Tooltips, toasts and tip banners, plus the battery-optimisation exemption. */
object UiUtils {

    /** A tooltip under anchor; a tap outside closes it, and so does the end of owner's lifecycle. */
    @JvmStatic
    fun showTooltip(
        context: Context,
        anchor: View,
        owner: LifecycleOwner,
        onDismiss: PopupWindow.OnDismissListener? = null,
        text: String = "开启悬浮窗后，录屏时可通过屏幕上的悬浮按钮暂停或停止录制"
    ) {
        val label = TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setPadding(32, 24, 32, 24)
        }
        val popup = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(0xE6333333.toInt()))
        popup.setOnDismissListener(onDismiss)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) popup.dismiss()
        })
        // Posted, because the anchor may not be attached to a window yet.
        anchor.post { if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) popup.showAsDropDown(anchor) }
    }

    @JvmStatic
    fun showToast(activity: Activity?, @StringRes resId: Int) {
        activity?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
    }

    /** A banner at the top of activity for duration ms; tapping it closes it and runs listener. */
    @JvmStatic
    @JvmOverloads
    fun showTips(activity: Activity?, title: String, message: String, duration: Long = 3000L, listener: View.OnClickListener? = null) {
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val tip = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xF0333333.toInt())
            setPadding(48, 32, 48, 32)
            addView(TextView(activity).apply { text = title; textSize = 16f; setTextColor(Color.WHITE) })
            addView(TextView(activity).apply { text = message; setTextColor(Color.LTGRAY) })
        }
        tip.setOnClickListener { v ->
            content.removeView(v)
            listener?.onClick(v)
        }
        content.addView(tip, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        tip.postDelayed({ content.removeView(tip) }, duration)
    }

    /** Asks the system to exempt this app from battery optimisation. */
    @JvmStatic
    fun show(activity: Activity?) {
        activity?.startActivity(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName))
        )
    }

    /** Before Android 6 there is no battery optimisation, so nothing needs ignoring. */
    @JvmStatic
    fun isIgnoringBatteryOptimizations(activity: Activity?): Boolean {
        if (activity == null) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(activity.packageName)
    }
}
