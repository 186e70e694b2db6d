// Stand-in for Google's Play Billing (not served). Unpaid: it holds no purchase unless test code
// adds one, and refuses to acknowledge one it doesn't hold.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String)

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class Purchase(val purchaseToken: String, var isAcknowledged: Boolean)

class BillingClient {
    object BillingResponseCode {
        const val OK = 0
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    /**
     * Answers at once on the calling thread with no connection needed, unlike Play Billing, which
     * replies asynchronously.
     */
    fun queryPurchasesAsync(listener: (BillingResult, List<Purchase>) -> Unit) = listener(BillingResult(BillingResponseCode.OK, ""), purchases)

    fun acknowledgePurchase(purchaseToken: String, listener: AcknowledgePurchaseResponseListener) {
        val purchase = purchases.find { it.purchaseToken == purchaseToken }
        purchase?.isAcknowledged = true
        listener.onAcknowledgePurchaseResponse(if (purchase != null) BillingResult(BillingResponseCode.OK, "") else BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"))
    }

    companion object {
        val purchases = mutableListOf<Purchase>()
    }
}
