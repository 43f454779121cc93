/*
 * Initializes the SDK's modules once and writes cloud endpoints and per-region service tier codes
 * into shared configuration. configure is the entry point: it runs the guarded init and reads the
 * cloud and broker addresses from settings. It then stores the region on UserSession, picks one
 * fixed set of tier codes by region, and passes everything to applyConfig. applyConfig copies
 * these values into ServerConfig, UserSession and UrlConfigInfo. Because all of these are
 * singletons, the last configure call decides the active configuration.
 */
package iot.sdk

import android.app.Application

import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.utils.NetworkUtils
import com.galrenex.basic.common.utils.ThreadUtils

import app.locator.AppHolder
import app.locator.DeviceSpHelper
import app.session.ServerConfig
import app.session.UserPrefs
import app.session.UserSession
import cloud.CloudServiceType
import collector.LogCollector
import config.UrlConfigInfo
import db.DatabaseManager
import logging.Logger
import net.NetworkManager
import storage.KeyValueStore

/**
 * SDK 初始化与配置。
 *
 * 包含：
 * - [initOnce]：一次性初始化各模块，并在 2 秒后检测网络，把在线状态写入 KeyValueStore。
 * - [configure]：把设置 (cloud.baseUrl、cloud.mqttUrl) 指向的云与 MQTT 地址、用户域，以及依据云服务
 *   区域类型的各服务编码写入 ServerConfig、UserSession 和 UrlConfigInfo；由应用启动 (QuecBaseApp) 调用。
 */
object IotSdk {

    /**
     * Set to true before any module init runs and never reset, so every later call skips
     * initialization entirely.
     */
    private var initialized = false
    private var cloudServiceType: CloudServiceType = CloudServiceType.QuecCloudServiceTypeChina

    private fun initOnce(application: Application) {
        if (initialized) return
        initialized = true

        QuecBaseApp.setContext(application)
        KeyValueStore.getInstance().init(application)
        DatabaseManager.getInstance().init(application)
        UserPrefs.init(application)

        NetworkManager.getInstance().init(application)

        DeviceSpHelper.init(application)
        AppHolder.getInstance().init(application)

        LogCollector.getInstance().init(application)

        // The check is scheduled through ThreadUtils rather than run inline, so configure does not
        // wait for it.
        ThreadUtils.postDelayed(2000L) { reportOnlineStatus(application) }
    }

    private fun reportOnlineStatus(application: Application) {
        // The result arrives through the callback, and each report overwrites the previous boolean
        // stored under "isOnline".
        NetworkUtils.checkOnline(object : NetworkUtils.OnlineCallback {
            override fun onResult(isOnline: Boolean) {
                KeyValueStore.getInstance().put("isOnline", isOnline)
            }
        }, application)
    }

    fun configure(
        application: Application,
        userDomain: String,
        userDomainSecret: String,
        cloudServiceType: CloudServiceType
    ) {
        // Runs on every call, but only the first one initializes anything; later calls go straight
        // to rewriting the configuration.
        initOnce(application)
        // The cloud and the MQTT broker are where the settings point (as ServerConfig reads them),
        // in every region; the region picks the tier codes.
        val cloud = ServerConfig.setting("cloud.baseUrl", "CLOUD_BASE_URL")
        val broker = ServerConfig.setting("cloud.mqttUrl", "CLOUD_MQTT_URL")
        // The region's value is stored even for types the when below does not handle.
        UserSession.getInstance().setServiceType(cloudServiceType.value)
        // The three branches share every address and key and differ only in tier codes. For
        // example, agreementTierCode is C5 in China, E5 in Europe and U5 in North America, while
        // i18nTierCode stays C1 in all three. Any other region falls to the empty branch and
        // leaves the earlier configuration in place.
        when (cloudServiceType) {
            CloudServiceType.QuecCloudServiceTypeChina -> {
                // saasUrl is the base with a slash appended, so a base of a becomes a/. The
                // websocket and v2 websocket URLs both get the same broker address.
                applyConfig(
                    baseUrl = cloud,
                    webSocketUrl = broker,
                    webSocketV2Url = broker,
                    saasUrl = "$cloud/",
                    bootstrapPath = "/v1/bootstrap/mcc/addr",
                    hubKey = "<HUB_KEY>",
                    bootstrapUrl = cloud,
                    userDomain = userDomain,
                    userDomainSecret = userDomainSecret,
                    i18nTierCode = "C1",
                    dataStorageTierCode = "C1",
                    pushTierCode = "C2",
                    msgTierCode = "C3",
                    iotTierCodeAlt = "C7",
                    cepTierCode = "C1",
                    familyTierCode = "C2",
                    deviceGroupTierCode = "C1",
                    agreementTierCode = "C5"
                )
            }
            // Europe uses C codes for i18n, data storage, push, message and the alt IoT tier, and
            // E codes for CEP, family, device group and agreement.
            CloudServiceType.QuecCloudServiceTypeEurope -> {
                applyConfig(
                    baseUrl = cloud,
                    webSocketUrl = broker,
                    webSocketV2Url = broker,
                    saasUrl = "$cloud/",
                    bootstrapPath = "/v1/bootstrap/mcc/addr",
                    hubKey = "<HUB_KEY>",
                    bootstrapUrl = cloud,
                    userDomain = userDomain,
                    userDomainSecret = userDomainSecret,
                    i18nTierCode = "C1",
                    dataStorageTierCode = "C4",
                    pushTierCode = "C5",
                    msgTierCode = "C6",
                    iotTierCodeAlt = "C8",
                    cepTierCode = "E1",
                    familyTierCode = "E1",
                    deviceGroupTierCode = "E2",
                    agreementTierCode = "E5"
                )
            }
            // North America uses U codes for every tier except i18n, which keeps C1.
            CloudServiceType.QuecCloudServiceTypeNorthAmerica -> {
                applyConfig(
                    baseUrl = cloud,
                    webSocketUrl = broker,
                    webSocketV2Url = broker,
                    saasUrl = "$cloud/",
                    bootstrapPath = "/v1/bootstrap/mcc/addr",
                    hubKey = "<HUB_KEY>",
                    bootstrapUrl = cloud,
                    userDomain = userDomain,
                    userDomainSecret = userDomainSecret,
                    i18nTierCode = "C1",
                    dataStorageTierCode = "U6",
                    pushTierCode = "U5",
                    msgTierCode = "U4",
                    iotTierCodeAlt = "U8",
                    cepTierCode = "U1",
                    familyTierCode = "U1",
                    deviceGroupTierCode = "U2",
                    agreementTierCode = "U5"
                )
            }
            else -> {
            }
        }
    }

    /**
     * Sends one region's values to three holders: the addresses and keys to ServerConfig, the
     * domain pair to UserSession, and the addresses plus all nine tier codes to UrlConfigInfo.
     */
    @Suppress("LongParameterList")
    private fun applyConfig(
        baseUrl: String,
        webSocketUrl: String,
        webSocketV2Url: String,
        saasUrl: String,
        bootstrapPath: String,
        hubKey: String,
        bootstrapUrl: String,
        userDomain: String,
        userDomainSecret: String,
        i18nTierCode: String,
        dataStorageTierCode: String,
        pushTierCode: String,
        msgTierCode: String,
        iotTierCodeAlt: String,
        cepTierCode: String,
        familyTierCode: String,
        deviceGroupTierCode: String,
        agreementTierCode: String
    ) {
        // The log line lists the addresses, the bootstrap path and the domain, but leaves out
        // hubKey, the secret and the tier codes.
        Logger.info(
            "QuecIotSdk",
            "setConfigInfo baseUrl:$baseUrl , webSocketUrl:$webSocketUrl , webSocketV2Url:$webSocketV2Url , saasUrl:$saasUrl , bootstrapPath:$bootstrapPath , bootstrapUrl:$bootstrapUrl , userDomain:$userDomain"
        )
        ServerConfig.baseUrl = baseUrl
        ServerConfig.wsUrl = webSocketUrl
        ServerConfig.southWsUrl = webSocketV2Url
        ServerConfig.endUserKey = saasUrl
        ServerConfig.dataStorageKey = bootstrapPath
        ServerConfig.hubKey = hubKey
        ServerConfig.msgKey = bootstrapUrl
        UserSession.getInstance().setDomainSecret(userDomainSecret)
        UserSession.getInstance().setUserDomain(userDomain)

        // UrlConfigInfo receives the same addresses and domain pair as ServerConfig and
        // UserSession, so all three hold the values from this call.
        UrlConfigInfo.getInstance().setBaseUrl(baseUrl)
        UrlConfigInfo.getInstance().setWebSocketUrl(webSocketUrl)
        UrlConfigInfo.getInstance().setWebSocketV2Url(webSocketV2Url)
        UrlConfigInfo.getInstance().setSaasUrl(saasUrl)
        UrlConfigInfo.getInstance().setUserDomain(userDomain)
        UrlConfigInfo.getInstance().setUserDomainSecret(userDomainSecret)

        // Nine tier codes are set, one setter each; none of them is read back here.
        UrlConfigInfo.getInstance().setI18nTierCode(i18nTierCode)
        UrlConfigInfo.getInstance().setDataStorageTierCode(dataStorageTierCode)
        UrlConfigInfo.getInstance().setPushTierCode(pushTierCode)
        UrlConfigInfo.getInstance().setMsgTierCode(msgTierCode)
        UrlConfigInfo.getInstance().setIotTierCodeAlt(iotTierCodeAlt)
        UrlConfigInfo.getInstance().setCepTierCode(cepTierCode)
        UrlConfigInfo.getInstance().setFamilyTierCode(familyTierCode)
        UrlConfigInfo.getInstance().setDeviceGroupTierCode(deviceGroupTierCode)
        UrlConfigInfo.getInstance().setAgreementTierCode(agreementTierCode)
    }
}
