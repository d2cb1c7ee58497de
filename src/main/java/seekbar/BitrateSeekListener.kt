package seekbar

import com.dranoren.DroidRec.widget.DefinitionSettingsBottomSheetDialog
import kotlin.jvm.internal.Ref

/** Bitrate bar of the definition sheet (Mbps): the first tick turns the custom bitrate off. */
class BitrateSeekListener(current: Ref.ObjectRef<String>, dialog: DefinitionSettingsBottomSheetDialog) :
    FpsSeekListener(current, dialog, "custombitrate", "bitratevalue")
