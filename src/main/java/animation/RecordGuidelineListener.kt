/*
 * Moves the record button's guideline on each animation frame, taking the animator's current
 * integer value as its begin offset.
 */
package animation

import android.animation.ValueAnimator

import com.fenlato.screenrecorder.view.recordview.RecordButton

class RecordGuidelineListener(private val recordButton: RecordButton) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        recordButton.binding.guideline.setGuidelineBegin(animation.animatedValue as Int)
    }
}
