/*
 * Settings screen view that binds its widgets in onCreateView, wires them to numbered
 * SettingCheckListener and SettingClickListener callbacks in onViewCreated, and exposes setters
 * the SettingPresenter calls to push state back into the widgets. The presenter and appContext are
 * lateinit and must be assigned before onViewCreated; the presenter is attached there and detached
 * in onDestroyView. Several widgets exist only in some configurations, so they are nullable and
 * reached through safe calls. onResume re-reads system state, the always-on VPN app and the
 * battery optimisation exemption, each time the screen returns.
 */
package com.valtavo.lib.feature.settings

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import com.valtavo.lib.App
import com.valtavo.lib.NearbyAPIHelper
import com.valtavo.lib.Preferences
import com.valtavo.lib.R
import com.valtavo.lib.SettingPreferences
import com.valtavo.lib.data.pojo.Server
import com.valtavo.lib.feature.base.BaseFragment
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.serverlist.ServerListFragment

open class SettingFragment : BaseFragment(), SettingView, View.OnClickListener {
    /**
     * Assigned outside this class; onViewCreated and onDestroyView throw if it is still unset.
     */
    lateinit var presenter: SettingPresenter
    /**
     * Supplies the package name compared against the always-on setting and the context for
     * Preferences; must be set before onViewCreated.
     */
    lateinit var appContext: Context
    lateinit var serverNameText: TextView
    lateinit var labelText: TextView
    lateinit var optionCheck: CheckBox
    /**
     * Created at most once per fragment instance, so it outlives view recreation; later
     * onViewCreated calls only replace its status listener.
     */
    var nearbyHelper: NearbyAPIHelper? = null
    var nearbyLayout: LinearLayout? = null
    lateinit var nearbyRadio: RadioButton
    lateinit var primaryRadio: RadioButton
    lateinit var autoRadio: RadioButton
    lateinit var secondaryRadio: RadioButton
    lateinit var tertiaryRadio: RadioButton
    lateinit var protocolRadio: RadioButton
    lateinit var manualRadio: RadioButton
    lateinit var autoStartCheck: CheckBox
    lateinit var killSwitchCheck: CheckBox
    lateinit var splitTunnelCheck: CheckBox
    /**
     * This and batteryOptRadio are bound only outside TV mode and stay null on TV.
     */
    var lockdownCheck: CheckBox? = null
    var batteryOptRadio: RadioButton? = null
    lateinit var notifyCheck: CheckBox
    lateinit var alwaysOnCheck: CheckBox
    lateinit var themeGroup: RadioGroup
    /**
     * The three switches are bound only outside TV mode in portrait orientation; otherwise they
     * stay null and selectThemeOption skips them.
     */
    var primarySwitch: SwitchCompat? = null
    var secondarySwitch: SwitchCompat? = null
    var tertiarySwitch: SwitchCompat? = null
    var helpView: View? = null
    var feedbackView: View? = null
    lateinit var rateUsLayout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        serverNameText = view.findViewById(R.id.server_name)
        labelText = view.findViewById(R.id.setting_text)
        optionCheck = view.findViewById(R.id.split_tunnel_check)
        protocolRadio = view.findViewById(R.id.protocol_radio)
        manualRadio = view.findViewById(R.id.layout_radio_sel)
        autoStartCheck = view.findViewById(R.id.auto_start_check)
        killSwitchCheck = view.findViewById(R.id.intercept_sel)
        splitTunnelCheck = view.findViewById(R.id.split_tunnel_sel)
        notifyCheck = view.findViewById(R.id.notify_check)
        if (!App.isTvMode()) {
            lockdownCheck = view.findViewById(R.id.lockdown_sel)
        }
        if (!App.isTvMode()) {
            batteryOptRadio = view.findViewById(R.id.battery_opt_sel)
        }
        themeGroup = view.findViewById(R.id.theme_group)
        autoRadio = view.findViewById(R.id.auto)
        secondaryRadio = view.findViewById(R.id.left)
        primaryRadio = view.findViewById(R.id.center)
        tertiaryRadio = view.findViewById(R.id.right)
        if (!App.isTvMode() && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            primarySwitch = view.findViewById(R.id.primary_switch)
            secondarySwitch = view.findViewById(R.id.secondary_switch)
            tertiarySwitch = view.findViewById(R.id.tertiary_switch)
        }
        rateUsLayout = view.findViewById(R.id.rate_us)
        helpView = view.findViewById(R.id.feedback)
        feedbackView = view.findViewById(R.id.custom_settings_spacer)
        alwaysOnCheck = view.findViewById(R.id.imei_text)
        nearbyRadio = view.findViewById(R.id.nearby_partner_radio)
        nearbyLayout = view.findViewById(R.id.preemption_check)
        // Only this listener is attached here; every other one is attached in onViewCreated, after
        // the presenter is attached.
        rateUsLayout.setOnClickListener(SettingClickListener(this, 4))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so changes made in system settings while the screen was away show
        // up.
        this.refreshAlwaysOnState()
        if (!App.isTvMode()) {
            // Checked exactly when the system already exempts this package from battery
            // optimisation.
            batteryOptRadio?.let { radio ->
                val ctx = requireContext()
                val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
                radio.isChecked = pm.isIgnoringBatteryOptimizations(ctx.packageName)
            }
        }
    }

    fun refreshAlwaysOnState() {
        try {
            val contentResolver = activity!!.contentResolver
            // getString yields null when no always-on app is set, which compares unequal, so the
            // box ends up unchecked.
            val isAlwaysOn = appContext.packageName == Settings.Secure.getString(contentResolver, "always_on_vpn_app")
            // Swap in a neutral listener so that restoring the state does not fire the real one
            alwaysOnCheck.setOnCheckedChangeListener(NoOpCheckedListener())
            alwaysOnCheck.setChecked(isAlwaysOn)
        } catch (e: Exception) {
            // Any failure, including a detached activity hitting activity!!, is logged and the box
            // keeps its previous state.
            e.printStackTrace()
        }
        // Outside the try so the real listener (code 8) is restored even when reading the setting
        // failed; it is first attached on the first resume, not in onViewCreated.
        alwaysOnCheck.setOnCheckedChangeListener(SettingCheckListener(this, 8))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // Each listener carries a code telling the shared listener class which setting changed;
        // check codes 0 to 11 and click codes 0 to 7 are each used once in this class.
        notifyCheck.setOnCheckedChangeListener(SettingCheckListener(this, 0))
        optionCheck.setOnCheckedChangeListener(SettingCheckListener(this, 1))
        protocolRadio.setOnCheckedChangeListener(SettingCheckListener(this, 2))
        manualRadio.setOnClickListener(SettingClickListener(this, 1))
        autoStartCheck.setOnCheckedChangeListener(SettingCheckListener(this, 3))
        killSwitchCheck.setOnCheckedChangeListener(SettingCheckListener(this, 4))
        splitTunnelCheck.setOnCheckedChangeListener(SettingCheckListener(this, 5))
        lockdownCheck?.setOnCheckedChangeListener(SettingCheckListener(this, 6))
        batteryOptRadio?.setOnClickListener(SettingClickListener(this, 2))
        primaryRadio.setOnCheckedChangeListener(SettingCheckListener(this, 7))
        // The center, right and left radios each get both a check listener and a click listener,
        // so a tap that changes state reaches both.
        primaryRadio.setOnClickListener(SettingClickListener(this, 3))
        tertiaryRadio.setOnCheckedChangeListener(SettingCheckListener(this, 9))
        tertiaryRadio.setOnClickListener(SettingClickListener(this, 5))
        secondaryRadio.setOnCheckedChangeListener(SettingCheckListener(this, 10))
        secondaryRadio.setOnClickListener(SettingClickListener(this, 6))
        val preferences = Preferences(appContext)
        // The nearby section appears only outside TV mode with a stored nearby partner; in that
        // branch nearbyLayout!! requires the layout to contain preemption_check.
        if (!App.isTvMode() && !preferences.getNearbyPartner().isEmpty()) {
            if (nearbyHelper == null) {
                nearbyHelper = NearbyAPIHelper(requireActivity(), preferences.getNearbyName(), null)
            }
            nearbyHelper!!.statusListener = NearbyStatusListener(this, 21)
            nearbyLayout!!.visibility = View.VISIBLE
            nearbyRadio.setOnCheckedChangeListener(SettingCheckListener(this, 11))
        } else {
            nearbyLayout?.visibility = View.GONE
        }
        // The auto theme option is offered only on API 29 (Q) and later.
        autoRadio.setVisibility(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) View.VISIBLE else View.GONE)
        val prefs = SettingPreferences(activity, Gson())
        // Stored 0 picks auto where shown, else light; 1 light; 2 dark; any other value leaves
        // nothing checked. Example: on API 28 a stored 0 checks light because autoRadio is GONE.
        when (prefs.sharedPreferences.getInt("key_theme", 0)) {
            0 -> if (autoRadio.visibility == View.VISIBLE) themeGroup.check(R.id.auto) else themeGroup.check(R.id.light)
            1 -> themeGroup.check(R.id.light)
            2 -> themeGroup.check(R.id.dark)
        }
        // Attached after the restore above so checking the saved theme does not trigger
        // ThemeChangeListener.
        themeGroup.setOnCheckedChangeListener(ThemeChangeListener(this, prefs))
        helpView?.setOnClickListener(SettingClickListener(this, 7))
        feedbackView?.setOnClickListener(SettingClickListener(this, 0))
    }

    override fun selectThemeOption(option: Int) {
        // 0, 1 and 2 select the center, left and right radio plus its matching switch when bound;
        // other values change nothing. Setting isChecked fires the radio's check listener when the
        // state actually changes.
        when (option) {
            0 -> {
                primaryRadio.isChecked = true
                primarySwitch?.isChecked = true
            }
            1 -> {
                secondaryRadio.isChecked = true
                secondarySwitch?.isChecked = true
            }
            2 -> {
                tertiaryRadio.isChecked = true
                tertiarySwitch?.isChecked = true
            }
        }
    }

    override fun onClick(v: View) {
        // Only the rate_us id is handled; any other view passed in is ignored.
        if (v.id == R.id.rate_us) {
            presenter.onRateUsClicked()
        }
    }

    override fun updateTextColors(value: Boolean) {
        // true highlights the label and server name and clears the manual and protocol radios;
        // false greys both texts and leaves the radios alone.
        labelText.setTextColor(resources.getColor(if (value) R.color.textPrimaryColor else R.color.textSecondaryColor))
        serverNameText.setTextColor(resources.getColor(if (value) R.color.settingsAccentColor else R.color.textSecondaryColor))
        if (value) {
            manualRadio.isChecked = false
            protocolRadio.isChecked = false
        }
    }

    override fun setOptionChecked(value: Boolean) {
        optionCheck.isChecked = value
    }

    override fun setProtocolRadioChecked(value: Boolean) {
        protocolRadio.isChecked = value
        // Example: passing true checks the radio, then updateTextColors(false) greys both texts;
        // passing false only unchecks it.
        if (value) {
            updateTextColors(false)
        }
    }

    override fun setManualRadioChecked(value: Boolean) {
        manualRadio.isChecked = value
        if (value) {
            updateTextColors(false)
        }
    }

    override fun setAutoStartChecked(value: Boolean) {
        autoStartCheck.isChecked = value
    }

    override fun setKillSwitchChecked(value: Boolean) {
        killSwitchCheck.isChecked = value
    }

    override fun setSplitTunnelChecked(value: Boolean) {
        splitTunnelCheck.isChecked = value
    }

    override fun setLockdownEnabled(value: Boolean) {
        // The host must be a NavigationActivity or the cast throws; nothing is forwarded while
        // detached, and the checkbox is updated only where it was bound.
        activity?.apply {
            (this as NavigationActivity).updateLockdownState(value)
        }
        lockdownCheck?.isChecked = value
    }

    override fun setNotifyChecked(value: Boolean) {
        notifyCheck.isChecked = value
    }

    override fun setRadioVisibility(showFirst: Boolean, showSecond: Boolean, showThird: Boolean) {
        primaryRadio.visibility = if (showFirst) View.VISIBLE else View.GONE
        secondaryRadio.visibility = if (showSecond) View.VISIBLE else View.GONE
        tertiaryRadio.visibility = if (showThird) View.VISIBLE else View.GONE
        // The radios change before the try, so if a container lookup fails the radios keep their
        // new visibility while that container and any after it stay as they were.
        try {
            requireView().findViewById<View>(R.id.primary_container)
                .setVisibility(if (showFirst) View.VISIBLE else View.GONE)
            requireView().findViewById<View>(R.id.secondary_container)
                .setVisibility(if (showSecond) View.VISIBLE else View.GONE)
            requireView().findViewById<View>(R.id.tertiary_container)
                .setVisibility(if (showThird) View.VISIBLE else View.GONE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showServerName(server: Server) {
        serverNameText.text = server.name
    }

    override fun openServerList() {
        // Does nothing while detached; otherwise opens the server list flagged as coming from
        // settings, titled server_location and tagged SERVER_LIST.
        activity?.apply {
            with(this as NavigationActivity) {
                val serverListFragment = ServerListFragment()
                serverListFragment.fromSettings = true
                show(serverListFragment, R.string.server_location, serverListNavItem, "SERVER_LIST")
            }
        }
    }

    override fun resetView() {
    }
}
