/*
 * Seek bar listener that copies each tick label into the shared Ref while dragging and, on
 * release, saves whether a custom value is chosen and, if so, the value itself. The two keys let a
 * subclass reuse it for another setting.
 */
package seekbar

import com.dranoren.DroidRec.widget.DefinitionSettingsBottomSheetDialog
import com.warkiz.widget.IndicatorSeekBar
import kotlin.jvm.internal.Ref
import slider.SliderListener
import slider.SliderValue

/** Frame-rate bar of the definition sheet: the first tick turns the custom rate off. */
open class FpsSeekListener(
    private val current: Ref.ObjectRef<String>,
    private val dialog: DefinitionSettingsBottomSheetDialog,
    private val customKey: String = "customfps",
    private val valueKey: String = "fpsvalue"
) : SliderListener {
    override fun onStartTrackingTouch() {}

    override fun onProgressChanged(value: SliderValue) {
        current.element = value.label
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
        // Custom is false only when the label equals the string resource read here.
        val custom = current.element != seekBar.context.getString(2131886340)
        // With no editor nothing is saved; valueKey is written only for a custom choice, so
        // turning custom off keeps the last stored value.
        dialog.editor?.putBoolean(customKey, custom)?.apply { if (custom) putString(valueKey, current.element) }?.commit()
    }
}
