/*
 * Sets the record button's guideline begin offset to the animator's current value on every frame,
 * so the animator must produce Int values.
 */
package animation

import android.animation.ValueAnimator

import com.fenlato.screenrecorder.view.recordview.RecordButton

class RecordGuidelineListenerCopy(private val recordButton: RecordButton) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        recordButton.binding.guideline.setGuidelineBegin(animation.animatedValue as Int)
    }
}
