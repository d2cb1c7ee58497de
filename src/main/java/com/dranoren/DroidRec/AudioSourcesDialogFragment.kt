/*
 * Shows a preference dialog of checkboxes, each keyed by its tag in the app's private preferences.
 * Boxes load their stored values when the view binds, and each toggle is written at once. Closing
 * the dialog only notifies the target settings fragment, whatever the result.
 */
package com.dranoren.DroidRec

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.preference.PreferenceDialogFragmentCompat

class AudioSourcesDialogFragment : PreferenceDialogFragmentCompat(), CompoundButton.OnCheckedChangeListener {
    var prefs: SharedPreferences? = null
    var prefsEditor: SharedPreferences.Editor? = null
    var checkboxesContainer: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = context?.getSharedPreferences("DroidRecPreferences", Context.MODE_PRIVATE)
        // The editor is opened once here and reused for every toggle, so onCreate must run before
        // any checkbox changes.
        prefsEditor = prefs?.edit()
    }

    public override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        checkboxesContainer = view as LinearLayout
        for (i in 0 until view.childCount) {
            // Each checkbox carries its preference key as its tag
            val checkBox = checkboxesContainer?.getChildAt(i) as AppCompatCheckBox
            // A missing tag, a missing stored value or missing preferences leaves the box checked.
            checkBox.isChecked = prefs?.getBoolean(checkBox.tag as? String, true) ?: true
            checkBox.setOnCheckedChangeListener(this)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val tag = buttonView?.tag as? String
        if (tag != null) {
            prefsEditor?.putBoolean(tag, isChecked)
            // Each change is committed at once, not batched until close.
            prefsEditor?.commit()
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        val fragment = targetFragment as SettingsFragment?
        fragment?.onAudioSourcesDialogClosed()
    }
}
