/*
 * Builds each scene request from a path under the service URL, sends it through the network
 * client's raw call, and turns the reply into a typed result in call. Query requests always carry
 * the current family id through query. Body requests that need it put fid into their map
 * themselves, while model bodies are sent as they are. Only loadScene post-processes its data,
 * converting action values that Gson read without a type.
 */
package repository

import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.sdk.scene.bean.QuecActionExecuteResultModel
import com.galrenex.sdk.scene.bean.QuecAddCommonSceneIdModel
import com.galrenex.sdk.scene.bean.QuecSceneActionModel
import com.galrenex.sdk.scene.bean.QuecSceneLogItemModel
import com.galrenex.sdk.scene.bean.QuecSceneModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import common.SessionStore
import java.lang.reflect.Type

/**
 * The cloud's scene service (baseUrl + "/v2/scene/enduserapi"): the scenes of the current family,
 * running them, the common-scene marks and the execution log. Callbacks run on the main thread.
 */
object SceneRepository {
    private val gson = Gson()

    /**
     * For example, url("sceneList") gives baseUrl + "/v2/scene/enduserapi/sceneList".
     */
    private fun url(path: String) = ServerConfig.baseUrl + "/v2/scene/enduserapi/" + path

    private fun query(vararg pairs: Pair<String, Any?>) = RequestParams().apply {
        // fid goes in first, so a pair named fid would replace it. Each value is sent as its
        // toString(), and a null value as null. For example, "pageNum" to 2 gives fid and
        // pageNum=2.
        addQueryParams(mapOf("fid" to SessionStore.currentFid()) + pairs.associate { it.first to it.second?.toString() })
    }

    private fun <T> call(method: HttpMethod, path: String, type: Type, body: Any?, params: RequestParams?, callback: QuecCallback<T>) {
        QuecNetworkClient.requestRaw(url(path), method, body, params) { raw ->
            val result: QuecResult<T> = if (raw.isSuccess) {
                // raw.data is the whole reply text and must be a JSON object. Only its data member
                // is converted, with type telling Gson the target. A missing or JSON-null data
                // member still gives a success, with null data.
                val data = JsonParser.parseString(raw.data).asJsonObject.get("data")
                QuecResult(true, if (data == null || data.isJsonNull) null else gson.fromJson<T>(data, type), raw.code, raw.msg)
            } else {
                // On failure the code and message are passed on with no data.
                QuecResult(false, null, raw.code, raw.msg)
            }
            callback.onResult(result)
        }
    }

    fun getSceneList(pageNum: Int, pageSize: Int, callback: QuecCallback<QuecPageResponse<QuecSceneModel>>) {
        // The anonymous TypeToken subclass keeps the generic type arguments, which a plain class
        // literal would lose to erasure.
        call(HttpMethod.GET, "sceneList", object : TypeToken<QuecPageResponse<QuecSceneModel>>() {}.type, null,
            query("pageNum" to pageNum, "pageSize" to pageSize), callback)
    }

    /** Runs a saved scene. */
    fun executeScene(sceneId: String, callback: QuecCallback<QuecActionExecuteResultModel>) {
        // By id, the body is a map of fid and sceneId; the model overload below sends the scene
        // itself as the body, with no fid added here.
        call(HttpMethod.POST, "executeScene", QuecActionExecuteResultModel::class.java,
            mapOf("fid" to SessionStore.currentFid(), "sceneId" to sceneId), null, callback)
    }

    /** Runs the actions of a scene as edited, saved or not (a test run). */
    fun executeScene(scene: QuecSceneModel, callback: QuecCallback<QuecActionExecuteResultModel>) {
        call(HttpMethod.POST, "executeScene", QuecActionExecuteResultModel::class.java, scene, null, callback)
    }

    fun loadScene(sceneId: String, callback: QuecCallback<QuecSceneModel>) {
        // The wrapper converts the action values in place before the caller sees the result; a
        // failed result or one with null data passes through unchanged.
        call(HttpMethod.GET, "sceneInfo", QuecSceneModel::class.java, null, query("sceneId" to sceneId),
            QuecCallback<QuecSceneModel> { result -> result.data?.let { readArrayValues(it) }; callback.onResult(result) })
    }

    fun createScene(scene: QuecSceneModel, callback: QuecCallback<String>) {
        call(HttpMethod.POST, "addScene", String::class.java, scene, null, callback)
    }

    fun updateScene(scene: QuecSceneModel, callback: QuecCallback<Any>) {
        // With Any, Gson reads whatever data comes back as maps, lists, strings, Double numbers or
        // booleans.
        call(HttpMethod.PUT, "updateScene", Any::class.java, scene, null, callback)
    }

    fun deleteScene(sceneId: String, callback: QuecCallback<Any>) {
        call(HttpMethod.DELETE, "deleteScene", Any::class.java, null, query("sceneId" to sceneId), callback)
    }

    fun addCommonScenes(sceneIds: List<String>, callback: QuecCallback<QuecAddCommonSceneIdModel>) {
        // Both mark calls are POSTs with fid and the id list in the body; only the path differs.
        call(HttpMethod.POST, "addCommonScenes", QuecAddCommonSceneIdModel::class.java,
            mapOf("fid" to SessionStore.currentFid(), "sceneIds" to sceneIds), null, callback)
    }

    fun removeCommonScenes(sceneIds: List<String>, callback: QuecCallback<QuecAddCommonSceneIdModel>) {
        call(HttpMethod.POST, "removeCommonScenes", QuecAddCommonSceneIdModel::class.java,
            mapOf("fid" to SessionStore.currentFid(), "sceneIds" to sceneIds), null, callback)
    }

    /** The executions older than [lastExecutionId] (0: the newest), newest first. */
    fun getLogs(lastExecutionId: Long, pageSize: Int, callback: QuecCallback<List<QuecSceneLogItemModel>>) {
        call(HttpMethod.GET, "executionLogs", object : TypeToken<List<QuecSceneLogItemModel>>() {}.type, null,
            query("lastExecutionId" to lastExecutionId, "pageSize" to pageSize), callback)
    }

    /** Clears the execution log of the family. */
    fun clearLogs(callback: QuecCallback<Any>) {
        // query() with no pairs still sends fid, which names the family whose log is cleared.
        call(HttpMethod.DELETE, "executionLogs", Any::class.java, null, query(), callback)
    }

    fun getDetail(executionId: Long, callback: QuecCallback<QuecSceneLogItemModel>) {
        call(HttpMethod.GET, "executionLogDetail", QuecSceneLogItemModel::class.java, null,
            query("executionId" to executionId), callback)
    }

    /**
     * An ARRAY action's value comes back as a list of objects: read them as action models. An INT value
     * comes back as a Double: read it as the Int it was sent as.
     */
    private fun readArrayValues(scene: QuecSceneModel) {
        // A null sceneInfo, metaDataList or actionList skips that level.
        scene.sceneInfo?.metaDataList?.forEach { meta ->
            meta.actionList?.forEach { action ->
                if (action.dataType == "INT" && action.value is Double) {
                    // Gson reads an untyped number as a Double, so 5.0 becomes 5, and a fraction
                    // is truncated, so 2.7 becomes 2.
                    action.value = (action.value as Double).toInt()
                } else if (action.dataType == "ARRAY" && action.value is List<*>) {
                    // Gson reads untyped JSON objects as maps. Each map is turned back into a JSON
                    // tree and read as an action model; any other element is kept as it is.
                    action.value = (action.value as List<*>).map {
                        if (it is Map<*, *>) gson.fromJson(gson.toJsonTree(it), QuecSceneActionModel::class.java) else it
                    }
                }
            }
        }
    }
}
