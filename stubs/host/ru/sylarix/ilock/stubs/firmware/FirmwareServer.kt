/*
 * Stands in for the firmware server (IKeyRuServer / FirmwareService): an HTTP server on 127.0.0.1
 * that serves what FirmwareService asks for, computed from the files in [folder] at each request:
 * - `GET /firmware/ilock/latest.json`: the newest valid iLock `.hdv` there, as
 *   `{"version":"1.03","url":"{base}/firmware/ilock/{file}","description":"{base}/firmware/ilock/changelog.json"}`,
 *   or 404 when there is none;
 * - `GET /firmware/ilock/changelog.json`: `[{"version":1.03,"description":"..."}]`, newest first, one
 *   entry per valid file that has a `.txt` of the same name beside it;
 * - `GET /firmware/ilock/{file}.hdv`: that file.
 *
 * Port 0 picks a free port; [baseUrl] tells the address once started.
 */
package ru.sylarix.ilock.stubs.firmware

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import ru.sylarix.ilock.device.firmware.FirmwareUtil

class FirmwareServer(private val folder: File, private val port: Int = 0) {

    companion object {
        private const val PATH = "/firmware/ilock/"
    }

    private val gson = Gson()
    private var server: HttpServer? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): FirmwareServer {
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        httpServer.createContext(PATH) { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        httpServer.start()
        server = httpServer
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix(PATH)
        val firmwares = validFirmwares()
        when {
            exchange.requestMethod != "GET" -> respond(exchange, 405, null, null)
            name == "latest.json" -> respondJson(exchange, firmwares.firstOrNull()?.let { (file, version) ->
                mapOf(
                    "version" to version,
                    "url" to "$baseUrl$PATH${file.name}",
                    "description" to "$baseUrl${PATH}changelog.json"
                )
            })
            name == "changelog.json" -> respondJson(exchange, firmwares.mapNotNull { (file, version) ->
                val text = File(folder, file.nameWithoutExtension + ".txt")
                if (text.isFile) mapOf("version" to version.toDouble(), "description" to text.readText()) else null
            })
            else -> {
                val file = firmwares.firstOrNull { it.first.name == name }?.first
                respond(exchange, if (file == null) 404 else 200, file?.readBytes(), "application/octet-stream")
            }
        }
    }

    /**
     * The `.hdv` files in [folder] with sound CRCs and the iLock's device id, newest first.
     */
    private fun validFirmwares(): List<Pair<File, String>> =
        (folder.listFiles { f -> f.isFile && f.name.endsWith(".hdv") } ?: emptyArray())
            .mapNotNull { file ->
                val fw = FirmwareUtil.generateFirmwareObject(file)
                if (fw.isHeaderCrcOK() && fw.isDataCRCOK() && fw.deviceID == FirmwareFiles.DEVICE_ID_ILOCK) {
                    file to fw.version!!
                } else {
                    null
                }
            }
            .sortedByDescending { it.second.replace(".", "").toInt() }

    private fun respondJson(exchange: HttpExchange, content: Any?) {
        val body = content?.let { gson.toJson(it).toByteArray(Charsets.UTF_8) }
        respond(exchange, if (body == null) 404 else 200, body, "application/json; charset=utf-8")
    }

    private fun respond(exchange: HttpExchange, code: Int, body: ByteArray?, contentType: String?) {
        if (body != null && contentType != null) exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(code, body?.size?.toLong() ?: -1)
        if (body != null) exchange.responseBody.use { it.write(body) }
    }
}
