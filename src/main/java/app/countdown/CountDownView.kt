/*
 * Shows a countdown number as a centered, non-focusable overlay window and reports back through
 * DismissListener when the countdown ends or the overlay cannot be shown. The constructor turns
 * the setting code into a start value and wraps the TextView in a CountdownController. show()
 * attaches the view, installs a finish listener that detaches it, then resets the controller and
 * schedules its tick runnable. Set dismissListener before calling show(), because each early
 * return and the finish listener report through it.
 */
package app.countdown

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

class CountDownView(
    val context: Context,
    countDownSeconds: String?,
    private val hasOverlayPermission: Boolean // 从外部传入悬浮窗权限状态
) {
    val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    // 用于显示倒计时数字的 TextView
    val countdownText = TextView(context).apply {
        text = "3"
        setTextColor(Color.parseColor("#BE3933"))
        // The + 0.5f rounds the dp-to-px result: at density 2.75, 82.5 + 0.5 truncates to 83 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (context.resources.displayMetrics.density * 30 + 0.5f).toInt().toFloat()) // 30dp -> px
    }

    // 倒计时控制器
    val controller: CountdownController

    var dismissListener: DismissListener? = null

    init {
        // Null or any unlisted code falls back to 3, the same as code "1".
        val startValue = when (countDownSeconds) {
            "0" -> 0
            "1" -> 3
            "2" -> 5
            "3" -> 10
            else -> 3
        }
        controller = CountdownController(countdownText, startValue)
    }

    /**
     * 显示倒计时：没有悬浮窗权限或悬浮窗显示失败时直接通知外部关闭
     */
    fun show() {
        if (!hasOverlayPermission) {
            // 如果没有悬浮窗权限，直接通知外部销毁（无倒计时显示）
            dismissListener?.onDismiss()
            Log.d("CountDownView","没有悬浮窗权限，直接退出")
            return
        }

        // 准备布局参数：WRAP_CONTENT 自适应，支持穿透触摸
        val layoutParams = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.CENTER
        }

        // 避免重复添加
        if (countdownText.parent != null) {
            // addView throws for a view that already has a parent, so a second show() detaches the
            // old overlay first.
            windowManager.removeViewImmediate(countdownText)
        }

        try {
            windowManager.addView(countdownText, layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
            // 若显示异常，直接回调关闭
            dismissListener?.onDismiss()
            Log.e("CountDownView","悬浮窗显示异常，直接退出")
            return
        }

        // 利用 CountdownController 完成倒计时
        controller.listener = object : CountdownController.OnCountdownFinishedListener {
            override fun onFinished() {
                // 倒计时结束后移除悬浮窗并通知外部关闭
                if (countdownText.isAttachedToWindow) {
                    windowManager.removeViewImmediate(countdownText)
                }
                dismissListener?.onDismiss()
            }
        }

        // Clearing pending ticks first stops runnables left by an earlier show() from doubling the
        // updates.
        controller.handler.removeCallbacks(controller.tickRunnable)
        controller.textView.text = "${controller.startValue}"
        controller.textView.visibility = View.VISIBLE
        controller.remainingSeconds = controller.startValue
        controller.handler.post(controller.tickRunnable)
        // 每秒触发一次倒计时刷新
        for (i in 1..controller.startValue) {
            controller.handler.postDelayed(controller.tickRunnable, (i * 1000).toLong())
        }
    }

    // 外部注册的消失监听器
    interface DismissListener {
        fun onDismiss()
    }
}
