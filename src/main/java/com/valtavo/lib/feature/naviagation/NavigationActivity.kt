/*
 * Hosts one screen at a time. show() swaps the fragment into fragment_container, then sets the
 * toolbar title, checks the bar item and records App.currentScreen, so the four stay in step.
 * Settings opens first and is rebuilt with a fresh presenter on each visit.
 */
package com.valtavo.lib.feature.naviagation

import android.os.Bundle
import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.services.BillingClientHelper
import com.valtavo.lib.*
import com.valtavo.lib.feature.serverlist.ServerListFragment
import com.valtavo.lib.feature.settings.*
import com.valtavo.lib.feature.webrtccheck.WebRtcCheckFragment

class NavigationActivity : AppCompatActivity() {
    /**
     * Both getters look the view up on each access, so they work only after setContentView.
     */
    val toolbarTitle: TextView get() = findViewById(R.id.toolbar_title)
    val serverListNavItem: View get() = findViewById(R.id.nav_server_list)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        findViewById<View>(R.id.nav_settings).setOnClickListener { openSettings() }
        serverListNavItem.setOnClickListener { show(ServerListFragment(), R.string.server_location, it, "SERVER_LIST") }
        findViewById<View>(R.id.nav_webrtc_check).setOnClickListener { show(WebRtcCheckFragment(), R.string.webrtc_check, it, "WEBRTC_CHECK") }
        openSettings()
        // The activity is passed as both arguments; building the helper is what triggers
        // acknowledgement of pending purchases.
        BillingClientHelper(this, this)
    }

    fun openSettings() {
        val fragment = SettingFragment()
        fragment.presenter = SettingPresenter(this)
        fragment.appContext = applicationContext
        show(fragment, R.string.settings, findViewById(R.id.nav_settings), "SETTINGS")
    }

    fun show(fragment: Fragment, title: Int, navItem: View, screen: String) {
        replaceFragment(fragment)
        toolbarTitle.setText(title)
        selectNavItem(navItem)
        App.currentScreen = screen
    }

    /**
     * commitNow runs the replace before returning instead of queuing it.
     */
    fun replaceFragment(fragment: Fragment) = supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()

    /**
     * navItem must be a RadioButton, or the cast throws.
     */
    fun selectNavItem(navItem: View) = (navItem as RadioButton).setChecked(true)

    fun updateLockdownState(enabled: Boolean) {
        findViewById<View>(R.id.lockdown_mark).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun onProStatusChanged(isPro: Boolean) = Preferences(this).put("pro", isPro)
}
