/*
 * Hands out SSL sockets from a delegate factory and passes each one through enableTls before
 * returning it, so every createSocket overload adds TLS 1.2 in the same way. Cipher suite queries
 * go straight to the delegate.
 */
package com.seltelix.retrofit.custom

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * The platform's default SSL socket factory, with TLS 1.2 switched on for every socket it makes.
 */
class TLSSocketFactory : SSLSocketFactory() {
    /**
     * The SSLContext is initialised with null key managers, trust managers and random source, so
     * the provider's defaults apply to each.
     */
    private val delegate: SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean) =
        enableTls(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int) = enableTls(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int) =
        enableTls(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int) = enableTls(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int) =
        enableTls(delegate.createSocket(address, port, localAddress, localPort))

    /**
     * Adds to the protocol list rather than replacing it, so [TLSv1, TLSv1.1] becomes [TLSv1,
     * TLSv1.1, TLSv1.2]. A socket that already lists TLSv1.2, or that is not an SSLSocket, comes
     * back untouched.
     */
    private fun enableTls(socket: Socket): Socket {
        if (socket is SSLSocket && "TLSv1.2" !in socket.enabledProtocols) {
            socket.enabledProtocols = socket.enabledProtocols + "TLSv1.2"
        }
        return socket
    }
}
