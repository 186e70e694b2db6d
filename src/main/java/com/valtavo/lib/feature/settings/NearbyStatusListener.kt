/*
 * Applies a reported status to the view that code selects; codes other than 21 are ignored.
 */
package com.valtavo.lib.feature.settings

import java.util.function.Consumer

// A status listener routed by code; 21 puts the nearby status on SettingFragment's nearby radio.
class NearbyStatusListener(val owner: Any, val code: Int) : Consumer<Boolean> {
    override fun accept(running: Boolean) {
        when (code) {
            21 -> (owner as SettingFragment).nearbyRadio.isChecked = running
        }
    }
}
