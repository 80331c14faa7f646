/*
 * Posts JSON bodies to the backend and parses each answer into the caller's bean type with one
 * shared Gson. Every public request funnels into post, which moves the I/O to Dispatchers.IO, so
 * callers may suspend on the main thread. The device requests share the body from device(), and
 * feedback adds a content key to it.
 */
package com.elsavex.ybkj10.net

import com.elsavex.ybkj10.ad.AdManager
import com.elsavex.ybkj10.links.LinkUrls
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's backend client. Each request posts a JSON body to LinkUrls.serverUrl and does its I/O
 * on Dispatchers.IO; a failed connection or an unreadable body throws.
 */
class NetworkClient private constructor() {

    companion object {
        val instance: NetworkClient by lazy { NetworkClient() }
    }

    private val gson = Gson()

    suspend fun appSwitchInfoListRequest(): SwitchListBean =
        post("/api/switch/list", mapOf("channel" to LinkUrls.CHANNEL), SwitchListBean::class.java)

    suspend fun uploadDataRequest(): BaseBean = post("/api/device/upload", device(), BaseBean::class.java)

    suspend fun customRegisterRequest(): BaseBean = post("/api/user/register", device(), BaseBean::class.java)

    suspend fun feedBackRequest(text: String): BaseBean =
        post("/api/feedback", device() + ("content" to text), BaseBean::class.java)

    /**
     * The device key fetchOaid stores and the channel.
     */
    private fun device(): Map<String, String?> = mapOf("oaid" to AdManager.oaid, "channel" to LinkUrls.CHANNEL)

    private suspend fun <T> post(path: String, body: Map<String, String?>, type: Class<T>): T = withContext(Dispatchers.IO) {
        val connection = URL(LinkUrls.serverUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            // Timeouts are in milliseconds, ten seconds each.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            // Headers are set before the output stream opens, since a connected HttpURLConnection
            // rejects new ones; writing the body before reading the input stream sends the
            // request.
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray(Charsets.UTF_8)) }
            // Gson returns null for an empty body, and that null becomes the exception below.
            connection.inputStream.reader(Charsets.UTF_8).use { gson.fromJson(it, type) }
                ?: throw IllegalStateException("empty response")
        } finally {
            // Runs on success and on any throw, so the connection is released either way.
            connection.disconnect()
        }
    }
}
