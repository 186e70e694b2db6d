/*
 * Wraps the Nearby connections client made from the context; start and stop report true and false
 * to statusListener, which may be swapped or null.
 */
package com.valtavo.lib

import android.content.Context
import com.google.android.gms.nearby.Nearby
import java.util.function.Consumer

// Advertises the nearby name; statusListener hears whether that runs.
class NearbyAPIHelper(context: Context, val name: String, var statusListener: Consumer<Boolean>?) {
    val client = Nearby.getConnectionsClient(context)

    fun start() = client.startAdvertising(name) { statusListener?.accept(true) }

    fun stop() {
        client.stopAdvertising()
        statusListener?.accept(false)
    }
}
