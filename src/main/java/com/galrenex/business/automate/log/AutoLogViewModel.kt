/*
 * Pages the family's automation run log from the cloud and flattens it into rows for a multi-type
 * list. Each run becomes a type 2 row, and a type 1 date header goes before it whenever its day
 * differs from the row before. [logList] grows across calls, and each [loadLogs] sends the id of
 * the last run row as its cursor, so pages must be loaded in order. The whole list is posted as a
 * copy to [logResult]. [clearLogs] deletes the log on the server and reports the outcome to
 * [clearSuccess]; it leaves [logList] as it is.
 */
package com.galrenex.business.automate.log

import AutoLogModel.AutoLogItem
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.network.HttpMethod
import app.session.ServerConfig
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.business.automate.log.bean.AutoLogData
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import common.SessionStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The automation run log of the family, newest first, a page at a time under date headers; and
 * clearing it.
 */
class AutoLogViewModel : QuecBaseViewModel() {

    /** One run as the cloud sends it. */
    private class Run(val logId: Long = 0, val name: String? = null, val time: Long = 0, val result: Int = 0, val actions: List<AutoLogItem>? = null)

    /**
     * Receives either a failure with the server's code and message, or a success holding a copy of
     * every row loaded so far.
     */
    @JvmField val logResult = MutableLiveData<QuecResult<*>>()
    @JvmField val clearSuccess = MutableLiveData<Boolean>()
    /**
     * Shared by every call and appended to by each response, with headers and runs interleaved;
     * nothing here empties it.
     */
    @JvmField val logList = mutableListOf<AutoLogData>()
    private var pageSize = 20
    private var automationId = 0L

    private fun url(path: String) = ServerConfig.baseUrl + "/v2/automation/enduserapi/" + path

    /** "automationId" (0: every automation of the family). */
    fun parseArguments(arguments: Bundle?) {
        // A missing bundle or key leaves 0.
        automationId = arguments?.getLong("automationId", 0L) ?: 0L
    }

    /** The runs older than the last one shown; the list with them goes to [logResult]. */
    fun loadLogs() {
        // The cursor is the last run row, never a header; before any run is loaded, 0 is sent as
        // lastLogId.
        val last = logList.lastOrNull { it.itemType == 2 }
        val query = mapOf("fid" to SessionStore.currentFid(), "automationId" to automationId.toString(),
            "lastLogId" to (last?.logId ?: 0L).toString(), "pageSize" to pageSize.toString())
        setLoading(true)
        QuecNetworkClient.requestRaw(url("executionLogs"), HttpMethod.GET, null, RequestParams().apply { addQueryParams(query) }) { raw ->
            setLoading(false)
            if (!raw.isSuccess) {
                logResult.postValue(QuecResult<Any>(false, null, raw.code, raw.msg))
                return@requestRaw
            }
            // The body must be a JSON object; a missing or JSON-null data field gives an empty
            // page, which re-posts the list unchanged.
            val data = JsonParser.parseString(raw.data).asJsonObject.get("data")
            val runs: List<Run> = if (data == null || data.isJsonNull) emptyList()
            else Gson().fromJson(data, object : TypeToken<List<Run>>() {}.type)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            // Starts from the last loaded row's date, so a page whose first run falls on the same
            // day as the previous page's last run adds no second header.
            var lastDate = logList.lastOrNull()?.date
            for (run in runs) {
                // Date(run.time) reads the time as epoch milliseconds, and both formats use the
                // device's default zone and locale.
                val date = dateFormat.format(Date(run.time))
                if (date != lastDate) {
                    logList.add(AutoLogData(1, date))
                    lastDate = date
                }
                logList.add(AutoLogData(2, date, run.logId, run.name, timeFormat.format(Date(run.time)), run.result, run.actions))
            }
            // A copy is posted so the observer's list does not change when later pages append to
            // [logList].
            logResult.postValue(QuecResult(true, ArrayList(logList), raw.code, raw.msg))
        }
    }

    fun clearLogs() {
        setLoading(true)
        QuecNetworkClient.requestRaw(url("executionLogs"), HttpMethod.DELETE, null,
            RequestParams().apply { addQueryParams(mapOf("fid" to SessionStore.currentFid())) }) { raw ->
            setLoading(false)
            // A failed delete also goes to the shared error handling, and false is still posted.
            if (!raw.isSuccess) handleError(raw)
            clearSuccess.postValue(raw.isSuccess)
        }
    }
}
