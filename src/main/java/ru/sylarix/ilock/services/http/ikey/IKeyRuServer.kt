package ru.sylarix.ilock.services.http.ikey

import okhttp3.OkHttpClient
import ru.sylarix.ilock.admin.util.HTTPSCertificateTrustManager
import ru.sylarix.ilock.admin.util.IkeyOKHttpsClientFactory
import ru.sylarix.ilock.services.http.ikey.dfu.FirmwareService

/**
 * The firmware server, at [baseUrl] or, when none is given, at the address the system property
 * [BASE_URL_PROPERTY] holds at the time of each [dfuService] call ([DEFAULT_BASE_URL] if unset).
 *
 * [apiClient] makes the short requests, [fileClient] downloads the firmware files.
 */
class IKeyRuServer @JvmOverloads constructor(
    private val baseUrl: String? = null,
    private val apiClient: OkHttpClient = IkeyOKHttpsClientFactory().createHttpsIkeyRu(trustManager()),
    private val fileClient: OkHttpClient = IkeyOKHttpsClientFactory().createHttpsIkeybaseRu(trustManager())
) {

    companion object {
        const val BASE_URL_PROPERTY = "ru.sylarix.ilock.services.http.ikey.IKeyRuServer.baseUrl"
        const val DEFAULT_BASE_URL = "https://firmware-server.example"

        /**
         * The server's address: the one setting every request of the app starts from.
         */
        fun configuredBaseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

        private fun trustManager() = dagger.Lazy { HTTPSCertificateTrustManager() }
    }

    fun dfuService(): FirmwareService =
        FirmwareService(baseUrl ?: configuredBaseUrl(), apiClient, fileClient)
}
