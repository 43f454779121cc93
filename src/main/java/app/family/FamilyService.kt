/*
 * Wraps family, room, device and device-group endpoints behind callback-style calls: each public
 * method builds a parameter map, sends it through QuecNetworkClient and hands the result to a
 * QuecCallback. List endpoints use requestRaw, so the JSON string comes back and a private handler
 * parses it into a typed page with JsonUtils.parsePageResult. The device-page handlers then also
 * run ensureCapabilities, which changes the parsed models in place before the callback sees them.
 * The family-mode calls and setCurrentFamilyInfo share KeyValueStore keys ("familyModeEnabled",
 * "familyId", "familyRole", "familyName", "family_model" plus fid), and saveFamilyMode relies on
 * the same key names to clear what setCurrentFamilyInfo stored.
 */
package app.family

import api.ApiPaths
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyDeviceGroupInfoModel
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyDeviceGroupModel
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyDeviceListParamsModel
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyItemModel
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyModeConfigModel
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyRoomItemModel
import com.galrenex.app.smart_home_sdk.bean.QuecFamilySetDeviceModel
import com.galrenex.app.smart_home_sdk.bean.QuecSetDeviceInfoModel
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecDeviceModel
import com.galrenex.basic.common.entity.QuecPageResponse
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.basic.common.utils.JsonUtils
import app.network.HttpMethod
import logging.Logger
import params.BeanConverter
import params.ParamUtils
import storage.KeyValueStore

/**
 * Family management service.
 *
 * Delegates low-level HTTP to [QuecNetworkClient].
 */
object FamilyService {
    // ================================================================
    //  Internal helpers
    // ================================================================

    /**
     * Persist family-mode state into PreferenceStore.
     * When family mode is disabled, the stored current family is cleared as well.
     */
    private fun saveFamilyMode(enabled: Boolean) {
        // The enabled flag is written in both cases; only a false value also clears the stored
        // current-family entries.
        Logger.d("QuecSmartHomeService", "saveFamilyMode: $enabled")
        KeyValueStore.getInstance().put("familyModeEnabled", enabled)
        if (!enabled) {
            // The fid is read before "familyId" is removed because it is needed to build the
            // per-family model key; once removed, that key name could not be rebuilt. With the
            // empty default and no stored id, the model-key removal is skipped.
            val fid = KeyValueStore.getInstance().get("familyId", "")
            KeyValueStore.getInstance().remove("familyId")
            KeyValueStore.getInstance().remove("familyRole")
            KeyValueStore.getInstance().remove("familyName")
            if (fid.isNotEmpty()) {
                // For fid "f1" this removes "family_modelf1", the key setCurrentFamilyInfo wrote,
                // since there is no separator between prefix and id.
                KeyValueStore.getInstance().remove("family_model$fid")
            }
        }
    }

    // ================================================================
    //  Family list
    // ================================================================

    fun setCurrentFamilyInfo(family: QuecFamilyItemModel) {
        // Writes the same four keys that saveFamilyMode(false) removes, so the two must be changed
        // together.
        Logger.d("QuecSmartHomeService", "setCurrentFamilyInfo: $family")
        KeyValueStore.getInstance().put("familyId", family.fid)
        KeyValueStore.getInstance().put("familyRole", family.memberRole)
        KeyValueStore.getInstance().put("familyName", family.familyName)
        // The whole family model is kept as JSON under a key suffixed with its fid, so each family
        // has its own entry.
        KeyValueStore.getInstance().put(
            "family_model${family.fid}",
            JsonUtils.toJson(family)
        )
    }

    /**
     * Fetches one page of families, optionally filtered by role, and delivers it through
     * handleFamilyList.
     */
    fun getFamilyListByRole(
        role: String?,
        page: Int,
        pageSize: Int,
        callback: QuecCallback<QuecPageResponse<QuecFamilyItemModel>>
    ) {
        val params = HashMap<String, String>()
        // role is nullable and goes through ParamUtils.putParam, while page and pageSize are
        // always sent.
        ParamUtils.putParam(params, "role", role)
        // Numbers are sent as decimal strings, e.g. page 1 and pageSize 20 become "1" and "20".
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        // requestRaw passes the untyped response string to the handler, which parses it; the null
        // argument is the request body, as this is a GET.
        QuecNetworkClient.requestRaw(
            ApiPaths.getGetFamilyList(),
            HttpMethod.GET,
            null,
            RequestParams().apply { addQueryParams(params) }
        ) { handleFamilyList(callback, it) }
    }

    // ================================================================
    //  Family mode config
    // ================================================================

    fun getFamilyModeConfig(callback: QuecCallback<QuecFamilyModeConfigModel>) {
        // A typed request, so the response already arrives as QuecFamilyModeConfigModel and the
        // handler only updates local state.
        QuecNetworkClient.request(
            ApiPaths.getGetFamilyModeConfig(),
            HttpMethod.GET,
            QuecFamilyModeConfigModel::class.java,
            null,
            null
        ) { handleFamilyModeConfig(callback, it) }
    }

    /**
     * Asks the server to switch family mode; the local flag is saved only after the server reports
     * success, in handleEnabledMode.
     */
    fun setEnabledFamilyMode(enabled: Boolean, callback: QuecCallback<Unit>) {
        val params = HashMap<String, String>()
        // Sent in the body as "true" or "false".
        params["enabled"] = enabled.toString()
        QuecNetworkClient.request(
            ApiPaths.getEnabledFamilyMode(),
            HttpMethod.PUT,
            Unit::class.java,
            null,
            RequestParams().apply { addBodyParams(params) }
        ) { handleEnabledMode(enabled, callback, it) }
    }

    // ================================================================
    //  Rooms
    // ================================================================

    fun getFamilyRoomList(
        fid: String,
        page: Int,
        pageSize: Int,
        callback: QuecCallback<QuecPageResponse<QuecFamilyRoomItemModel>>
    ) {
        // Room pages are requested by family id and parsed by handleFamilyRoomList.
        val params = HashMap<String, String>()
        ParamUtils.putParam(params, "fid", fid)
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        QuecNetworkClient.requestRaw(
            ApiPaths.getGetFamilyRoomList(),
            HttpMethod.GET,
            null,
            RequestParams().apply { addQueryParams(params) }
        ) { handleFamilyRoomList(callback, it) }
    }

    /**
     * Lists devices of one room, identified by frid; the results go through the capability bitmask
     * rewrite.
     */
    fun getFamilyRoomDeviceList(
        frid: String,
        page: Int,
        pageSize: Int,
        isGroupDeviceShow: Boolean,
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>
    ) {
        val params = HashMap<String, String>()
        ParamUtils.putParam(params, "frid", frid)
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        // Spelled out explicitly, yielding the same strings as enabled.toString() does above.
        params["isGroupDeviceShow"] = if (isGroupDeviceShow) "true" else "false"
        QuecNetworkClient.requestRaw(
            ApiPaths.getGetFamilyRoomDeviceList(),
            HttpMethod.GET,
            null,
            RequestParams().apply { addQueryParams(params) }
        ) { handleRoomDeviceList(callback, it) }
    }

    // ================================================================
    //  Devices
    // ================================================================

    fun getFamilyDeviceList(
        params: QuecFamilyDeviceListParamsModel,
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>
    ) {
        // The bean's fields become query parameters; the cast checks only that the map is a
        // HashMap at runtime, as its generic arguments are erased.
        val map = BeanConverter.toMap(params) as HashMap<String, String>
        QuecNetworkClient.requestRaw(
            ApiPaths.getGetFamilyDeviceList(),
            HttpMethod.GET,
            null,
            RequestParams().apply { addQueryParams(map) }
        ) { handleFamilyDeviceList(callback, it) }
    }

    /**
     * Same parameter shape as the room device list but keyed by fid, parsed by
     * handleCommonUsedDevices.
     */
    fun getCommonUsedDeviceList(
        fid: String,
        page: Int,
        pageSize: Int,
        isGroupDeviceShow: Boolean,
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>
    ) {
        val params = HashMap<String, String>()
        ParamUtils.putParam(params, "fid", fid)
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        params["isGroupDeviceShow"] = if (isGroupDeviceShow) "true" else "false"
        QuecNetworkClient.requestRaw(
            ApiPaths.getGetCommonUsedDeviceList(),
            HttpMethod.GET,
            null,
            RequestParams().apply { addQueryParams(params) }
        ) { handleCommonUsedDevices(callback, it) }
    }

    fun getDeviceGroupList(
        fid: String,
        page: Int,
        pageSize: Int,
        callback: QuecCallback<QuecPageResponse<QuecFamilyDeviceGroupInfoModel>>
    ) {
        val params = HashMap<String, String>()
        // fid is stored directly here rather than through ParamUtils.putParam.
        params["fid"] = fid
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        QuecNetworkClient.requestRaw(
            ApiPaths.getGetFamilyGroupList(),
            HttpMethod.GET,
            null,
            RequestParams().apply { addQueryParams(params) }
        ) { handleDeviceGroupList(callback, it) }
    }

    // ================================================================
    //  Device groups
    // ================================================================

    fun addDeviceGroup(
        groupInfoModel: QuecFamilyDeviceGroupModel,
        callback: QuecCallback<Void>
    ) {
        // The group bean's fields become the POST body, and the caller's callback gets the network
        // result directly with no local parsing or storage.
        val params = BeanConverter.toMap(groupInfoModel)
        QuecNetworkClient.request(
            ApiPaths.getAddDeviceGroup(),
            HttpMethod.POST,
            Void::class.java,
            null,
            RequestParams().apply { addBodyParams(params as HashMap<String, String>) },
            callback
        )
    }

    fun getDevicesNotInGroup(
        fid: String,
        page: Int,
        pageSize: Int,
        groupId: String,
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>
    ) {
        val params = HashMap<String, String>()
        // The groupId argument is sent under the key "did".
        params["did"] = groupId
        ParamUtils.putParam(params, "fid", fid)
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        // Results are parsed and bitmask-adjusted by handleDeviceResult.
        QuecNetworkClient.requestRaw(
            ApiPaths.getGetDeviceListByNotInDeviceGroup(),
            HttpMethod.GET,
            null,
            RequestParams().apply { addQueryParams(params) }
        ) { handleDeviceResult(callback, it) }
    }

    // ================================================================
    //  Device info
    // ================================================================

    fun setDeviceInfo(
        modelArray: List<QuecSetDeviceInfoModel>,
        callback: QuecCallback<QuecFamilySetDeviceModel>
    ) {
        // The list is passed as the request body (fourth argument) with no extra params, and the
        // typed result goes straight to the caller's callback.
        QuecNetworkClient.request(
            ApiPaths.getSetDeviceInfo(),
            HttpMethod.PUT,
            QuecFamilySetDeviceModel::class.java,
            modelArray,
            null,
            callback
        )
    }

    // ================================================================
    //  Capability bitmask fix
    // ================================================================

    /** Devices reported with a capability bitmask of 0 get a bitmask of 1. */
    private fun ensureCapabilities(result: QuecResult<QuecPageResponse<QuecDeviceModel>>) {
        // Failed results, a null page and a null list are left untouched, so error results pass
        // through unchanged.
        if (!result.isSuccess) return
        val page = result.data ?: return
        val list = page.list ?: return
        // Models are changed in place, so the page object handed to the callback already carries
        // the new values.
        for (model in list) {
            // Only exact zeros change: bitmasks [0, 3, 1] become [1, 3, 1].
            if (model.capabilitiesBitmask == 0) {
                model.capabilitiesBitmask = 1
            }
        }
    }

    // ================================================================
    //  Internal callback helpers — parse raw JSON into target types
    // ================================================================

    /** Family list: data is a raw JSON string -> parse to [QuecFamilyItemModel] type. */
    private fun handleFamilyList(
        callback: QuecCallback<QuecPageResponse<QuecFamilyItemModel>>,
        result: QuecResult<String>
    ) {
        // On success the data is cast to String before parsing, so a success result is expected to
        // carry non-null string data or the cast throws.
        if (result.isSuccess) {
            callback.onResult(
                JsonUtils.parsePageResult(
                    result.data as String,
                    QuecFamilyItemModel::class.java
                )
            )
        } else {
            // The raw result is typed by String, so newErrorInstance is used to produce an error
            // result matching the callback's page type.
            callback.onResult(result.newErrorInstance())
        }
    }

    /** Family mode config: record the previous local state, persist the new one, then pass through. */
    private fun handleFamilyModeConfig(
        callback: QuecCallback<QuecFamilyModeConfigModel>,
        result: QuecResult<QuecFamilyModeConfigModel>
    ) {
        if (result.isSuccess) {
            // Read before saveFamilyMode overwrites it, so the caller can compare old and new
            // states; false is the default when nothing was stored.
            val preEnabledFamilyMode = KeyValueStore.getInstance().get(
                "familyModeEnabled",
                false
            )
            // Example: stored false and server reports true, so preEnabledFamilyMode becomes
            // false, then true is persisted.
            result.data.preEnabledFamilyMode = preEnabledFamilyMode
            // Applying false here also clears the stored current family through saveFamilyMode.
            saveFamilyMode(result.data.enabledFamilyMode)
        }
        // Called for both outcomes, with the same result object that was updated on success.
        callback.onResult(result)
    }

    /** Enabled family mode: persist local state on success, then pass through. */
    private fun handleEnabledMode(
        enabled: Boolean,
        callback: QuecCallback<Unit>,
        result: QuecResult<Unit>
    ) {
        if (result.isSuccess) {
            // The requested value, not anything from the response, is persisted, since the result
            // carries Unit.
            saveFamilyMode(enabled)
        }
        callback.onResult(result)
    }

    /** Rooms: data is a raw JSON string -> parse to [QuecFamilyRoomItemModel]. */
    private fun handleFamilyRoomList(
        callback: QuecCallback<QuecPageResponse<QuecFamilyRoomItemModel>>,
        result: QuecResult<String>
    ) {
        // Rooms need no post-processing beyond parsing.
        if (result.isSuccess) {
            callback.onResult(
                JsonUtils.parsePageResult(
                    result.data as String,
                    QuecFamilyRoomItemModel::class.java
                )
            )
        } else {
            callback.onResult(result.newErrorInstance())
        }
    }

    /** Room devices: parse to [QuecDeviceModel] and ensure capabilities bitmask. */
    private fun handleRoomDeviceList(
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>,
        result: QuecResult<String>
    ) {
        // Parse first, then fix bitmasks; ensureCapabilities skips the page if parsing yielded a
        // failure.
        if (result.isSuccess) {
            val cr = JsonUtils.parsePageResult(
                    result.data as String,
                    QuecDeviceModel::class.java)
            ensureCapabilities(cr)
            callback.onResult(cr)
        } else {
            callback.onResult(result.newErrorInstance())
        }
    }

    /** Family devices: parse to [QuecDeviceModel] and ensure capabilities bitmask. */
    private fun handleFamilyDeviceList(
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>,
        result: QuecResult<String>
    ) {
        // Same parse-then-fix order as the room device handler, applied to the family-wide device
        // list.
        if (result.isSuccess) {
            val cr =
                JsonUtils.parsePageResult(
                    result.data as String,
                    QuecDeviceModel::class.java)
            ensureCapabilities(cr)
            callback.onResult(cr)
        } else {
            callback.onResult(result.newErrorInstance())
        }
    }

    /** Common-used devices: parse to [QuecDeviceModel] and ensure capabilities bitmask.  */
    private fun handleCommonUsedDevices(
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>,
        result: QuecResult<String>
    ) {
        // Same parse-then-fix order for commonly used devices.
        if (result.isSuccess) {
            val cr =
                JsonUtils.parsePageResult(
                    result.data as String,
                    QuecDeviceModel::class.java)
            ensureCapabilities(cr)
            callback.onResult(cr)
        } else {
            callback.onResult(result.newErrorInstance())
        }
    }

    /** Device groups: parse to [QuecFamilyDeviceGroupInfoModel]. */
    private fun handleDeviceGroupList(
        callback: QuecCallback<QuecPageResponse<QuecFamilyDeviceGroupInfoModel>>,
        result: QuecResult<String>
    ) {
        // Group entries are not device models, so no bitmask rewrite applies here.
        if (result.isSuccess) {
            callback.onResult(
                JsonUtils.parsePageResult(
                    result.data as String,
                    QuecFamilyDeviceGroupInfoModel::class.java
                )
            )
        } else {
            callback.onResult(result.newErrorInstance())
        }
    }

    /** Devices not in group: parse to [QuecDeviceModel] and ensure capabilities bitmask. */
    private fun handleDeviceResult(
        callback: QuecCallback<QuecPageResponse<QuecDeviceModel>>,
        result: QuecResult<String>
    ) {
        // Used for devices not in a group, with the same parse-then-fix order as the other device
        // handlers.
        if (result.isSuccess) {
            val cr =
                JsonUtils.parsePageResult(
                    result.data as String,
                    QuecDeviceModel::class.java)
            ensureCapabilities(cr)
            callback.onResult(cr)
        } else {
            callback.onResult(result.newErrorInstance())
        }
    }
}
