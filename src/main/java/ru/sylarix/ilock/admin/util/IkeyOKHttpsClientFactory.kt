/*
 * Each factory method resolves its lazily injected HTTPSCertificateTrustManager, has it prepare a
 * fresh OkHttpClient.Builder through pinCertificate, then applies timeouts and builds the client.
 */
package ru.sylarix.ilock.admin.util

import dagger.Lazy
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class IkeyOKHttpsClientFactory {

    fun createHttpsIkeyRu(ikeyRuTM: Lazy<HTTPSCertificateTrustManager>): OkHttpClient =
        ikeyRuTM.get()
            .pinCertificate(OkHttpClient.Builder())
            .connectTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .build()

    /**
     * The connect timeout is 20 seconds, as in createHttpsIkeyRu, but write and read allow 20
     * minutes rather than 20 seconds.
     */
    fun createHttpsIkeybaseRu(ikeybaseRuTM: Lazy<HTTPSCertificateTrustManager>): OkHttpClient =
        ikeybaseRuTM.get()
            .pinCertificate(OkHttpClient.Builder())
            .connectTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.MINUTES)
            .readTimeout(20L, TimeUnit.MINUTES)
            .build()

}
