/*
 * Robolectric tests that drive the real screens by clicking views, then check what the screens
 * show and what they saved in the settings store. A view's text counts only when shown, so hidden
 * views read as null.
 */
package com.valtavo.lib

import android.content.Intent
import android.graphics.*
import android.net.*
import android.view.View
import android.widget.*
import app.billing.PurchaseAckListener
import com.android.billingclient.api.*
import com.services.BillingClientHelper
import com.valtavo.lib.dialog.CodeActivatedStatusDialog
import com.valtavo.lib.feature.banner.BannerActivity
import com.valtavo.lib.feature.naviagation.NavigationActivity
import com.valtavo.lib.feature.settings.SettingFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

// Starts the app with the manifest's launcher intent.
fun launch(): NavigationActivity = RuntimeEnvironment.getApplication().run {
    // setup() takes the activity through create, start and resume to visible, so the first screen
    // is laid out before any click.
    Robolectric.buildActivity(NavigationActivity::class.java, packageManager.getLaunchIntentForPackage(packageName)!!).setup().get()
}

// The README's start (run by name): prints the title shown and draws it to target/start.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val view = launch().apply { println("Screen: " + toolbarTitle.text) }.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, File("target/start.png").outputStream())
    }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The store that Preferences writes, so tests can seed values before a launch and read what
     * the screens saved.
     */
    private val prefs = Preferences(RuntimeEnvironment.getApplication()).sharedPreferences
    private var activity = launch()

    private fun View.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    private fun click(vararg ids: Int) = activity.window.decorView.click(*ids)

    private fun text(id: Int) = activity.findViewById<TextView>(id).run { if (isShown) "$text" else null }

    private fun checked(vararg ids: Int) = ids.map { activity.findViewById<CompoundButton>(it).isChecked }

    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun settingsKeepEveryChange() {
        val ids = intArrayOf(R.id.notify_check, R.id.split_tunnel_check, R.id.auto_start_check, R.id.intercept_sel, R.id.split_tunnel_sel, R.id.lockdown_sel, R.id.center, R.id.right)
        // Presses the eight toggles, then opens a new SettingFragment before choosing dark.
        click(*ids, R.id.nav_settings, R.id.dark)
        // Center is clicked, then right, and right unchecks center. So the six toggles are on,
        // center is off, right is on, the primary switch is off and the tertiary switch is on.
        assertEquals(List(6) { true } + listOf(false, true, false, true), checked(*ids, R.id.primary_switch, R.id.tertiary_switch))
        // Night mode 2 is MODE_NIGHT_YES, matching key_theme 2 for dark.
        assertEquals("Lockdown 2 2", "${text(R.id.lockdown_mark)} ${prefs.getInt("key_theme", 0)} ${androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode()}")
    }

    @Test
    fun nearbyRadioFollowsTheHelperOffTvWithAPartner() {
        assertNull(text(R.id.nearby_partner_radio))
        prefs.edit().putString("nearby_partner", "tablet").commit()
        activity = launch()
        click(R.id.nearby_partner_radio)
        (activity.supportFragmentManager.fragments[0] as SettingFragment).nearbyHelper!!.stop()
        // Stopping the helper directly, not through the radio, must still leave the radio
        // unchecked.
        assertEquals(listOf(false), checked(R.id.nearby_partner_radio))
        // The television qualifier makes App.isTvMode true on the next launch, where the radio
        // must stay hidden.
        RuntimeEnvironment.setQualifiers("television")
        activity = launch()
        assertNull(text(R.id.nearby_partner_radio))
    }

    @Test
    fun serverPickedFromSettingsShowsThere() {
        click(R.id.layout_radio_sel)
        assertEquals("Server location SERVER_LIST", "${text(R.id.toolbar_title)} ${App.currentScreen}")
        // Runs pending main-looper work so the list has rows before the click.
        ShadowLooper.idleMainLooper()
        shadowOf(activity.findViewById<ListView>(android.R.id.list)).performItemClick(1)
        click(R.id.nav_settings)
        assertEquals("Amsterdam", text(R.id.server_name))
    }

    @Test
    fun ipCheckShowsTheIpOnlyWithAVpn() {
        val server = ipcheck.startIpCheckServer(0)
        prefs.edit().putString("ip_check_url", "http://127.0.0.1:${server.address.port}/").commit()
        click(R.id.nav_webrtc_check, R.id.btnCheckWebrtc)
        // Without a VPN transport the check must end in an error starting with VPN.
        assertTrue(text(R.id.layoutWebrtcError)!!.startsWith("VPN "))
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN) })
        click(R.id.btnCheckWebrtc)
        // The result comes back as a main-looper post. This polls up to 100 times, 50 ms apart,
        // about five seconds in all, and idles the looper each round.
        for (i in 1..100) if (text(R.id.layoutWebrtcResults) == null) Thread.sleep(50).also { ShadowLooper.idleMainLooper() }
        assertEquals("127.0.0.1", text(R.id.layoutWebrtcResults))
    }

    @Test
    fun dialogsRouteTheirButtons() {
        for (stars in floatArrayOf(5f, 2f)) {
            click(R.id.rate_us)
            dialog().findViewById<RatingBar>(R.id.rating).rating = stars
            dialog().click(R.id.ok)
            // Only the feedback dialog has feedback_text; after the store prompt the lookup gives
            // null and this step is skipped.
            dialog().findViewById<TextView?>(R.id.feedback_text)?.text = "Fast"
            dialog().click(R.id.ok)
        }
        // nextStartedActivity takes the most recent first, so the mail from rating 2 comes before
        // the store page from rating 5.
        val (mail, store) = shadowOf(activity).run { listOf(nextStartedActivity, nextStartedActivity) }
        assertEquals("Fast market://details?id=com.valtavo.lib", mail.getStringExtra(Intent.EXTRA_TEXT) + " " + store.dataString)
        CodeActivatedStatusDialog(activity, true).show()
        dialog().click(R.id.ok)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(Robolectric.setupActivity(BannerActivity::class.java).apply { window.decorView.click(R.id.close) }.isFinishing)
    }

    @Test
    fun purchaseTurnsProOnOnceAcknowledged() {
        // A token the billing client does not hold must fail with Item not owned and leave pro
        // off.
        BillingClient().acknowledgePurchase("token", PurchaseAckListener(BillingClientHelper(activity, activity), 0))
        assertEquals("Item not owned false", ShadowToast.getTextOfLatestToast() + " " + prefs.getBoolean("pro", false))
        BillingClient.purchases.add(Purchase("token", false))
        launch()
        // purchases is a shared companion list, so it is cleared before other tests run.
        BillingClient.purchases.clear()
        assertTrue(prefs.getBoolean("pro", false))
    }
}
