package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.fenlato.screenrecorder.view.recordview.RecordButton

class RecordAnimatorListener(private val recordButton: RecordButton) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // The recording starts once the recording controls have slid in.
        recordButton.startListener?.onStart()
    }
}
