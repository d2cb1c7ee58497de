package com.fenlato.screenrecorder.app

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.fenlato.screenrecorder.MyApp

/** The app's default SharedPreferences, read and written under this one name by every screen. */
class AppHolder private constructor() {
    @JvmField
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext())

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /** Stores which settings group changed last under "prefs_setting_changed" in the default preferences. */
    fun notifySettingChanged(what: Int) = preferences.edit().putInt("prefs_setting_changed", what).apply()

    /** The floating-widget switch that the home pages and the widgets' close buttons write. */
    fun isFloatingEnabled(): Boolean = preferences.getBoolean("prefs_float_check", false)

    companion object {
        /** Bound to the current application context on every call. */
        @JvmStatic
        val instance: AppHolder
            get() = AppHolder()

        @JvmStatic
        fun current(): AppHolder = instance
    }
}
