package com.galrenex.business.upload.log

import app.api.ApiUrls
import app.network.HeaderInterceptor
import com.galrenex.basic.common.entity.QuecResult
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Sends one log file to the cloud's file upload (JSON: fileName, content in base64; signed by the
 * app's header interceptor); blocking, so it runs off the main thread. The result carries the cloud's code.
 */
object LogFileUploader {
    private val client by lazy {
        OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).callTimeout(60, TimeUnit.SECONDS).build()
    }

    @JvmStatic
    fun uploadFile(file: File): QuecResult<String> {
        return try {
            val json = JsonObject().apply {
                addProperty("fileName", file.name)
                addProperty("content", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
            }
            val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder().url(ApiUrls.fileUploadUrl()).post(body).build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                val json = JsonParser.parseString(text).asJsonObject
                val code = json.get("code")?.asInt ?: response.code
                val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString
                QuecResult(code == 200, json.get("data")?.toString(), code, msg)
            }
        } catch (e: Exception) {
            QuecResult(false, null, -1, e.message)
        }
    }
}
