// Stand-in for Google's Nearby Connections (not served): an advertisement runs; no partner connects.
package com.google.android.gms.nearby

import android.content.Context

object Nearby {
    fun getConnectionsClient(context: Context) = ConnectionsClient()
}

class ConnectionsClient {
    /**
     * Calls back and advertises nothing, unlike Nearby.
     */
    fun startAdvertising(name: String, onStarted: () -> Unit) = onStarted()

    fun stopAdvertising() = Unit
}
