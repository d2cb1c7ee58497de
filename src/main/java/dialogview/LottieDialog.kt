/*
 * The Lottie view in the shared choice layout starts hidden. The init block shows it, loads the
 * asset, loops it forever and starts playing while the dialog is still being built, before show is
 * called. It runs after ChoiceDialog's init, so rootView is already filled in.
 */
package dialogview

import android.app.Activity
import android.view.View
import app.dialog.ActionItem
import app.dialog.NodeQueue
import app.dialog.TextSpec
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.fenlato.screenrecorder.R

/** A ChoiceDialog headed by the looping Lottie animation in the asset jsonPath. */
class LottieDialog(
    context: Activity,
    title: NodeQueue? = null,
    message: TextSpec<*>,
    canCancel: Boolean = true,
    positiveButton: ActionItem? = null,
    negativeButton: ActionItem? = null,
    jsonPath: String
) : ChoiceDialog(context, title, message, canCancel, positiveButton, negativeButton) {

    @JvmField
    val animationView: LottieAnimationView = rootView.findViewById(R.id.choice_animation)!!

    init {
        animationView.visibility = View.VISIBLE
        // The string overload reads the animation JSON from the app's assets by path.
        animationView.setAnimation(jsonPath)
        animationView.repeatCount = LottieDrawable.INFINITE
        animationView.playAnimation()
    }
}
