/*
 * Shows the speed-mode settings and keeps them in the DroidRecPreferences file.
 * onCreatePreferences points the preference manager there before inflating, so every row reads and
 * writes that file. onDisplayPreferenceDialog opens a custom dialog for the audio-sources row.
 * onAudioSourcesDialogClosed rebuilds that row's summary from the two sound switches.
 */
package com.dranoren.DroidRec

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.ui.listener.MultiActionListener
import com.fenlato.screenrecorder.R

/** Speed-mode recording settings, saved to DroidRecPreferences, which ScreenRecorder reads. */
class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Has to be set before setPreferencesFromResource, or the rows would bind to the default
        // preferences file.
        preferenceManager.sharedPreferencesName = "DroidRecPreferences"
        setPreferencesFromResource(R.xml.droidrec_preferences, rootKey)
        findPreference<Preference>("shownotification")?.onPreferenceChangeListener = MultiActionListener(0, this)
        // Called here once so the summary is right even before the dialog has been opened.
        onAudioSourcesDialogClosed()
    }

    @Suppress("DEPRECATION")
    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Any other dialog preference keeps the library's own handling.
        if (preference !is AudioSourcesPreference) return super.onDisplayPreferenceDialog(preference)
        val dialog = AudioSourcesDialogFragment()
        dialog.arguments = Bundle().apply { putString("key", preference.key) }
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, "AudioSourcesDialog")
    }

    /** Shows the chosen sources as the summary of the audio-sources row. */
    fun onAudioSourcesDialogClosed() {
        val prefs = requireContext().getSharedPreferences("DroidRecPreferences", Context.MODE_PRIVATE)
        // These defaults match ScreenRecorder's, so unset values show both sounds.
        val mic = prefs.getBoolean("checksoundmic", true)
        val playback = prefs.getBoolean("checksoundplayback", true)
        findPreference<Preference>("audiosources")?.setSummary(
            when {
                // Order matters: mic off with playback on falls to the internal-sound text, and
                // both off gives the no-sound text.
                mic && playback -> R.string.rec_both_sounds_choice
                playback -> R.string.rec_int_snd_choice
                mic -> R.string.rec_mic_choice
                else -> R.string.rec_no_sounds_choice
            }
        )
    }
}

/** Preference row whose dialog is AudioSourcesDialogFragment. */
class AudioSourcesPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs)
