/*
 * Builds the full address of each device-side REST endpoint by joining a host prefix from
 * ServerConfig with a fixed route path. Every method is static, takes no arguments and keeps no
 * state. The only shared input is ServerConfig, and it is read again on every call, so a change
 * there shows up in the next string returned. The prefixes group the routes by service: binding,
 * device group, quota (upgrade paths), cep (scheduled jobs and associations), data storage, i18n,
 * category, end user and OEM app.
 */
package iot.device.endpoints;

import app.session.ServerConfig;

/**
 * Declares no fields. Each suffix begins with "/", so a prefix that already ends in a slash
 * produces a doubled one. A null prefix does not throw: Java string concatenation turns it into
 * the text "null" at the start of the URL.
 */
public class DeviceApiUrls {
    /**
     * The result is the prefix followed by the route. For example, if bindingUrl() returns P, the
     * result is P + "/enduserapi/bindDeviceWifi". All bindingUrl() routes below follow this same
     * shape.
     */
    public static String bindDeviceWifiUrl(){
        return ServerConfig.bindingUrl() + "/enduserapi/bindDeviceWifi";
    }

    public static String associationConfigsUrl() {
        // Reads the baseUrl field directly and writes the "/v2/cep" segment itself instead of
        // calling cepUrl(). A change made only inside cepUrl() will not reach this route, or the
        // disassociation and association routes built the same way.
        return ServerConfig.baseUrl + "/v2/cep/enduserapi/association/configs";
    }

    public static String deleteDeviceUpgradeUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/deleteDeviceUpgrade";
    }

    public static String deviceGroupInfoUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/deviceGroupInfo";
    }

    public static String getDeviceGroupListUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/getDeviceGroupList";
    }

    public static String deviceBindingByQrCodeUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/deviceBindingByQrCode";
    }

    public static String deleteDeviceToGroupUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/deleteDeviceToGroup";
    }

    public static String setAutoUpgradeSwitchUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/setAutoUpgradeSwitch";
    }

    public static String shareUserGetAcceptingDeviceGroupInfoUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/shareUserGetAcceptingDeviceGroupInfo";
    }

    public static String deviceShareUserListUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/deviceShareUserList";
    }

    public static String deleteDeviceGroupUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/deleteDeviceGroup";
    }

    public static String shareUserUnshareDeviceUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/shareUserUnshareDevice";
    }

    public static String setDeviceInfoUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/setDeviceInfo";
    }

    public static String setDeviceTimeZoneUrl() {
        // Appends "/v2/binding" to baseUrl by hand rather than calling bindingUrl(). The time-zone
        // getter further down does the same, so both must be edited together if the binding prefix
        // moves.
        return ServerConfig.baseUrl + "/v2/binding/enduserapi/setDeviceTimeZone";
    }

    public static String unbundlingDeviceDkUrl() {
        // The route text is sent exactly as written. Renaming this method leaves the request path
        // unchanged, and editing the string changes the path the server receives.
        return ServerConfig.bindingUrl() + "/enduserapi/unbundlingDeviceDk";
    }

    public static String userDeviceListUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/userDeviceList";
    }

    public static String productPanelI18nUrl() {
        // The route contains hyphens and a nested path after "/enduserapi", unlike the single
        // camel-case segment used by most routes here.
        return ServerConfig.i18nUrl() + "/enduserapi/i18n-resource/product-panel";
    }

    public static String addDeviceUpgradeUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/addDeviceUpgrade";
    }

    public static String owerUserUnshareUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/owerUserUnshare";
    }

    public static String deviceBindingByPureBtUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/deviceBindingByPureBt";
    }

    public static String getFetchPlanUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/getFetchPlan";
    }

    public static String setOfflineReminderUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/setOfflineReminder";
    }

    public static String getUpgradeDetailsByPlanIdUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/getUpgradeDetailsByPlanId";
    }

    public static String acceptDeviceGroupShareUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/acceptDeviceGroupShare";
    }

    public static String reportUpgradeStatusUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/reportUpgradeStatus";
    }

    public static String haveUpgradePlanDeviceListUrl() {
        // Places "/v2" after "/enduserapi", the reverse of the baseUrl-built routes that start
        // with "/v2". A version change for these quota routes is made inside the route string, not
        // in the prefix.
        return ServerConfig.quotaUrl() + "/enduserapi/v2/haveUpgradePlanDeviceList";
    }

    public static String userBatchConfirmUpgradeUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/v2/userBatchConfirmUpgrade";
    }

    public static String getCronJobInfoUrl() {
        return ServerConfig.cepUrl() + "/enduserapi/getCronJobInfo";
    }

    public static String oemAppVersionCheckUrl() {
        // The only route built on oemAppUrl(). Its hyphenated path is kept verbatim.
        return ServerConfig.oemAppUrl() + "/enduserapi/oem-app/version/check";
    }

    public static String getAppPanelI18nUrl() {
        // Builds the category route from baseUrl plus "/v2/category". appQueryProductPanelUrl
        // instead uses categoryUrl(), so the two panel lookups can end up on different prefixes if
        // that helper's value differs.
        return ServerConfig.baseUrl + "/v2/category/enduserapi/panel/getAppPanelI18n";
    }

    public static String batchUnbindlingDeviceUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/batchUnbindlingDevice";
    }

    public static String shareDeviceUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/shareDevice";
    }

    public static String getDeviceTimeZoneUrl() {
        return ServerConfig.baseUrl + "/v2/binding/enduserapi/getDeviceTimeZone";
    }


    public static String getUserDeviceUpgradeSwitchUrl() {
        // Takes its prefix from endUserUrl(), while setUserDeviceUpgradeSwitchUrl uses quotaUrl().
        // The read and write of this switch therefore reach different hosts whenever those two
        // helpers return different values.
        return ServerConfig.endUserUrl() + "/enduserapi/getUserDeviceUpgradeSwitch";
    }

    public static String getUpgradeStatusUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/getUpgradeStatus";
    }

    public static String disassociationUrl() {
        return ServerConfig.baseUrl + "/v2/cep/enduserapi/disassociation";
    }

    public static String shareInfoUrl() {
        // The path "/enduserapi/shareInfo" appears twice: here on the device-group prefix, and in
        // deviceShareInfoUrl on the binding prefix. The method name, not the path, tells the two
        // apart.
        return ServerConfig.deviceGroupUrl() + "/enduserapi/shareInfo";
    }

    public static String getDeviceAssociationInfoUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/getDeviceAssociationInfo";
    }

    public static String shareUserSetDeviceNameUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/shareUserSetDeviceName";
    }

    public static String getBatchUpgradeDetailsUrl() {
        // Returns exactly the same string as batchUpgradeDetailsUrl. A route change has to be made
        // in both methods or callers of one will drift from the other.
        return ServerConfig.quotaUrl() + "/enduserapi/v2/getBatchUpgradeDetails";
    }

    public static String shareUserUnshareUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/shareUserUnshare";
    }

    public static String changeShareDeviceNameUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/changeShareDeviceName";
    }

    public static String deviceInfoUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/deviceInfo";
    }

    public static String getProductManualUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/getProductManual";
    }

    public static String getOfflineReminderInfoUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/getOfflineReminderInfo";
    }

    public static String getDeviceUpgradeNumberUrl() {
        // Part of the versioned "/v2" group of quota routes, together with the plan, batch-details
        // and batch-confirm routes.
        return ServerConfig.quotaUrl() + "/enduserapi/v2/getDeviceUpgradeNumber";
    }

    public static String getGatewayDeviceChildListUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/getGatewayDeviceChildList";
    }

    public static String deviceEventListUrl() {
        // The only data-storage route carrying "/v2". The property, chart, statistics and location
        // routes use the unversioned form.
        return ServerConfig.dataStorageUrl() + "/enduserapi/v2/deviceEventList";
    }

    public static String getAutoUpgradeSwitchUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/getAutoUpgradeSwitch";
    }

    public static String batchGetPureBtResetCredentialsUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/batchGetPureBtResetCredentials";
    }

    public static String getGroupDeviceListUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/getGroupDeviceList";
    }

    public static String addDeviceGroupUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/addDeviceGroup";
    }

    public static String deviceShareInfoUrl() {
        // Same path as shareInfoUrl but on bindingUrl(). Switching the prefix would send the
        // request to the group service instead.
        return ServerConfig.bindingUrl() + "/enduserapi/shareInfo";
    }

    public static String getAvailablePanelVersionByIdUrl() {
        return ServerConfig.baseUrl + "/v2/category/enduserapi/panel/getAvailablePanelVersionById";
    }

    public static String batchDeleteCronJobUrl() {
        return ServerConfig.cepUrl() + "/enduserapi/batchDeleteCronJob";
    }

    public static String batchControlDeviceUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/batchControlDevice";
    }

    public static String randomDataEncryptionUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/randomDataEncryption";
    }

    public static String addCornJobUrl() {
        // Route text is sent as written, so its spelling must match what the server expects. The
        // method name mirrors that spelling.
        return ServerConfig.cepUrl() + "/enduserapi/addCornJob";
    }

    public static String getDeviceUpgradePlanUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/v2/getDeviceUpgradePlan";
    }

    public static String deviceGroupListUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/deviceGroupList";
    }

    public static String getPropertyDataListUrl() {
        // Each data-storage route shares dataStorageUrl(), so a single prefix change moves all of
        // them together.
        return ServerConfig.dataStorageUrl() + "/enduserapi/getPropertyDataList";
    }

    public static String setDeviceGroupUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/setDeviceGroup";
    }

    public static String getDeviceInfoByBindingUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/getDeviceInfoByBinding";
    }

    public static String getDeviceBusinessAttributesUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/getDeviceBusinessAttributes";
    }

    public static String getDeviceListByNotInDeviceGroupUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/getDeviceListByNotInDeviceGroup";
    }

    public static String getPropertyStatisticsUrl() {
        return ServerConfig.dataStorageUrl() + "/enduserapi/getPropertyStatistics";
    }

    public static String closeFinishTipsUrl() {
        return ServerConfig.quotaUrl() + "/enduserapi/closeFinishTips";
    }

    public static String addDeviceToGroupUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/addDeviceToGroup";
    }

    public static String batchUpgradeDetailsUrl() {
        // Duplicate of getBatchUpgradeDetailsUrl. Both concatenate quotaUrl() with
        // "/enduserapi/v2/getBatchUpgradeDetails".
        return ServerConfig.quotaUrl() + "/enduserapi/v2/getBatchUpgradeDetails";
    }

    public static String getProductCornJobLimitUrl(){
        // The route path matches the spelling used by addCornJobUrl rather than the "CronJob"
        // spelling of the other cep routes.
        return ServerConfig.cepUrl() + "/enduserapi/getProductCornJobLimit";
    }

    public static String shareUserSetDeviceGroupNameUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/shareUserSetDeviceGroupName";
    }

    public static String bindDeviceSnUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/bindDeviceSn";
    }

    public static String appQueryProductPanelUrl() {
        // Uses categoryUrl() with a "/v2" route, unlike the two baseUrl-built category panel
        // routes above.
        return ServerConfig.categoryUrl() + "/enduserapi/v2/appQueryProductPanel";
    }

    public static String getLocationHistoryUrl() {
        return ServerConfig.dataStorageUrl() + "/enduserapi/getLocationHistory";
    }

    public static String associationUrl() {
        // Shares baseUrl plus "/v2/cep" with associationConfigsUrl and disassociationUrl. These
        // three association routes do not pass through cepUrl().
        return ServerConfig.baseUrl + "/v2/cep/enduserapi/association";
    }

    public static String ownerUserUnshareDeviceUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/ownerUserUnshareDevice";
    }

    public static String bindDeviceBtUrl(){
        return ServerConfig.bindingUrl() + "/enduserapi/bindDeviceBt";
    }

    public static String getUpgradeDeviceListUrl(){
        // Unversioned quota route, alongside getUpgradeStatusUrl and reportUpgradeStatusUrl.
        return ServerConfig.quotaUrl() + "/enduserapi/getUpgradeDeviceList";
    }

    public static String deviceGroupShareUserListUrl() {
        return ServerConfig.deviceGroupUrl() + "/enduserapi/deviceGroupShareUserList";
    }

    public static String productTSLUrl() {
        return ServerConfig.bindingUrl() + "/enduserapi/productTSL";
    }

    public static String setCronJobUrl() {
        // One of the cep job routes (list, info, set, batch delete, add, limit). All of them read
        // cepUrl() on each call.
        return ServerConfig.cepUrl() + "/enduserapi/setCronJob";
    }

    public static String getPropertyChartListUrl() {
        return ServerConfig.dataStorageUrl() + "/enduserapi/getPropertyChartList";
    }

    public static String getCronJobListUrl() {
        return ServerConfig.cepUrl() + "/enduserapi/getCronJobList";
    }

    public static String setUserDeviceUpgradeSwitchUrl() {
        // Write side of the per-user upgrade switch, on quotaUrl(). Its read counterpart,
        // getUserDeviceUpgradeSwitchUrl, uses endUserUrl().
        return ServerConfig.quotaUrl() + "/enduserapi/setUserDeviceUpgradeSwitch";
    }


}
