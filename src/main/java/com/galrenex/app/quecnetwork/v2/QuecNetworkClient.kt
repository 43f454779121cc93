/*
 * Turns app requests into OkHttp calls and the cloud's JSON envelope into QuecResult values.
 * Callback requests go through buildRequest, enqueue on OkHttp's threads and parse (or failure),
 * and the result is posted to the main looper. The suspend request builds the same request,
 * executes it blocking on the IO dispatcher and throws NetworkException instead. Every call shares
 * one lazily built client and Gson instance.
 */
package com.galrenex.app.quecnetwork.v2

import android.os.Handler
import android.os.Looper
import app.network.ForcedLogoutInterceptor
import app.network.HeaderInterceptor
import app.network.HttpMethod
import app.network.TokenRefreshInterceptor
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The cloud HTTP client. Every reply is the cloud's envelope `{"code":200,"msg":"...","data":...}`:
 * code 200 is success, any other code a failure carrying that code and message. The header, forced
 * logout and token refresh interceptors of app.network are joined to the one OkHttpClient.
 * Callbacks run on the main thread; the suspend form returns the data or throws [NetworkException].
 */
object QuecNetworkClient {
    private const val SUCCESS = 200
    /**
     * The code for every failure the cloud did not report: network or I/O errors, a malformed URL,
     * or a reply that is not a JSON object or will not convert.
     */
    private const val TRANSPORT_ERROR = -1
    private val gson = Gson()
    private val jsonType = "application/json; charset=utf-8".toMediaType()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Built on first request; OkHttp runs these interceptors in the order they were added, header
     * first, for calls from both request forms.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(ForcedLogoutInterceptor())
            .addInterceptor(TokenRefreshInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }

    /** Sends the request; [callback] gets the reply's data parsed as [clazz]. */
    fun <T> request(
        url: String,
        method: HttpMethod,
        clazz: Class<T>,
        body: Any?,
        params: RequestParams?,
        callback: QuecCallback<T>
    ) {
        // text is non-null whenever error is null, since enqueue only passes text with a null
        // error; even a synchronous bad-URL failure reaches the callback through the main handler.
        enqueue(url, method, body, params) { text, error ->
            val result: QuecResult<T> = if (error != null) failure(error) else parse(text!!, clazz)
            mainHandler.post { callback.onResult(result) }
        }
    }

    /** Sends the request; [callback] gets the whole reply as text (success when its code is 200). */
    fun requestRaw(
        url: String,
        method: HttpMethod,
        body: Any?,
        params: RequestParams?,
        callback: QuecCallback<String>
    ) {
        enqueue(url, method, body, params) { text, error ->
            val result: QuecResult<String> = if (error != null) {
                failure(error)
            } else {
                // Parsing as Unit reads only the envelope's code and msg, because convert never
                // touches data for Unit; the raw text is handed on as data whether or not the code
                // is 200.
                val envelope = parse(text!!, Unit::class.java)
                QuecResult(envelope.isSuccess, text, envelope.code, envelope.msg)
            }
            mainHandler.post { callback.onResult(result) }
        }
    }

    /** Sends the request on the IO dispatcher and returns the reply's data parsed as [clazz]. */
    suspend fun <T> request(
        url: String,
        method: HttpMethod,
        clazz: Class<T>,
        body: Any?,
        params: RequestParams?
    ): T = withContext(Dispatchers.IO) {
        // Only IOException and IllegalArgumentException (a malformed URL from toHttpUrl) become
        // failures here; they then surface as NetworkException with code -1.
        val result = try {
            client.newCall(buildRequest(url, method, body, params)).execute().use { parse(it.text(), clazz) }
        } catch (e: IOException) {
            failure<T>(e)
        } catch (e: IllegalArgumentException) {
            failure<T>(e)
        }
        if (!result.isSuccess) throw NetworkException(result.code, result.msg)
        // A success whose data is absent or JSON null yields null through this unchecked cast.
        @Suppress("UNCHECKED_CAST")
        result.data as T
    }

    private fun enqueue(
        url: String,
        method: HttpMethod,
        body: Any?,
        params: RequestParams?,
        done: (String?, Exception?) -> Unit
    ) {
        val request = try {
            buildRequest(url, method, body, params)
        } catch (e: IllegalArgumentException) {
            done(null, e)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = done(null, e)

            override fun onResponse(call: Call, response: Response) {
                // Reading the body can still fail after the response arrived, so that error goes
                // through done like a network failure.
                val text = try {
                    response.use { it.text() }
                } catch (e: IOException) {
                    done(null, e)
                    return
                }
                done(text, null)
            }
        })
    }

    private fun buildRequest(url: String, method: HttpMethod, body: Any?, params: RequestParams?): Request {
        val queries = LinkedHashMap<String, String>()
        val bodyMap = LinkedHashMap<String, Any?>()
        if (params != null) {
            queries.putAll(params.queries)
            bodyMap.putAll(params.bodyParams)
            // params.params is merged after queries and bodyParams, so its keys override theirs:
            // for GET or DELETE into the query with nulls dropped and values as toString,
            // otherwise into the body map. E.g. a GET with params {page=2, name=null} gives
            // ?page=2.
            params.params?.forEach { (k, v) ->
                if (method == HttpMethod.GET || method == HttpMethod.DELETE) {
                    if (v != null) queries[k] = v.toString()
                } else {
                    bodyMap[k] = v
                }
            }
        }
        val httpUrl = url.toHttpUrl().newBuilder()
        queries.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
        val builder = Request.Builder().url(httpUrl.build())
        params?.headers?.forEach { (k, v) -> builder.header(k, v) }
        // An explicit body replaces the body map entirely, so bodyParams and the body half of
        // params are then not sent; a GET never sends a body even when one was built.
        val json = when {
            body != null -> gson.toJson(body)
            bodyMap.isNotEmpty() -> gson.toJson(bodyMap)
            else -> null
        }
        when (method) {
            HttpMethod.GET -> builder.get()
            HttpMethod.DELETE -> builder.delete(json?.toRequestBody(jsonType))
            // POST and PUT always carry a JSON body, "{}" when nothing was given; DELETE sends one
            // only when there is something to send.
            HttpMethod.POST -> builder.post((json ?: "{}").toRequestBody(jsonType))
            HttpMethod.PUT -> builder.put((json ?: "{}").toRequestBody(jsonType))
        }
        return builder.build()
    }

    private fun Response.text(): String {
        val text = body?.string() ?: ""
        // A non-2xx reply with a body is still handed to parse, so the cloud's own code and
        // message reach the caller; only a non-2xx reply with an empty body becomes an I/O
        // failure.
        if (!isSuccessful && text.isEmpty()) throw IOException("HTTP $code")
        return text
    }

    private fun <T> failure(error: Exception): QuecResult<T> =
        QuecResult(false, null, TRANSPORT_ERROR, error.message ?: error.javaClass.simpleName)

    private fun <T> parse(text: String, clazz: Class<T>): QuecResult<T> {
        val envelope = try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: RuntimeException) {
            return QuecResult(false, null, TRANSPORT_ERROR, "bad reply: $text")
        }
        // A missing or non-primitive code counts as -1 and a missing msg as empty; any code other
        // than 200 returns a failure with the cloud's code and msg and no data.
        val code = envelope.get("code")?.takeIf { it.isJsonPrimitive }?.asInt ?: TRANSPORT_ERROR
        val msg = envelope.get("msg")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        if (code != SUCCESS) return QuecResult(false, null, code, msg)
        return try {
            QuecResult(true, convert(envelope.get("data"), clazz), code, msg)
        } catch (e: RuntimeException) {
            QuecResult(false, null, TRANSPORT_ERROR, "bad reply: $text")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> convert(data: JsonElement?, clazz: Class<T>): T? = when {
        clazz == Unit::class.java -> Unit as T
        data == null || data.isJsonNull -> null
        // A String target accepts any data: a primitive gives its text, an object or array its
        // JSON, e.g. {"a":1} becomes the string {"a":1} and 5 becomes "5".
        clazz == String::class.java -> (if (data.isJsonPrimitive) data.asString else data.toString()) as T
        else -> gson.fromJson(data, clazz)
    }
}
