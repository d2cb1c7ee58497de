package com.fenlato.screenrecorder

import android.app.Application
import android.content.Context
import app.lifecycle.ActivityTracker
import app.privacy.AdsCustomController
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.fenlato.screenrecorder.app.AppHolder

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        // Lets the home pages tell whether MainActivity is on top.
        registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE)
        // Once the policy has been agreed, every launch does the consent-gated work at once.
        if (AppHolder.instance.preferences.getBoolean("prefs_is_agree_policy", false)) {
            init()
        }
    }

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmStatic
        fun getAppContext(): Context = appContext!!

        /** The work that must wait for the user's consent: the ad SDK with the app's privacy answers. */
        fun init() {
            TTAdSdk.init(getAppContext(), TTAdConfig.Builder().customController(AdsCustomController()).build())
        }
    }
}
