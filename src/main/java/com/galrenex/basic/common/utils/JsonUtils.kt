package com.galrenex.basic.common.utils

import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * JSON over Gson, and the cloud's `{code, msg, data}` envelope read into a [QuecResult].
 */
object JsonUtils {

    private const val CODE_SUCCESS = 200

    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    /** The object of the JSON, or null when it is empty or not valid. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson(json, clazz as Type)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: RuntimeException) {
            logging.Logger.e("JsonUtils", e)
            null
        }
    }

    /** The list of the JSON array; empty when the JSON is empty or not valid. */
    @JvmStatic
    fun <T> fromJsonList(clazz: Class<T>, json: String?): MutableList<T> {
        val type = TypeToken.getParameterized(MutableList::class.java, clazz).type
        return fromJson<MutableList<T>>(json, type) ?: ArrayList()
    }

    /** The list of a value already read from JSON (a list, or the JSON text itself). */
    @JvmStatic
    fun <T> fromJsonList(clazz: Class<T>, json: Any?): MutableList<T> =
        fromJsonList(clazz, json as? String ?: json?.let { toJson(it) })

    /** A panel id as the panel expects it: the JSON form of the value, or null. */
    @JvmStatic
    fun toPanelId(value: Any?): String? = value?.let { gson.toJson(it) }

    /** The envelope `{code, msg, data}`: success with code 200, data read as [clazz]. */
    @JvmStatic
    fun <T> parseResult(json: String?, clazz: Class<T>): QuecResult<T> = parseEnvelope(json, clazz)

    /** The envelope whose data is one page `{list, total, pageNum, pageSize, pages}` of [clazz]. */
    @JvmStatic
    fun <T> parsePageResult(json: String?, clazz: Class<T>): QuecResult<QuecPageResponse<T>> =
        parseEnvelope(json, TypeToken.getParameterized(QuecPageResponse::class.java, clazz).type)

    private fun <T> parseEnvelope(json: String?, type: Type): QuecResult<T> {
        val root: JsonObject = try {
            JsonParser.parseString(json ?: "").asJsonObject
        } catch (e: RuntimeException) {
            return QuecResult(false, null, -1, "invalid response: $json")
        }
        val code = root.get("code")?.takeIf { !it.isJsonNull }?.asInt ?: -1
        val msg = root.get("msg")?.takeIf { !it.isJsonNull }?.asString
        val dataElement: JsonElement? = root.get("data")?.takeIf { !it.isJsonNull }
        val data: T? = try {
            dataElement?.let { gson.fromJson<T>(it, type) }
        } catch (e: RuntimeException) {
            return QuecResult(false, null, code, msg ?: e.message)
        }
        return QuecResult(code == CODE_SUCCESS, data, code, msg)
    }
}
