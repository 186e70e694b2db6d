/*
 * Settings-screen listeners, each built with the SettingFragment and a code that picks its branch.
 * Check and click handlers save through the fragment's presenter.prefs, then update the fragment's
 * views; codes not listed do nothing.
 */
package com.valtavo.lib.feature.settings

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatDelegate
import com.valtavo.lib.*
import com.valtavo.lib.dialog.FeedbackDialog

class SettingCheckListener(val fragment: SettingFragment, val code: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = with(fragment) {
        when (code) {
            0, 1, 3, 4, 5, 6 -> {
                // Stored as check_<code>, for example check_6, which are the keys
                // SettingPresenter.attachView reads back.
                presenter.prefs.put("check_$code", isChecked)
                if (code == 6) setLockdownEnabled(isChecked)
            }
            // Only checking counts; unchecking leaves connection_mode as it was.
            2 -> if (isChecked) {
                presenter.prefs.put("connection_mode", "protocol")
                setProtocolRadioChecked(true)
            }
            // Center, left and right: one at a time, each switch following its radio.
            7, 9, 10 -> for ((radio, switch) in listOf(primaryRadio to primarySwitch, secondaryRadio to secondarySwitch, tertiaryRadio to tertiarySwitch)) {
                // Example: checking the right radio turns its switch on and unchecks center and
                // left. Unchecking a radio only clears its own switch, and a null switch is
                // skipped.
                if (radio == button) switch?.isChecked = isChecked else if (isChecked) radio.isChecked = false
            }
            8 -> startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
            // With no nearbyHelper the toggle does nothing.
            11 -> if (isChecked) nearbyHelper?.start() else nearbyHelper?.stop()
        }
    }
}

class SettingClickListener(val fragment: SettingFragment, val code: Int) : View.OnClickListener {
    override fun onClick(v: View) = with(fragment) {
        when (code) {
            0, 7 -> FeedbackDialog(v.context).show()
            1 -> {
                presenter.prefs.put("connection_mode", "manual")
                openServerList()
            }
            2 -> startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + v.context.packageName)))
            3, 5, 6 -> {
                // Code 3 saves option 0, code 6 saves 1 and code 5 saves 2.
                val option = when (code) { 3 -> 0; 6 -> 1; else -> 2 }
                presenter.prefs.put("option", option)
                selectThemeOption(option)
            }
            4 -> onClick(v)
        }
    }
}

class NoOpCheckedListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = Unit
}

// key_theme 0, 1, 2: auto, light, dark.
class ThemeChangeListener(val fragment: SettingFragment, val prefs: SettingPreferences) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Any other id, including -1 when the group is cleared, maps to 0, which follows the
        // system.
        val theme = when (checkedId) { R.id.light -> 1; R.id.dark -> 2; else -> 0 }
        prefs.put("key_theme", theme)
        AppCompatDelegate.setDefaultNightMode(NIGHT_MODES[theme])
    }

    companion object {
        /**
         * Indexed by key_theme here and in App.onCreate, so the order must stay as it is.
         */
        val NIGHT_MODES = intArrayOf(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES)
    }
}
