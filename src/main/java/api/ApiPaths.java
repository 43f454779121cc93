/*
 * Builds each family endpoint URL on every call by joining ServerConfig.baseUrl, the fixed family
 * prefix and an endpoint name. Every public getter is a single call to the private family helper.
 * The helper reads baseUrl each time rather than caching it, so a change to baseUrl shows up in
 * the next URL built.
 */
package api;

import app.session.ServerConfig;

/** URLs of the family endpoints used by app.family.FamilyService, rooted at ServerConfig.baseUrl. */
public final class ApiPaths {
    /**
     * Starts and ends with a slash, so a baseUrl of "B" makes family("getFamilyList") return
     * "B/v2/family/enduserapi/getFamilyList".
     */
    private static final String FAMILY = "/v2/family/enduserapi/";

    private ApiPaths() {
    }

    private static String family(String path) {
        return ServerConfig.baseUrl + FAMILY + path;
    }

    public static String getGetFamilyList() {
        return family("getFamilyList");
    }

    public static String getGetFamilyModeConfig() {
        return family("getFamilyModeConfig");
    }

    public static String getEnabledFamilyMode() {
        return family("enabledFamilyMode");
    }

    public static String getGetFamilyRoomList() {
        return family("getFamilyRoomList");
    }

    public static String getGetFamilyRoomDeviceList() {
        return family("getFamilyRoomDeviceList");
    }

    public static String getGetFamilyDeviceList() {
        return family("getFamilyDeviceList");
    }

    public static String getGetCommonUsedDeviceList() {
        return family("getCommonUsedDeviceList");
    }

    public static String getGetFamilyGroupList() {
        return family("getFamilyGroupList");
    }

    public static String getAddDeviceGroup() {
        return family("addDeviceGroup");
    }

    public static String getGetDeviceListByNotInDeviceGroup() {
        return family("getDeviceListByNotInDeviceGroup");
    }

    public static String getSetDeviceInfo() {
        return family("setDeviceInfo");
    }
}
