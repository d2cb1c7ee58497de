/*
 * Supplies a Display on demand as a no-argument function: on API 30 and later it returns the
 * context's own display, and on older versions the system's default display.
 */
package app.display

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager

class DisplayProvider(@JvmField val context: Context) : () -> Display? {
    /**
     * Context.display only exists from API 30, so older versions ask the application context's
     * WindowManager instead.
     */
    override fun invoke(): Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        context.display
    else
        (context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
}
