/*
 * attachView copies every saved setting onto the SettingView, and the setting listeners write
 * changes back through prefs, so both sides share these keys. The view is kept until detachView
 * clears it.
 */
package com.valtavo.lib.feature.settings

import android.app.Activity
import com.google.gson.Gson
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.data.pojo.Server
import com.valtavo.lib.view.RateUsDialog

// Saved: check_<check code>, connection_mode (protocol, manual, server), option (0, 1, 2).
class SettingPresenter(val activity: Activity) {
    val prefs = SettingPreferences(activity, Gson())
    /**
     * Set only in attachView and cleared by detachView.
     */
    var view: SettingView? = null

    fun attachView(view: SettingView) {
        this.view = view
        val saved = prefs.sharedPreferences
        // Unsaved checks read as false.
        val checked = { code: Int -> saved.getBoolean("check_$code", false) }
        view.setNotifyChecked(checked(0))
        view.setOptionChecked(checked(1))
        view.setAutoStartChecked(checked(3))
        view.setKillSwitchChecked(checked(4))
        view.setSplitTunnelChecked(checked(5))
        view.setLockdownEnabled(checked(6))
        // A missing mode reads as protocol. For server mode, Gson gives null when no server is
        // saved, so nothing is shown. Manual mode only checks its radio.
        when (saved.getString("connection_mode", "protocol")) {
            "protocol" -> view.setProtocolRadioChecked(true)
            "manual" -> view.setManualRadioChecked(true)
            "server" -> prefs.gson.fromJson(saved.getString("server", null), Server::class.java)?.let {
                view.showServerName(it)
                view.updateTextColors(true)
            }
        }
        // A missing option reads as -1, which is none of the 0, 1 or 2 options that
        // SettingClickListener saves.
        view.selectThemeOption(saved.getInt("option", -1))
    }

    fun detachView() {
        view = null
    }

    fun onRateUsClicked() = RateUsDialog(activity).show()
}

interface SettingView {
    fun selectThemeOption(option: Int)
    fun updateTextColors(value: Boolean)
    fun setOptionChecked(value: Boolean)
    fun setProtocolRadioChecked(value: Boolean)
    fun setManualRadioChecked(value: Boolean)
    fun setAutoStartChecked(value: Boolean)
    fun setKillSwitchChecked(value: Boolean)
    fun setSplitTunnelChecked(value: Boolean)
    fun setLockdownEnabled(value: Boolean)
    fun setNotifyChecked(value: Boolean)
    fun setRadioVisibility(showFirst: Boolean, showSecond: Boolean, showThird: Boolean)
    fun showServerName(server: Server)
    fun openServerList()
    fun resetView()
}
