// Stand-in for the public IP-check web service: answers each GET with the caller's address.
package ipcheck

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

fun startIpCheckServer(port: Int): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
    createContext("/") {
        val address = it.remoteAddress.address.hostAddress.toByteArray()
        it.sendResponseHeaders(200, address.size.toLong())
        it.responseBody.use { body -> body.write(address) }
    }
    start()
}

fun main() {
    startIpCheckServer(8080)
}
