package seekbar

import com.dranoren.DroidRec.widget.DefinitionSettingsBottomSheetDialog
import com.warkiz.widget.IndicatorSeekBar
import kotlin.jvm.internal.Ref
import slider.SliderListener
import slider.SliderValue

/** Bitrate bar of the definition sheet (Mbps): the first tick turns the custom bitrate off. */
class BitrateSeekListener(
    private val current: Ref.ObjectRef<String>,
    private val dialog: DefinitionSettingsBottomSheetDialog
) : SliderListener {
    override fun onStartTrackingTouch() {}

    override fun onProgressChanged(value: SliderValue) {
        current.element = value.label
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
        val custom = current.element != seekBar.context.getString(2131886340)
        dialog.editor?.putBoolean("custombitrate", custom)?.apply { if (custom) putString("bitratevalue", current.element) }?.commit()
    }
}
