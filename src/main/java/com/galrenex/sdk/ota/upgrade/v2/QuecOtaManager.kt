package com.galrenex.sdk.ota.upgrade.v2

import app.network.HttpMethod
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient
import com.galrenex.app.quecnetwork.v2.RequestParams
import com.galrenex.basic.common.entity.QuecCallback
import com.galrenex.basic.common.entity.QuecResult
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo
import iot.device.endpoints.DeviceApiUrls
import java.util.concurrent.ConcurrentHashMap

/**
 * The cloud's OTA plans of a device: the plan query (data is null when the device has none) and
 * the last plan of each device, from which upgraded components are taken out.
 */
object QuecOtaManager {
    private val plans = ConcurrentHashMap<String, QuecOtaInfo>()

    fun queryUpgradePlan(pk: String, dk: String, callback: QuecCallback<QuecOtaInfo>) {
        val params = RequestParams().apply { params = mapOf("productKey" to pk, "deviceKey" to dk) }
        QuecNetworkClient.request(DeviceApiUrls.getFetchPlanUrl(), HttpMethod.GET, QuecOtaInfo::class.java, null, params) {
            it.data?.let { plan -> plans["${pk}_$dk"] = plan }
            callback.onResult(it)
        }
    }

    /**
     * The plan still holds files to fetch: the data is the last plan without its upgraded components,
     * or null when nothing is left in it; the cloud's plan (null when there is none) when none is kept.
     */
    fun checkFilePath(pk: String, dk: String, callback: QuecCallback<QuecOtaInfo>) {
        val plan = plans["${pk}_$dk"] ?: return queryUpgradePlan(pk, dk, callback)
        callback.onResult(QuecResult(true, plan.takeIf { !it.comVerList.isNullOrEmpty() }))
    }

    fun markComponentUpgraded(pk: String, dk: String, comVer: QuecOtaInfo.ComVer) {
        plans["${pk}_$dk"]?.let { plan -> plan.comVerList = plan.comVerList?.filter { it.comNo != comVer.comNo } }
    }
}
