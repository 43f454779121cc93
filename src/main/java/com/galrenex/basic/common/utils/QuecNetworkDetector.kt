package com.galrenex.basic.common.utils

import android.content.Context
import logging.Logger
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.net.ConnectException
import java.net.InetAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

object QuecNetworkDetector {
    private var cachedAvailable: Boolean = false
    private val lastCheckTime = AtomicLong(0)
    private val checkMutex = Mutex()
    private var pendingCheck: Deferred<Boolean>? = null
    private var resolvedIp: String? = null
    private var captiveIp: String? = null

    /** 供外部调用的实时检测 */
    suspend fun isNetworkAvailable(): Boolean {
        // 1. 缓存优化判断：5秒内用缓存
        val now = System.currentTimeMillis()
        // The timestamp starts at 0, so the first call always probes; a result from, say, 3000 ms
        // ago is returned as is.
        if (now - lastCheckTime.get() < 5000) return cachedAvailable

        // 2. 并发控制：同一时刻只允许发起一次真正的探测
        checkMutex.withLock {
            // When a probe is already running, this caller waits on it for up to 4000 ms while
            // holding the lock, and any timeout or failure yields false.
            pendingCheck?.let { existingTask ->
                return try {
                    withTimeout(4000) { existingTask.await() }
                } catch (e: Exception) { false }
            }

            // The probe runs in its own IO scope, so it keeps running and still updates the cache
            // even after the caller's wait has timed out.
            pendingCheck = CoroutineScope(Dispatchers.IO).async {
                val ips = resolvedIp ?: resolveIp("www.apple.com")
                var requestSuc = false
                if (ips != null) {
                    requestSuc = requestWithIp(
                        ips,
                        "www.apple.com",
                        1500,
                        "/library/test/success.html"
                    )
                }
                // The fallback runs when resolution returned null or the first request failed, and
                // it allows a longer 2000 ms timeout.
                if (!requestSuc) {
                    Logger.i("NetworkDetector", "requestWithIp failed: $ips - www.apple.com ,test next")
                    val captiveIps =
                        captiveIp ?: resolveIp("captive.apple.com")
                    if (captiveIps != null) {
                        requestSuc = requestWithIp(
                            captiveIps,
                            "captive.apple.com",
                            2000,
                            "/hotspot-detect.html"
                        )
                    }
                }
                // The cached result and its timestamp are only written once a probe finishes.
                cachedAvailable = requestSuc
                lastCheckTime.set(System.currentTimeMillis())
                requestSuc
            }
        }

        // 总超时 4s
        return try {
            // A TimeoutCancellationException or a probe failure is caught and reported as false.
            withTimeout(4000) { pendingCheck!!.await() }
        } catch (e: Exception) {
            false
        } finally {
            // Clearing the shared task under the lock lets the next call outside the cache window
            // start a new probe.
            checkMutex.withLock { pendingCheck = null }
        }
    }

    fun registerCallback(context: Context) {
        try {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val builder = NetworkRequest.Builder()
            // The request is built with the builder's defaults, and a registration failure is only
            // logged.
            cm.registerNetworkCallback(builder.build(), NetworkChangeCallback())
        } catch (e: Exception) {
            Logger.e("NetworkDetector", "registerNetworkCallback failed: $e")
        }
    }

    /**
     * Availability, loss and capability changes all force the next check to probe instead of using
     * the cache.
     */
    class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            resetLastCheckTime()
        }

        override fun onLost(network: Network) {
            resetLastCheckTime()
        }

        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities
        ) {
            // 网络能力改变时也刷新
            resetLastCheckTime()
        }

        private fun resetLastCheckTime() {
            lastCheckTime.set(0)
        }
    }

    // --- 基础逻辑 ---

    private fun resolveIp(domain: String): String? {
        return try {
            // 使用系统 API 直接拿第一个 IP
            val address = InetAddress.getByName(domain)
            resolvedIp = address.hostAddress
            Logger.i("NetworkDetector", "resolveIp success: $domain : ${address.hostAddress}")
            address.hostAddress
        } catch (e: Exception) {
            Logger.e("NetworkDetector", "resolveIp failed: $domain : $e")
            null
        }
    }

    private fun requestWithIp(ip: String, domain: String, timeout: Int, path: String): Boolean {
        return try {
            val ipUrl = if (ip.contains(":")) "[$ip]" else ip
            val url = URL("https://$ipUrl$path")

            val conn = (url.openConnection() as HttpsURLConnection)
            conn.connectTimeout = timeout
            conn.readTimeout = timeout
            // Because the URL holds only the IP, the Host header and the verifier below carry the
            // real domain for routing and certificate checks.
            conn.setRequestProperty("Host", domain)
            conn.hostnameVerifier = HostnameVerifier { _, session ->
                verifyHostname(domain, session)
            }

            // The connection is closed even when reading throws.
            val responseText = try {
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect() // 记得关闭连接
            }

            // Any body that isn't blank counts as reachable, and an empty body gives false.
            responseText.contains("Success", ignoreCase = true) || responseText.isNotBlank()
        } catch (e: Exception) {
            // Only socket-level failures mean unreachable, so other errors such as an SSL or HTTP
            // error still return true.
            if (e is SocketTimeoutException || e is ConnectException || e is SocketException) {
                Logger.e("NetworkDetector", "requestWithIp failed: $domain : $ip : $e")
                false
            } else {
                Logger.i("NetworkDetector", "requestWithIp waring: $domain : $ip : $e")
                true // 不是超时性质的错误，认为网络可访问
            }

        }
    }

    private fun verifyHostname(hostname: String, sslSession: SSLSession): Boolean {
        // 按请求域名校验证书
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
    }
}
