/*
 * Wraps each automation endpoint in a suspend function that bridges the callback client to a
 * coroutine and unwraps the response's data field with Gson. Most requests are scoped to the
 * current family id from [SessionStore]. [getAutoDetail] stores the fetched automation in
 * [details], and [getAutomation] hands it out once, so the detail must be fetched before the
 * editor reads it. [fetchModels] reads the product TSL and keeps only the properties a condition
 * or action can use.
 */
package com.galrenex.business.automate.reposity

import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.device.bean.ModelBasic
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.sdk.automate.api.model.QuecAutomationActionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationModel
import com.galrenex.sdk.scene.bean.QuecActionExecuteResultModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import common.SessionStore
import deviceselect.DeviceInfo
import iot.device.endpoints.DeviceApiUrls
import kotlinx.coroutines.suspendCancellableCoroutine
import model.AutoItem
import org.json.JSONArray
import org.json.JSONObject
import parser.PropertyParser
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

/**
 * The cloud's automation service (baseUrl + "/v2/automation/enduserapi") and the product TSL the
 * editor offers. An automation fetched for the editor is kept until the editor asks for it.
 */
object AutomateRepository {
    private val gson = Gson()
    /**
     * Keyed by automation id; each entry is removed on its first read.
     */
    private val details = ConcurrentHashMap<Long, QuecAutomationModel>()

    private fun url(path: String) = ServerConfig.baseUrl + "/v2/automation/enduserapi/" + path

    /**
     * Suspends until the client's callback fires. Query values are turned into strings, and null
     * stays null. On success the data field is parsed to [type], and a missing or JSON-null field
     * gives null data; on failure only the code and message are kept.
     */
    private suspend fun <T> call(method: HttpMethod, url: String, type: Type, body: Any?, query: Map<String, Any?>): QuecResult<T> =
        suspendCancellableCoroutine { cont ->
            val params = RequestParams().apply { addQueryParams(query.mapValues { it.value?.toString() }) }
            QuecNetworkClient.requestRaw(url, method, body, params) { raw ->
                val result: QuecResult<T> = if (raw.isSuccess) {
                    // The raw body must be a JSON object with a data member.
                    val data = JsonParser.parseString(raw.data).asJsonObject.get("data")
                    QuecResult(true, if (data == null || data.isJsonNull) null else gson.fromJson<T>(data, type), raw.code, raw.msg)
                } else {
                    QuecResult(false, null, raw.code, raw.msg)
                }
                cont.resume(result)
            }
        }

    /** The automation fetched by [getAutoDetail], or null: the editor then creates a new one. */
    fun getAutomation(automationId: Long): QuecAutomationModel? = details.remove(automationId)

    /**
     * Page and pageSize go as query values; the data parses to a page response of AutoItem.
     */
    suspend fun getAutoList(token: String, page: Int, pageSize: Int, loadingType: Int): QuecResult<QuecPageResponse<AutoItem>> =
        call(HttpMethod.GET, url("automationList"), object : TypeToken<QuecPageResponse<AutoItem>>() {}.type, null,
            mapOf("fid" to SessionStore.currentFid(), "page" to page, "pageSize" to pageSize))

    suspend fun getAutoDetail(token: String, automation: AutoItem): QuecResult<QuecAutomationModel> {
        val result = call<QuecAutomationModel>(HttpMethod.GET, url("automationInfo"), QuecAutomationModel::class.java, null,
            mapOf("fid" to SessionStore.currentFid(), "automationId" to automation.automationId))
        // Stored only when data came back, keyed by the id inside the response, for
        // [getAutomation] to take.
        result.data?.let { details[it.automationId] = it }
        return result
    }

    /** Turns the automation on when it is off and off when it is on. */
    suspend fun switchAuto(token: String, automation: AutoItem): QuecResult<Any> =
        call(HttpMethod.PUT, url("automationStatus"), Any::class.java,
            mapOf("fid" to SessionStore.currentFid(), "automationId" to automation.automationId, "status" to !automation.status), emptyMap())

    /**
     * Deletes within the current family from the session.
     */
    suspend fun deleteAuto(token: String, automationId: Long): QuecResult<Any> =
        deleteAutomation(SessionStore.currentFid(), automationId)

    /**
     * The family id comes from the caller rather than from the session.
     */
    suspend fun deleteAutomation(fid: String, automationId: Long): QuecResult<Any> =
        call(HttpMethod.DELETE, url("automation"), Any::class.java, null, mapOf("fid" to fid, "automationId" to automationId))

    /** Saves the automation; the data is its id. */
    suspend fun saveAutomation(isCreate: Boolean, automation: QuecAutomationModel): QuecResult<Long> =
        call(if (isCreate) HttpMethod.POST else HttpMethod.PUT, url(if (isCreate) "addAutomation" else "updateAutomation"),
            Long::class.javaObjectType, automation, emptyMap())

    /** Runs the actions once (within [timeout] ms) and counts how many succeeded. */
    suspend fun testAutomation(timeout: Long, actions: List<QuecAutomationActionModel>): QuecResult<QuecActionExecuteResultModel> =
        call(HttpMethod.POST, url("testAutomation"), QuecActionExecuteResultModel::class.java,
            mapOf("fid" to SessionStore.currentFid(), "timeout" to timeout, "actions" to actions), emptyMap())

    /**
     * The TSL properties of the device usable in a condition (sortType 1: readable) or an action
     * (sortType 2: writable), of the data types the pickers handle.
     */
    suspend fun fetchModels(deviceInfo: DeviceInfo, sortType: Int): QuecResult<List<ModelBasic<*>>> {
        // Reads the TSL as an untyped tree, then re-serializes it to reach the properties array
        // through org.json.
        val raw = call<Any>(HttpMethod.GET, DeviceApiUrls.productTSLUrl(), Any::class.java, null,
            mapOf("productKey" to deviceInfo.productKey))
        // A failure keeps the server's code and message and drops the data.
        if (!raw.isSuccess) return QuecResult(false, null, raw.code, raw.msg)
        // A missing properties array gives an empty array, so the result is a success with no
        // models.
        val properties = JSONObject(gson.toJson(raw.data)).optJSONArray("properties") ?: JSONArray()
        // subType holds the access letters. For example, "RW" passes for sortType 1 and 2, while
        // "R" passes only for 1. Any sortType other than 1 is handled as the action case.
        val models = PropertyParser.parse(properties).filter { basic ->
            val access = basic.subType ?: ""
            val usable = if (sortType == 1) access.contains("R") else access.contains("W")
            usable && basic.dataType in listOf("BOOL", "ENUM", "INT", "FLOAT", "DOUBLE")
        }
        return QuecResult(true, models, raw.code, raw.msg)
    }
}
