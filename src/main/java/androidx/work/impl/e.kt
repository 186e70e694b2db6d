package androidx.work.impl

import com.valtavo.lib.feature.settings.SettingFragment
import java.util.function.Consumer

// A status listener routed by code; 21 puts the nearby status on SettingFragment's nearby radio.
class e(val owner: Any, val code: Int) : Consumer<Boolean> {
    override fun accept(running: Boolean) {
        when (code) {
            21 -> (owner as SettingFragment).nearbyRadio.isChecked = running
        }
    }
}
