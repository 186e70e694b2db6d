/*
 * Once built, asks a new billing client for its purchases and requests acknowledgement of each one
 * not yet acknowledged.
 */
package com.services

import android.app.Activity
import app.billing.PurchaseAckListener
import com.android.billingclient.api.BillingClient
import com.valtavo.lib.feature.naviagation.NavigationActivity

class BillingClientHelper(@JvmField val activity: Activity, @JvmField val proListener: NavigationActivity) {
    init {
        val client = BillingClient()
        client.queryPurchasesAsync { _, purchases ->
            for (purchase in purchases) {
                // Acknowledged ones are skipped; each request gets its own PurchaseAckListener.
                if (!purchase.isAcknowledged) client.acknowledgePurchase(purchase.purchaseToken, PurchaseAckListener(this, 0))
            }
        }
    }
}
