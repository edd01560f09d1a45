package ru.sylarix.ilock.admin.util

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/**
 * Trust for the firmware server's HTTPS connections. No certificate of that server comes with the
 * app, so none is pinned: the platform's default trust decides. Plain http (as to a server on
 * 127.0.0.1) doesn't use it.
 */
class HTTPSCertificateTrustManager {

    private val trustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

    fun pinCertificate(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        return builder.sslSocketFactory(sslContext.socketFactory, trustManager)
    }
}
