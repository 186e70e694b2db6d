/*
 * Dispatches a click to handler code chosen by an action code fixed at construction, casting the
 * stored owner to the type that code expects. Codes 0 to 2 call static handlers on dialog classes,
 * 4 and every other value call the owner's own onClick, and 3 starts a VPN IP check from a
 * WebRtcCheckFragment.
 */
package com.valtavo.lib.dialog

import android.util.Log
import android.view.View
import com.valtavo.lib.App
import com.valtavo.lib.feature.banner.BannerActivity
import com.valtavo.lib.feature.webrtccheck.WebRtcCheckFragment
import com.valtavo.lib.feature.webrtccheck.VpnIpCheckTask
import com.valtavo.lib.view.RateUsDialog

// Routes a click to the owner selected by the action code.
class ClickRouter(val owner: View.OnCreateContextMenuListener, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // An owner that does not match its code's type throws ClassCastException, and only
            // when the click arrives.
            0 -> CodeActivatedStatusDialog.handleClick(owner as CodeActivatedStatusDialog, v)
            1 -> FeedbackDialog.handleClick(owner as FeedbackDialog, v)
            2 -> RateUsResultDialog.handleClick(owner as RateUsResultDialog, v)
            3 -> {
                val presenter = (owner as WebRtcCheckFragment).presenter
                if (!App.isVpnConnected) {
                    presenter.view?.showError("VPN \u043d\u0435 \u043f\u0456\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0439. \u0421\u043f\u043e\u0447\u0430\u0442\u043a\u0443 \u043f\u0456\u0434\u043a\u043b\u044e\u0447\u0456\u0442\u044c\u0441\u044f \u0434\u043e VPN.")
                } else {
                    presenter.view?.let { fragment ->
                        fragment.progressWebrtcCheck.visibility = View.VISIBLE
                        fragment.btnCheckWebrtc.isEnabled = false
                        fragment.layoutWebrtcResults.visibility = View.GONE
                        fragment.layoutWebrtcError.visibility = View.GONE
                    }
                    Log.d("WebRtcCheckPresenter", "Starting VPN IP check with alternative method...")
                    // The task starts even when no view is attached and the loading state was
                    // skipped; it runs on a new thread, off the UI thread.
                    Thread(VpnIpCheckTask(presenter, 0)).start()
                }
            }
            4 -> (owner as RateUsDialog).onClick(v)
            else -> (owner as BannerActivity).onClick(v)
        }
    }
}
