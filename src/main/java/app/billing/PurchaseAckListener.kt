/*
 * Handles the billing library's acknowledgement callback for a purchase and reacts through the
 * helper's activity and pro listener. The mode, fixed at construction, chooses between unlocking
 * pro status and showing a toast and log line about the outcome.
 */
package app.billing

import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.services.BillingClientHelper

class PurchaseAckListener(
    @JvmField val billingHelper: BillingClientHelper,
    @JvmField val mode: Int
) : AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        // Mode 0 grants pro status once the purchase is acknowledged; other modes only report the result.
        if (mode == 0) {
            // ITEM_ALREADY_OWNED counts as success here, so a repeated acknowledgement still
            // unlocks pro. Any other code shows the library's debug message in a long toast and
            // grants nothing.
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK && billingResult.responseCode != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Toast.makeText(billingHelper.activity, billingResult.debugMessage, Toast.LENGTH_LONG)
                    .show()
                return
            } else {
                billingHelper.proListener.onProStatusChanged(true)
            }
            return
        }
        // In reporting modes only OK counts as success, so ITEM_ALREADY_OWNED gets the failure
        // toast and warning log.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Toast.makeText(billingHelper.activity, "Purchase confirmed ✅", Toast.LENGTH_SHORT).show()

            Log.d("Billing", "Purchase acknowledged")
        } else {
            Toast.makeText(
                billingHelper.activity, "Couldn’t confirm purchase ⚠️", Toast.LENGTH_SHORT
            ).show()

            Log.w("Billing", "Acknowledge failed: ${billingResult.debugMessage}")
        }
    }
}
