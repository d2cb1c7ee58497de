/*
 * Seek bar listener that tracks the dragged tick label in the shared Ref and saves it as
 * resolutionvalue once the touch ends.
 */
package seekbar

import com.dranoren.DroidRec.widget.DefinitionSettingsBottomSheetDialog
import com.warkiz.widget.IndicatorSeekBar
import kotlin.jvm.internal.Ref
import slider.SliderListener
import slider.SliderValue

/** Resolution bar of the definition sheet: saves the chosen tick as resolutionvalue. */
class ResolutionSeekListener(
    private val current: Ref.ObjectRef<String>,
    private val seekBar: IndicatorSeekBar,
    private val dialog: DefinitionSettingsBottomSheetDialog
) : SliderListener {
    override fun onStartTrackingTouch() {}

    override fun onProgressChanged(value: SliderValue) {
        current.element = value.label
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
        // Saves nothing when the dialog has no editor; commit writes synchronously.
        dialog.editor?.putString("resolutionvalue", current.element)?.commit()
    }
}
