/*
 * Check screen that shows a fetched public address or an error. The fragment is the presenter's
 * view only while its view exists. VpnIpCheckTask posts its result back to whichever view the
 * presenter holds then, and show hides the progress and re-enables the button.
 */
package com.valtavo.lib.feature.webrtccheck

import android.os.*
import android.view.View
import android.widget.*
import androidx.fragment.app.Fragment
import com.valtavo.lib.*
import com.valtavo.lib.dialog.ClickRouter
import java.net.URL

class WebRtcCheckFragment : Fragment(R.layout.fragment_webrtc_check) {
    val presenter = WebRtcCheckPresenter()
    /**
     * requireView throws once the view is gone, so these getters work only between onViewCreated
     * and onDestroyView.
     */
    val btnCheckWebrtc: Button get() = requireView().findViewById(R.id.btnCheckWebrtc)
    val progressWebrtcCheck: View get() = requireView().findViewById(R.id.progressWebrtcCheck)
    val layoutWebrtcResults: TextView get() = requireView().findViewById(R.id.layoutWebrtcResults)
    val layoutWebrtcError: TextView get() = requireView().findViewById(R.id.layoutWebrtcError)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        btnCheckWebrtc.setOnClickListener(ClickRouter(this, 3))
        presenter.view = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.view = null
    }

    fun showError(message: String) = show(layoutWebrtcError, message)

    fun show(target: TextView, text: String) {
        progressWebrtcCheck.visibility = View.GONE
        btnCheckWebrtc.isEnabled = true
        target.text = text
        target.visibility = View.VISIBLE
    }
}

class WebRtcCheckPresenter {
    var view: WebRtcCheckFragment? = null
}

// Mode 0, the one in use: fetches the public IP, then shows it or the failure.
class VpnIpCheckTask(val presenter: WebRtcCheckPresenter, val mode: Int) : Runnable {
    override fun run() {
        // runCatching keeps any failure, such as a bad URL or a refused connection, as the result.
        val ip = runCatching { URL(Preferences(App.instance).getIpCheckUrl()).readText() }
        Handler(Looper.getMainLooper()).post {
            // A null view drops the result; an error shows the exception's toString.
            presenter.view?.apply { ip.fold({ show(layoutWebrtcResults, it) }, { showError("$it") }) }
        }
    }
}
