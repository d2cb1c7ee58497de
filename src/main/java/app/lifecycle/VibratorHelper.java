/*
 * Plays a short or long vibration through the system Vibrator. On Android O and later it uses
 * VibrationEffect one-shots, and before that the duration-only vibrate call. Both methods do
 * nothing when no Vibrator is returned.
 */
package app.lifecycle;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/***
 * 本类的部分内容需要 Android 8 以上版本
 ***/
final public class VibratorHelper {
    public static final void vibrateShort (Context context) {
        // Unlike vibrateLong, this dereferences context directly, so it needs a non-null context.
        Object vibratorObject = context.getSystemService(Context.VIBRATOR_SERVICE);
        Vibrator vibrator = vibratorObject instanceof Vibrator ? (Vibrator) vibratorObject : null;
        // On O and later this plays 30 ms at amplitude 255, the top of the 1 to 255 range; older
        // devices get a plain 100 ms vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrator != null) {
                // note: This method was added in Android O
                vibrator.vibrate(VibrationEffect.createOneShot(30, 255));
            }
        } else {
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        }
    }

    public static final void vibrateLong(Context context) {
        // A null context yields no vibrator, so the call does nothing. Otherwise both branches
        // vibrate for 200 ms.
        Object vibratorObject = context != null ? context.getSystemService(Context.VIBRATOR_SERVICE) : null;
        Vibrator vibrator = vibratorObject instanceof Vibrator ? (Vibrator) vibratorObject : null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrator != null) {
                // note: This method was added in Android O
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } else {
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }
}
