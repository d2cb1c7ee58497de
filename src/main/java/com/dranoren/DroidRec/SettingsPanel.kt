/*
 * Activity that inflates its layout through view binding, wires the close button to
 * MineDialogClickListener with id 3, and places SettingsFragment in settings_container.
 */
package com.dranoren.DroidRec

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.screen.MineDialogClickListener
import com.dranoren.DroidRec.databinding.SettingsPanelBinding
import com.fenlato.screenrecorder.R

/** Screen hosting SettingsFragment; the close button finishes it. */
class SettingsPanel : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SettingsPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener(MineDialogClickListener(3, this))
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }
}
