// Stand-in for Google's Nearby Connections, not served here. No link between devices is rebuilt:
// it takes an advertisement and reports it running; no partner ever connects.
package com.google.android.gms.nearby

import android.content.Context

object Nearby {
    fun getConnectionsClient(context: Context) = ConnectionsClient()
}

class ConnectionsClient {
    fun startAdvertising(name: String, onStarted: () -> Unit) = onStarted()

    fun stopAdvertising() = Unit
}
