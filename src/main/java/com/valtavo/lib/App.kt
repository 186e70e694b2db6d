/*
 * Application that stores itself in instance, applies the saved theme at start-up, and offers TV
 * and VPN checks that read through that instance.
 */
package com.valtavo.lib

import android.app.Application
import android.content.res.Configuration
import android.net.*
import androidx.appcompat.app.AppCompatDelegate
import com.valtavo.lib.feature.settings.ThemeChangeListener

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCompatDelegate.setDefaultNightMode(ThemeChangeListener.NIGHT_MODES[Preferences(this).sharedPreferences.getInt("key_theme", 0)])
    }

    companion object {
        /**
         * Set in onCreate; the helpers below need it set.
         */
        lateinit var instance: App
        var currentScreen = "SETTINGS"

        fun isTvMode() = instance.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION

        /**
         * No active network or no capabilities counts as not connected.
         */
        val isVpnConnected
            get() = instance.getSystemService(ConnectivityManager::class.java).run { getNetworkCapabilities(activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true }
    }
}
