/*
 * Copies each animation frame's Int value into the bottom sheet's peek height, so the animator
 * drives the sheet's collapsed height.
 */
package app.sheet

import android.animation.ValueAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PeekHeightUpdater(
    private val behavior: BottomSheetBehavior<*>,
    private val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        behavior.peekHeight = animator.animatedValue as Int
    }
}
