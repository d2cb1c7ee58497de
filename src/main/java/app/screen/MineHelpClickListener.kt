/*
 * Handles clicks for two help entries in FragmentMine, chosen by the type given at construction.
 * Type 0 opens WebViewActivity with a title and a policy page URL in its extras. Any other type
 * shows a LottieDialog with a cancel action and a feedback action handled by
 * MinePreferenceListener.
 */
package app.screen

import android.content.Intent
import android.text.SpannedString
import android.view.View
import app.dialog.ActionItem
import app.dialog.NodeQueue
import app.dialog.TextSpec
import dialogview.LottieDialog
import com.fenlato.screenrecorder.R
import com.fenlato.screenrecorder.common.WebViewActivity
import com.fenlato.screenrecorder.fragment.FragmentMine

class MineHelpClickListener(
    private val owner: FragmentMine,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type){
            0->{
                // requireContext throws if the fragment is no longer attached when the click
                // arrives.
                val context = owner.requireContext()
                context.startActivity(Intent(context,WebViewActivity::class.java)
                    .putExtra("arg_title", "用户协议")
                    .putExtra(
                        "arg_url",
                        "https://static.vendor.example/policy/app/user_policy.html"
                    ))
            }
            else->{
                LottieDialog(
                    owner.requireActivity(),NodeQueue(owner.getString(R.string.mine_preference_help_and_feedback)),
                    TextSpec.SpannedTextSpec(owner.getText(R.string.mine_preference_need_quick_feedback) as SpannedString),
                    true, ActionItem(owner.getString(R.string.text_cancel), -111, SettingsActionListener(3)),
                    ActionItem(owner.getString(R.string.feedback), 2131230878, MinePreferenceListener(owner)),
                    "lottie/feedback.json"
                ).show()
            }
        }
    }
}
