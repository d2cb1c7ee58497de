/*
 * Builds a bottom sheet with three tick seek bars for resolution, frame rate and bitrate. Each bar
 * is filled with its options and set to the value stored in the app's private preferences. Each
 * bar's current tick is kept in a Ref holder, which is handed to that bar's seek listener along
 * with this dialog. The help labels show tooltips through onClick, and the third label forwards
 * its clicks to a separate action listener. Preferences must be loaded in onViewCreated before the
 * bars are set up, because every initial position reads them.
 */
package com.dranoren.DroidRec.widget

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import resolution.ResolutionOptions

import com.fenlato.screenrecorder.R
import com.fenlato.screenrecorder.common.databinding.DialogCustomSettingsBinding
import com.fenlato.screenrecorder.common.view.BaseBottomSheetFragment

import kotlin.jvm.internal.Ref

import seekbar.BitrateSeekListener
import seekbar.FpsSeekListener
import seekbar.ResolutionSeekListener

import util.UiUtils

import app.screen.ViewActionClickListener

class DefinitionSettingsBottomSheetDialog : BaseBottomSheetFragment(), View.OnClickListener {
    /**
     * Set in onCreateView; because it is lateinit, reading it earlier throws.
     */
    lateinit var binding: DialogCustomSettingsBinding

    var preferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogCustomSettingsBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferences = context?.getSharedPreferences("DroidRecPreferences", Context.MODE_PRIVATE)
        editor = preferences?.edit()
        binding.thirdSeekBar.run {
            // Passed to the listener by reference, so this block and the listener see the same
            // value.
            val currentResolution = Ref.ObjectRef<String>()
            currentResolution.element = "Native"
            val resolutionOptions = ResolutionOptions.getResolutions(context, true)
            val options = resolutionOptions.reversed()
            val resolutionOptionsArray = options.toTypedArray()
            customTickTexts(resolutionOptionsArray)
            setTickCount(options.size)
            // The backslash keeps the dollar sign literal in Kotlin, so the seek bar receives the
            // TICK_TEXT placeholder rather than a template.
            setIndicatorTextFormat("\${TICK_TEXT}")
            val resolutionPreference = preferences?.getString("resolutionvalue", "Native")
            // A stored Native selects the last tick. Any other value missing from the list gives
            // -1, which leaves the bar untouched and the holder at Native.
            val resolutionIndex = if ("Native" == resolutionPreference) options.size - 1 else options.indexOf(resolutionPreference)
            // The tick index maps linearly onto progress from 0 to 100: with 4 options, index 1
            // gives 1 / 3 * 100, about 33.3.
            if (resolutionIndex >= 0) setProgress(resolutionIndex.toFloat() / (options.size - 1) * 100)
            // A tap without a drag reports no tick, so the holder starts at the tick shown.
            if (resolutionIndex >= 0) currentResolution.element = options[resolutionIndex]
            setOnSeekChangeListener(ResolutionSeekListener(currentResolution, this, this@DefinitionSettingsBottomSheetDialog))
        }
        binding.secondSeekBar.run {
            val currentFps = Ref.ObjectRef<String>()
            currentFps.element = "60"
            // The extra first tick stands for the custom frame rate being off
            val fpsOptionsArray = resources.getStringArray(2130903047).toMutableList().apply { add(0, (getString(2131886340))) }.toTypedArray()
            setTickCount(fpsOptionsArray.size)
            customTickTexts(fpsOptionsArray)
            setIndicatorTextFormat("\${TICK_TEXT} FPS")
            val fpsPreference = preferences?.getString("fpsvalue", "60")
            val fpsIndex = fpsOptionsArray.indexOf(fpsPreference)
            // With customfps off, the bar rests on tick 0. If preferences are null, the comparison
            // is false and indexOf(null) finds nothing, so progress stays unset.
            if (preferences?.getBoolean("customfps", false) == false) setProgress(0f)
             else if (fpsIndex >= 0) setProgress(fpsIndex.toFloat() / (fpsOptionsArray.size - 1) * 100)
            // The holder follows the same choice as the progress above, so an untouched bar
            // reports the tick it shows.
            if (preferences?.getBoolean("customfps", false) == false) currentFps.element = fpsOptionsArray[0] else if (fpsIndex >= 0) currentFps.element = fpsOptionsArray[fpsIndex]
            setOnSeekChangeListener(FpsSeekListener(currentFps, this@DefinitionSettingsBottomSheetDialog))
        }
        binding.firstSeekBar.run {
            val currentBitrate = Ref.ObjectRef<String>()
            currentBitrate.element = "8"
            // The extra first tick stands for the custom bitrate being off
            val bitrateOptionsArray = resources.getStringArray(2130903046).toMutableList().apply { add(0, (getString(2131886340))) }.toTypedArray()
            setTickCount(bitrateOptionsArray.size)
            customTickTexts(bitrateOptionsArray)
            setIndicatorTextFormat("\${TICK_TEXT} Mbps")
            val bitratePreference = preferences?.getString("bitratevalue", "8")
            val bitrateIndex = bitrateOptionsArray.indexOf(bitratePreference)
            // Same rule as the frame rate bar, keyed by custombitrate and bitratevalue; for
            // example, with five ticks, index 2 gives 50.
            if (preferences?.getBoolean("custombitrate", false) == false) setProgress(0f)
            else if (bitrateIndex >= 0) setProgress(bitrateIndex.toFloat() / (bitrateOptionsArray.size - 1) * 100)
            if (preferences?.getBoolean("custombitrate", false) == false) currentBitrate.element = bitrateOptionsArray[0] else if (bitrateIndex >= 0) currentBitrate.element = bitrateOptionsArray[bitrateIndex]
            setOnSeekChangeListener(BitrateSeekListener(currentBitrate, this@DefinitionSettingsBottomSheetDialog))
        }
        binding.thirdLabel.setOnClickListener(ViewActionClickListener(3, this))
        binding.resolutionTextView.setOnClickListener(this)
        binding.fpsTextView.setOnClickListener(this)
        binding.bitTextView.setOnClickListener(this)
    }

    /**
     * Picks a fixed hint text and its anchor label from the clicked view's id; any other id
     * returns without a tooltip.
     */
    override fun onClick(view: View) {
        val text: String
        val container: TextView
        when(view.id) {
            R.id.bitTextView -> {
                container = binding.bitTextView
                text = "码率越大，画质越好，但会增加视频大小"
            }
            R.id.fpsTextView -> {
                container = binding.fpsTextView
                text = "帧率越高，画质越流畅，但需要更多CPU资源"
            }
            R.id.resolutionTextView -> {
                container = binding.resolutionTextView
                text = "分辨率越高，视频越清晰"
            }
            else -> return
        }
        UiUtils.showTooltip(requireContext(), container, viewLifecycleOwner, text = text)
    }


    companion object {
        const val INITIAL_VALUE = 0
    }
}
