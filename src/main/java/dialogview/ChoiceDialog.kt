/*
 * A dialog is built entirely in the constructor. The title and message are bound, each button is
 * wired to its ActionItem or hidden, and the plain Dialog is configured. After that, show and
 * dismiss only toggle it. Subclasses reach the inflated layout through rootView, which is ready
 * before their own init blocks run.
 */
package dialogview

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.dialog.ActionItem
import app.dialog.Alignment
import app.dialog.NodeQueue
import app.dialog.TextSpec
import com.fenlato.screenrecorder.R

/** A dialog with an optional title, a message and up to two buttons, each running its ActionItem. */
open class ChoiceDialog(
    context: Activity,
    title: NodeQueue?,
    message: TextSpec<*>,
    cancelable: Boolean,
    positive: ActionItem?,
    negative: ActionItem?
) {
    /** What a button does; it gets the dialog so it can close it. */
    fun interface DialogCallback {
        /**
         * The callback gets the ChoiceDialog rather than the platform Dialog, so it can call
         * dismiss.
         */
        fun onClick(dialog: ChoiceDialog)
    }

    private val dialog = Dialog(context)

    @JvmField
    val rootView: View = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null)

    init {
        // The layout must contain all four ids. The non-null assertions throw on inflation of a
        // layout that lacks one.
        val titleView = rootView.findViewById<TextView>(R.id.choice_title)!!
        if (title != null) {
            // The queue's head must be the title text and its tail an Alignment. Any other
            // contents fail these casts.
            titleView.text = title.head as String
            titleView.textAlignment = (title.tail as Alignment).code
        } else {
            titleView.visibility = View.GONE
        }
        val messageView = rootView.findViewById<TextView>(R.id.choice_message)!!
        messageView.text = message.text
        messageView.textAlignment = message.alignment.code
        bind(rootView.findViewById(R.id.choice_positive)!!, positive)
        bind(rootView.findViewById(R.id.choice_negative)!!, negative)
        // The window feature has to be requested before setContentView, or the Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(rootView)
        // The transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // With false, neither the back key nor a touch outside closes the dialog, so only a button
        // can.
        dialog.setCancelable(cancelable)
    }

    private fun bind(button: Button, item: ActionItem?) {
        if (item == null) {
            // A missing item hides its button, which gives one-button or message-only dialogs.
            button.visibility = View.GONE
            return
        }
        button.text = item.text
        // -111 is "no icon".
        if (item.iconRes != -111) {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        }
        // A button without a callback just closes the dialog.
        button.setOnClickListener { item.callback?.onClick(this) ?: dismiss() }
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
