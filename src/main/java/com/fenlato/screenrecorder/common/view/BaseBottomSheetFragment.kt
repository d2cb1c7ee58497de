/*
 * Base class for bottom-sheet dialog fragments that attaches a SheetLayoutListener to the sheet's
 * BottomSheetBehavior whenever the fragment starts or its configuration changes. The setup reads
 * contentView, which onViewCreated stores, so subclasses overriding onViewCreated must call super,
 * as CallSuper enforces. onStart and onConfigurationChanged are final, so subclasses cannot skip
 * this setup.
 */
package com.fenlato.screenrecorder.common.view

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.CallSuper
import androidx.coordinatorlayout.widget.CoordinatorLayout
import sheet.SheetLayoutListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupBottomSheet(this)
    }

    final override fun onStart() {
        super.onStart()
        setupBottomSheet(this)
    }

    lateinit var contentView: View

    @CallSuper
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view
    }

    companion object {
        private fun setupBottomSheet(fragment: BaseBottomSheetFragment) {
            // With no dialog, for example when the fragment is shown embedded rather than as a
            // dialog, only a log line is written.
            if (fragment.dialog == null) {
                Log.d("BaseBottomSheetFragment", "Bottom sheet dialog is null")
            } else {
                val parent: View = fragment.contentView.parent as View
                // BottomSheetBehavior.from throws unless the view's layout params are
                // CoordinatorLayout.LayoutParams, so this check returns null rather than crashing,
                // and no listener is added in that case.
                val behavior: BottomSheetBehavior<*>? = if (parent.layoutParams !is CoordinatorLayout.LayoutParams) {
                    Log.d("BaseBottomSheetFragment", "The content view is not a child of CoordinatorLayout")
                    null
                } else {
                    BottomSheetBehavior.from(parent)
                }
                behavior?.apply {
                    // The listener is given the fragment, false and the behavior, and is
                    // registered on the content view's global layout events.
                    fragment.contentView.viewTreeObserver.addOnGlobalLayoutListener(
                        SheetLayoutListener(fragment, false, this)
                    )
                }

            }
        }
    }


}
