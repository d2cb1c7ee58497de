/*
 * Global-layout listener that waits for the sheet's content to be measured, then sets the peek
 * height to that height, directly or through an animator, and expands the sheet.
 */
package sheet

import android.animation.ValueAnimator
import android.view.ViewTreeObserver
import app.sheet.PeekHeightUpdater
import com.fenlato.screenrecorder.common.view.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Once laid out, opens the sheet at its content's full height (animated when animate is true). */
class SheetLayoutListener(
    private val fragment: BaseBottomSheetFragment,
    private val animate: Boolean,
    private val behavior: BottomSheetBehavior<*>
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val view = fragment.contentView
        // Removed first so it runs once; otherwise each later layout pass would restart the
        // animation.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (animate) {
            // Animates from the current peek height to the measured height, e.g. 200 to 640, with
            // PeekHeightUpdater applying each frame.
            val animator = ValueAnimator.ofInt(behavior.peekHeight, view.height)
            animator.addUpdateListener(PeekHeightUpdater(behavior, animator))
            animator.start()
        } else {
            behavior.peekHeight = view.height
        }
        // Expansion is requested at once, even while the animation is still running.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
